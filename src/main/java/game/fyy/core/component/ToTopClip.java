package game.fyy.core.component;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import game.fyy.core.Resource;

/**
 * The "back to top" button above the song banner: it slides up out of a clipped area when
 * shown and back down when hidden.
 */
public class ToTopClip extends Group {
    private Image toTop;
    private boolean show;

    public ToTopClip() {
        toTop = new Image(Resource.gameui.findRegion("1_totop"));
        setSize(toTop.getWidth(), toTop.getHeight());
        toTop.setY(-getHeight());
        addActor(toTop);
        // Hidden at first: no touches reach the button below the clip.
        setTouchable(Touchable.disabled);
    }

    public void showTop(boolean show) {
        if (this.show == show) return;
        this.show = show;
        toTop.clearActions();
        toTop.addAction(Actions.moveTo(0, show ? 0 : -getHeight(), 0.2f, show ? Interpolation.sineOut : Interpolation.sineIn));
        setTouchable(show ? Touchable.enabled : Touchable.disabled);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Only the part of the button inside the group's bounds is drawn.
        batch.flush();
        if (clipBegin()) {
            super.draw(batch, parentAlpha);
            batch.flush();
            clipEnd();
        }
    }
}
