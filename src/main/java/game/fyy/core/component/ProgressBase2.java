package game.fyy.core.component;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import game.fyy.core.spine.MyParticleActor;
import game.fyy.core.spine.MySpineActor;

/**
 * Base of the in-game progress bars: a background region of the group's size with a fill
 * region centred on it, of which setPercenting shows the left part.
 */
public abstract class ProgressBase2 extends Group {
    protected float curLength;
    protected MySpineActor light;
    protected MyParticleActor wei;
    private Image bg;
    private Image bar;
    private TextureRegion barRegion;
    private float barWidth;

    public ProgressBase2(String name, String drawableName, TextureAtlas atlas) {
        bg = new Image(atlas.findRegion(name));
        setSize(bg.getWidth(), bg.getHeight());
        addActor(bg);
        barRegion = new TextureRegion(atlas.findRegion(drawableName));
        barWidth = barRegion.getRegionWidth();
        bar = new Image(new TextureRegionDrawable(barRegion));
        bar.setPosition((getWidth() - barWidth) / 2, (getHeight() - bar.getHeight()) / 2);
        addActor(bar);
        setPercenting(0);
    }

    /**
     * Shows the given part (0..1) of the fill, from the left.
     */
    public void setPercenting(float percent) {
        int w = Math.round(barWidth * Math.max(0, Math.min(1, percent)));
        barRegion.setRegionWidth(w);
        bar.setWidth(w);
    }

    public void setParticleWeiVis(boolean visible) {
        wei.setVisible(visible);
    }

    public abstract void playUnStarAnimation(boolean flag);

    public abstract void imageShow(int progress, boolean newreport);

    public abstract boolean setP(float f, int progress);

    public abstract int getNowProgress();

    public abstract void setNowProgress(int nowProgress);
}
