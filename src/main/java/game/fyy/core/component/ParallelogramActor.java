/*
 * Draws a texture region as a slanted four-sided shape by passing four corner vertices straight to
 * the batch. The top edge is shifted sideways by offset relative to the bottom, and setRegion
 * swaps the texture and texture coordinates without changing the corner layout.
 */
package game.fyy.core.component;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * 平行四边形Actor 用来绘制平行四边形形象
 */
public class ParallelogramActor extends Actor {

    //四个点相对于当前actor大小 的坐标位置,因该是平行四边形
    //eg: 0.0f, 0.0f, 30.0f, 1080.0f, 200.0f, 1080.0f, 170.0f, 0.0f,
    private float[] points;
    /**
     * Four vertices of five floats each: x, y, packed colour, u and v, the layout expected by
     * Batch.draw(Texture, float[], int, int).
     */
    private float[] vertices;

    private TextureRegion region;

    private float offset = 0;

    private boolean flipY;

    private float u;
    private float u2;
    private float v;
    private float v2;

    /**
     * The corners come from this region's size and are not rebuilt by setRegion. The width adds
     * the absolute offset so that the slanted shape fits inside it.
     */
    public ParallelogramActor(TextureRegion region, float offset, boolean flipY) {
        this.offset = offset;
        points = new float[]{
                0.0f + 0, 0.0f,
                0.0f + offset, region.getRegionHeight(),
                region.getRegionWidth() + offset, region.getRegionHeight(),
                region.getRegionWidth() + 0.0f, 0.0f,
        };
        vertices = new float[20];

        this.region = region;
        setWidth(region.getRegionWidth() + Math.abs(offset));

        this.flipY = flipY;
        u = region.getU();
        u2 = region.getU2();
        // With flipY false the bottom vertices take getV2 and the image appears upright; with
        // flipY true they take getV and it is flipped.
        if (flipY) {
            v = region.getV();
            v2 = region.getV2();
        } else {
            v = region.getV2();
            v2 = region.getV();
        }
    }

    public void setRegion(TextureRegion region) {
        this.region = region;
        setWidth(region.getRegionWidth() + Math.abs(offset));

        u = region.getU();
        u2 = region.getU2();
        if (flipY) {
            v = region.getV();
            v2 = region.getV2();
        } else {
            v = region.getV2();
            v2 = region.getV();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        Color temp = getColor();
        batch.setColor(temp.r, temp.g, temp.b, temp.a * parentAlpha);

        float xOffset = 0;

        // A negative offset slants the top to the left, so everything is shifted right to keep the
        // leftmost corner at getX. Example: offset -30 puts the bottom-left at x+30 and the
        // top-left at x.
        if (offset < 0)
            xOffset = -offset;

        vertices[0] = getX() + xOffset + points[0];
        vertices[1] = getY() + points[1];
        vertices[2] = batch.getPackedColor();

        vertices[3] = u;
        vertices[4] = v;

        vertices[5] = getX() + xOffset + points[2];
        // The top vertices use the actor's height rather than the region's, so the drawn height
        // follows setHeight while the slant stays offset.
        vertices[6] = getY() + getHeight();
        vertices[7] = batch.getPackedColor();

        vertices[8] = u;
        vertices[9] = v2;

        vertices[10] = getX() + xOffset + points[4];
        vertices[11] = getY() + getHeight();
        vertices[12] = batch.getPackedColor();

        vertices[13] = u2;
        vertices[14] = v2;

        vertices[15] = getX() + xOffset + points[6];
        vertices[16] = getY() + points[7];
        vertices[17] = batch.getPackedColor();

        vertices[18] = u2;
        vertices[19] = v;

        batch.draw(region.getTexture(), vertices, 0, 20);
    }
}
