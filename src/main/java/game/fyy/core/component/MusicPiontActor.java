/*
 * Turns an FFT array into 50 floating markers whose heights follow the spectrum, easing each one
 * toward its new target.
 */
package game.fyy.core.component;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class MusicPiontActor extends Actor {
    private float[] fft;
    private float[] height;
    private int count = 50;
    private int offset = 10;
    private TextureRegion region;
    private float speed=20;
    private float downSpeed=10;
    float maxHeight = 200;

    public MusicPiontActor(TextureRegion region) {
        this.region = new TextureRegion(region);
        // The array is zero-filled until setFft is called. Draw reads indices up to 499, so any
        // array passed in needs 500 or more entries.
        fft = new float[4098];
        height = new float[count];
    }



    public void setFft(float[] fft) {
        this.fft = fft;
    }


    @Override
    public void act(float delta) {
        super.act(delta);

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (fft == null)return;
        for (int i = 0; i < count; i++) {
            double value = 0;
            // Bar i sums the odd indices 10i+1 to 10i+9, weighted by a cosine window. The weight
            // is 1 for bar 25 and about 0.08 for bar 0.
            for (int k = 0; k < offset - 1; k += 2) {
                float amplitude = Math.abs(fft[k + 1 + offset * i]);
                value += amplitude * (0.54f + 0.46f * Math.cos((i - count / 2) * Math.PI / (count / 2 + 1)));
            }
            //level用于决定柱形图的高度
            double level = Math.sqrt(value) / 2500;
            if (level < 0) {
                level = 0;
            }
            level = Math.min(level, 1.0f);
            float h = maxHeight * (float) level;
            // Each draw call moves a marker at most 20 px up or 10 px down, whatever the frame
            // delta.
            if (h > height[i] + speed) {
                height[i] += speed;
            } else if (h < height[i] - downSpeed) {
                height[i] -= downSpeed;
            } else {
                height[i] = h;
            }

            // The region is raised by the height rather than stretched, and markers sit 14 px
            // apart.
            batch.draw(region,getX()+i*14,getY()+height[i]);
        }

    }
}
