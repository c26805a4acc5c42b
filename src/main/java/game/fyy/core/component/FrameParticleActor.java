/*
 * Shows a themed background: one of three particle effects, optionally paired with a looping Spine
 * skeleton, centred on the actor. init loads the three effects and any skeletons for a theme,
 * setType picks the active pair, and start shows the actor and restarts the active effect. act
 * moves and advances the particles while visible, and draw renders the skeleton first so the
 * particles appear on top.
 */
package game.fyy.core.component;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;

import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.spine.MySpineStatus;
import game.fyy.core.stage.GameStage;

public class FrameParticleActor extends Actor implements Disposable {
    /**
     * The active effect; act and draw only touch this one, and the other two stay idle until
     * setType selects them.
     */
    private ParticleEffect particleEffect;
    private ParticleEffect blue;
    private ParticleEffect purple;
    private ParticleEffect yellow;
    /**
     * Skeleton paired with the active effect, or null when the theme has none for that slot, in
     * which case draw skips it.
     */
    private MySpineStatus mysp1;
    private MySpineStatus myspblue;
    private MySpineStatus mysppurple;
    private MySpineStatus myspyellow;
    private SkeletonRenderer renderer;

    public FrameParticleActor(GameStage.Theme theme) {
        super();
        renderer = MainGame.getRenderer();
        init(theme);
    }

    /**
     * Can be called again to switch themes. It rebuilds all three slots and selects slot 1. Effect
     * names are the theme name plus _2, _3 or _4.
     */
    public void init(GameStage.Theme theme) {
        if(blue!=null){
            blue.dispose();
        }
        if(purple!=null){
            purple.dispose();
        }
        if(yellow!=null){
            yellow.dispose();
        }
        // Skeletons are cleared first so that a slot without Spine assets ends up null instead of
        // keeping the previous theme's skeleton.
        myspblue = null;
        mysppurple =  null;
        myspyellow = null;
        mysp1 = null;
        blue = Resource.assetManager.get("particle_bg/"+theme.getThemeName()+"_2");
        purple = Resource.assetManager.get("particle_bg/"+theme.getThemeName()+"_3");
        yellow = Resource.assetManager.get("particle_bg/"+theme.getThemeName()+"_4");
        // Only theme3 has skeletons for all three slots. Theme4, theme5 and theme7 have one for
        // slot 3 only, and other themes have none.
        if (theme == GameStage.Theme.theme3) {
            myspblue = new MySpineStatus(Resource.assetManager.get("animations_new/theme3_2.json"));
            mysppurple = new MySpineStatus(Resource.assetManager.get("animations_new/theme3_3.json"));
            myspyellow = new MySpineStatus(Resource.assetManager.get("animations_new/theme3_4.json"));
        }
        if (theme == GameStage.Theme.theme4) {
            myspyellow = new MySpineStatus(Resource.assetManager.get("animations_new/theme4_4.json"));
        }
        if (theme == GameStage.Theme.theme5) {
            myspyellow = new MySpineStatus(Resource.assetManager.get("animations_new/theme5_4.json"));
        }
        if (theme == GameStage.Theme.theme7) {
            myspyellow = new MySpineStatus(Resource.assetManager.get("animations_new/theme7_4.json"));
        }
        particleEffect = blue;
        mysp1 = myspblue;
        if(mysp1!=null) {
            mysp1.animationState.setAnimation(0,"animation",true);
        }
    }

    public void start() {
        setVisible(true);
        if (particleEffect != null) {
            this.particleEffect.reset();
            particleEffect.start();
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // A hidden actor neither moves nor advances its particles.
        if (!isVisible()) {
            return;
        }

        particleEffect.setPosition(getX() + getWidth()/2, getY() + getHeight()/2);
        particleEffect.update(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (mysp1 != null) {
            this.drawAnimation(batch, mysp1.skeleton, parentAlpha, mysp1.animationState);// 骨骼
        }
        // The effect's emitters may change the blend function, so the earlier source and
        // destination factors are put back for later actors.
        int d = batch.getBlendDstFunc();
        int s = batch.getBlendSrcFunc();
        particleEffect.draw(batch);
        batch.setBlendFunction(s, d);
    }

    /**
     * 1 selects blue, 2 purple and 3 yellow. Any other value keeps the current slot but still
     * restarts its skeleton and resets the effect.
     */
    public void setType(int type) {
        if (type==1) {
            particleEffect = blue;
            mysp1 = myspblue;
        } else if (type==2) {
            particleEffect = purple;
            mysp1 = mysppurple;
        } else if (type==3) {
            particleEffect = yellow;
            mysp1 = myspyellow;
        }
        if(mysp1!=null) {
            mysp1.animationState.setAnimation(0,"animation",true);
        }
        particleEffect.reset();
    }

    /**
     * Needs a bone named root. Time comes from the frame delta rather than act, so the skeleton
     * only advances on frames where it is drawn.
     */
    public void drawAnimation(Batch batch, Skeleton skl, float parentAlpha, AnimationState animationState) {
        Color color = skl.getColor();
        float oldAlpha = color.a;
        // For example, 1 * 0.5 * 0.8 gives 0.4. The old alpha is restored at the end so it does
        // not shrink further every frame.
        skl.getColor().a *= parentAlpha * getColor().a;

        int blendDstFunc = batch.getBlendDstFunc();
        int blendSrcFunc = batch.getBlendSrcFunc();
        int blendDstFuncAlpha = batch.getBlendDstFuncAlpha();
        int blendSrcFuncAlpha = batch.getBlendSrcFuncAlpha();

        animationState.update(Gdx.graphics.getDeltaTime());
        animationState.apply(skl);

        skl.setPosition(getX() + getWidth()/2, getY() + getHeight()/2);
        Bone bone = skl.findBone("root");
        bone.setScale(getScaleX(), getScaleY());
        bone.setRotation(getRotation());
        skl.updateWorldTransform();

        if (batch instanceof PolygonSpriteBatch) {
            renderer.draw((PolygonSpriteBatch) batch, skl);
        } else {
            renderer.draw(batch, skl);
        }
        // Restores all four blend factors, because the skeleton renderer may switch blending per
        // slot.
        batch.setBlendFunctionSeparate(blendSrcFunc, blendDstFunc, blendSrcFuncAlpha, blendDstFuncAlpha);
        color.a = oldAlpha;
    }

    @Override
    public void dispose() {
        blue.dispose();
        purple.dispose();
        yellow.dispose();
    }
}
