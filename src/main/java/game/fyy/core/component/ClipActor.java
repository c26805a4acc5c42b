package game.fyy.core.component;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * The pressed cover of a bent hold segment: the same parallelogram as ParallelogramActor
 * (top edge shifted by offset over the full height), drawn only from the bottom up to the clip
 * height.
 */
public class ClipActor extends Actor {
    private TextureRegion region;
    private float offset;
    private float clipHeight;
    private float[] vertices = new float[20];

    public ClipActor(TextureRegion region, float offset, float height) {
        this.region = region;
        this.offset = offset;
        setSize(region.getRegionWidth() + Math.abs(offset), height);
    }

    public void setClipHeight(float clipHeight) {
        this.clipHeight = MathUtils.clamp(clipHeight, 0, getHeight());
    }

    public void setRegion(TextureRegion region) {
        this.region = region;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (clipHeight <= 0 || getHeight() <= 0) return;
        Color temp = getColor();
        batch.setColor(temp.r, temp.g, temp.b, temp.a * parentAlpha);
        float color = batch.getPackedColor();
        float p = clipHeight / getHeight();
        // As in ParallelogramActor, a negative offset shifts the shape right to stay in the width.
        float x = getX() + (offset < 0 ? -offset : 0);
        float y = getY();
        float w = region.getRegionWidth();
        float top = offset * p;
        float u = region.getU(), u2 = region.getU2();
        float vBottom = region.getV2();
        float vTop = region.getV2() + (region.getV() - region.getV2()) * p;

        vertices[0] = x;
        vertices[1] = y;
        vertices[2] = color;
        vertices[3] = u;
        vertices[4] = vBottom;

        vertices[5] = x + top;
        vertices[6] = y + clipHeight;
        vertices[7] = color;
        vertices[8] = u;
        vertices[9] = vTop;

        vertices[10] = x + top + w;
        vertices[11] = y + clipHeight;
        vertices[12] = color;
        vertices[13] = u2;
        vertices[14] = vTop;

        vertices[15] = x + w;
        vertices[16] = y;
        vertices[17] = color;
        vertices[18] = u2;
        vertices[19] = vBottom;

        batch.draw(region.getTexture(), vertices, 0, 20);
    }
}
