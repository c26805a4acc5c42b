/*
 * A click listener that shrinks the pressed actor and restores it on release. touchDown starts a
 * 0.1-second scale to the given size only when ClickListener accepts the touch, touchUp always
 * scales back to 1, and a click runs the two hooks, which do nothing here and are meant to be
 * overridden. The no-argument constructor uses 0.9.
 */
package game.fyy.core.listener;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * A click listener whose actor shrinks to the given scale while pressed. A click calls
 * clickEffect() and then clickEffect2(event, x, y).
 */
public class ButtonListener extends ClickListener {

    private float scale;

    public ButtonListener() {
        this(0.9f);
    }

    public ButtonListener(float scale) {
        this.scale = scale;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // A touch the base class rejects returns false before any scaling, so the actor is not
        // shrunk.
        if (!super.touchDown(event, x, y, pointer, button)) {
            return false;
        }
        Actor actor = event.getListenerActor();
        actor.addAction(Actions.scaleTo(scale, scale, 0.1f));
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // Scales back before the base touchUp, which may then report the click.
        event.getListenerActor().addAction(Actions.scaleTo(1, 1, 0.1f));
        super.touchUp(event, x, y, pointer, button);
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        clickEffect();
        clickEffect2(event, x, y);
    }

    public void clickEffect() {
    }

    public void clickEffect2(InputEvent event, float x, float y) {
    }
}
