package game.fyy.core.spine;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Draws its own copy of a loaded particle effect at the actor's position. Continuous effects run
 * at once; one-shot effects wait for start().
 */
public class MyParticleActor extends Actor {

    private final ParticleEffect effect;

    public MyParticleActor(ParticleEffect effect) {
        this.effect = new ParticleEffect(effect);
    }

    public void start() {
        effect.setPosition(getX(), getY());
        effect.start();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        effect.setPosition(getX(), getY());
        effect.update(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        int src = batch.getBlendSrcFunc();
        int dst = batch.getBlendDstFunc();
        effect.draw(batch);
        batch.setBlendFunction(src, dst);
    }
}
