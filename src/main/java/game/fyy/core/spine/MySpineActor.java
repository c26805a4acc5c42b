/*
 * Draws a MySpineStatus skeleton through a shared SkeletonRenderer. act advances and applies the
 * animation state, and draw copies the actor's position, scale, rotation and alpha onto the
 * skeleton before rendering. The batch's blend functions and the skeleton's alpha are put back
 * after each draw, so the next actor starts from the same state.
 */
package game.fyy.core.spine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;

/**
 * Draws a spine skeleton at the actor's position (its centre when the actor has a size). Actor
 * scale, rotation and alpha go to the skeleton; the animation advances in act.
 */
public class MySpineActor extends Actor {

    protected SkeletonRenderer renderer;
    /**
     * Holds the skeleton and animation state; replacing it through setStatus swaps both at once
     * for the next act and draw.
     */
    protected MySpineStatus status;

    public MySpineActor(SkeletonRenderer renderer, MySpineStatus status) {
        this.renderer = renderer;
        this.status = status;
    }

    public void setStatus(MySpineStatus status) {
        this.status = status;
    }

    public AnimationState getAnimationState() {
        return status.animationState;
    }

    public Skeleton getSkeleton() {
        return status.skeleton;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Time is advanced first and the resulting pose is then applied to the skeleton, so draw
        // shows the pose for this frame.
        status.animationState.update(delta);
        status.animationState.apply(status.skeleton);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Skeleton skeleton = status.skeleton;
        Color color = skeleton.getColor();
        // The skeleton's colour outlives this call, so its alpha must be restored below; otherwise
        // it would shrink every frame, for example 1 to 0.5 to 0.25 at half actor alpha.
        float oldAlpha = color.a;
        color.a *= parentAlpha * getColor().a;

        // All four functions are saved, so both the colour and the alpha blending can be restored
        // separately.
        int blendSrc = batch.getBlendSrcFunc();
        int blendDst = batch.getBlendDstFunc();
        int blendSrcAlpha = batch.getBlendSrcFuncAlpha();
        int blendDstAlpha = batch.getBlendDstFuncAlpha();

        // For an actor of size 0 the skeleton sits at the actor's x and y; for a 100 by 40 actor
        // at (10, 10) it sits at (60, 30).
        skeleton.setPosition(getX() + getWidth() / 2, getY() + getHeight() / 2);
        Bone root = skeleton.getRootBone();
        root.setScale(getScaleX(), getScaleY());
        root.setRotation(getRotation());
        // The root bone changes above take effect on the drawn pose only once the world transform
        // is recomputed.
        skeleton.updateWorldTransform();

        // Chooses the renderer overload that matches the runtime type of the batch.
        if (batch instanceof PolygonSpriteBatch) {
            renderer.draw((PolygonSpriteBatch) batch, skeleton);
        } else {
            renderer.draw(batch, skeleton);
        }
        // The renderer leaves the blend function of the last slot on the batch.
        batch.setBlendFunctionSeparate(blendSrc, blendDst, blendSrcAlpha, blendDstAlpha);
        color.a = oldAlpha;
    }
}
