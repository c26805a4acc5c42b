/*
 * Particle actor with three variants, chosen by setType and drawn centred on the actor. The
 * constructor copies either the full or the small set of effects depending on the given width, and
 * the actor disposes those copies. There is no act override: draw both places and advances the
 * active effect by the frame delta, so the effect only moves while it is drawn.
 */
package game.fyy.core.component;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;

import game.fyy.core.Resource;

public class LongliziParticleActor extends Actor implements Disposable {
    private ParticleEffect particleEffect;
    private ParticleEffect longliz_1;
    private ParticleEffect longliz_2;
    private ParticleEffect longliz_3;

    public LongliziParticleActor(float width) {
        super();
        // Widths above 800 pick the full effects, and 800 or less picks the small ones.
        if(width>800) {
            longliz_1 = new ParticleEffect(Resource.assetManager.get("particle_new/bluezj_lizi"));
            longliz_2 = new ParticleEffect(Resource.assetManager.get("particle_new/zizj_lizi"));
            longliz_3 = new ParticleEffect(Resource.assetManager.get("particle_new/gaoji_lizi"));
        }else {
            longliz_1 = new ParticleEffect(Resource.assetManager.get("particle_new/bluezj_small"));
            longliz_2 = new ParticleEffect(Resource.assetManager.get("particle_new/zizj_small"));
            longliz_3 = new ParticleEffect(Resource.assetManager.get("particle_new/gaoji_small"));
        }
        particleEffect = longliz_1;
        particleEffect.start();
    }

    public void start() {
        setVisible(true);
        if (particleEffect != null) {
            particleEffect.reset();
            particleEffect.start();
        }
    }
    /**
     * Resets all three variants, not only the active one.
     */
    public void reset(){
        longliz_1.reset();
        longliz_2.reset();
        longliz_3.reset();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        particleEffect.setPosition(getX() + getWidth()/2, getY() + getHeight()/2);
        int d = batch.getBlendDstFunc();
        int s = batch.getBlendSrcFunc();
        particleEffect.draw(batch, Gdx.graphics.getDeltaTime());
        batch.setBlendFunction(s, d);
    }

    /**
     * Accepts 2, 4 or 8; any other value leaves the current effect in place. Switching does not
     * restart the newly chosen effect.
     */
    public void setType(int type) {
        if (type==8) {
            particleEffect = longliz_3;
        } else if (type==4) {
            particleEffect = longliz_2;
        } else if (type==2) {
            particleEffect = longliz_1;
        }
    }
    @Override
    public void dispose() {
        longliz_1.dispose();
        longliz_2.dispose();
        longliz_3.dispose();
    }
}
