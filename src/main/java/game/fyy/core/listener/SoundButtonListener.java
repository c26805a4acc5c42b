package game.fyy.core.listener;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import game.fyy.core.audio.SoundPlayer;

/**
 * A click listener with the tap sound. While pressed, the target (the given actor, else the actor
 * the listener is on) shrinks to the target scale; release() runs when the touch ends. A click
 * calls clickEffect(), which plays the sound, and then clickEffect2(event, x, y).
 */
public class SoundButtonListener extends ClickListener {

    private Actor target;
    private float targetScale;

    public SoundButtonListener() {
        this(null, 0.9f);
    }

    public SoundButtonListener(Actor target, float targetScale) {
        this.target = target;
        this.targetScale = targetScale;
    }

    public void setTargetScale(float targetScale) {
        this.targetScale = targetScale;
    }

    private Actor target(InputEvent event) {
        return target != null ? target : event.getListenerActor();
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (!super.touchDown(event, x, y, pointer, button)) {
            return false;
        }
        target(event).addAction(Actions.scaleTo(targetScale, targetScale, 0.1f));
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        target(event).addAction(Actions.scaleTo(1, 1, 0.1f));
        release();
        super.touchUp(event, x, y, pointer, button);
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        clickEffect();
        clickEffect2(event, x, y);
    }

    public void clickEffect() {
        SoundPlayer.instance.playsound("audio/DianJi.ogg");
    }

    public void clickEffect2(InputEvent event, float x, float y) {
    }

    public void release() {
    }
}
