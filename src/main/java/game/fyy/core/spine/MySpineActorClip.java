/*
 * A spine actor that clips its drawing to the left fraction of the skeleton's current bounds. The
 * fraction starts at 0, and the caller sets it with setPecentClip.
 */
package game.fyy.core.spine;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.SkeletonRenderer;

/**
 * A spine actor of which only the left part is drawn: the given fraction of the skeleton's width
 * (a progress bar).
 */
public class MySpineActorClip extends MySpineActor {

    /**
     * Fraction of the bounds' width left visible, expected in 0..1.
     */
    private float pecent;
    private final Vector2 offset = new Vector2(), size = new Vector2();
    private final FloatArray temp = new FloatArray();

    public MySpineActorClip(SkeletonRenderer renderer, MySpineStatus status) {
        super(renderer, status);
    }

    public void setPecentClip(float pecent) {
        this.pecent = pecent;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The pose is placed and updated before getBounds, so the bounds match this frame's
        // position and scale.
        status.skeleton.setPosition(getX() + getWidth() / 2, getY() + getHeight() / 2);
        status.skeleton.getRootBone().setScale(getScaleX(), getScaleY());
        status.skeleton.updateWorldTransform();
        status.skeleton.getBounds(offset, size, temp);
        // With bounds 200 wide and pecent 0.3, the clip covers the leftmost 60 units. clipBegin
        // returns false when the area is empty, as it is at 0, and then nothing is drawn.
        if (clipBegin(offset.x, offset.y, size.x * pecent, size.y)) {
            super.draw(batch, parentAlpha);
            // Flushes the batched vertices while the scissor is still active, so they are clipped.
            batch.flush();
            clipEnd();
        }
    }
}
