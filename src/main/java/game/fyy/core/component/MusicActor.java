/*
 * Draws a mirrored bar spectrum from an FFT array: 22 bars on each side of a centre at getX() plus
 * half the game width. Each frame, draw turns a ten-value block into one target height per bar and
 * eases the stored heights toward it, so setFft only needs to swap in new data.
 */
package game.fyy.core.component;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;

import game.fyy.core.Resource;
import game.fyy.core.data.GameData;

public class MusicActor extends Actor {
    private float[] fft;
    private int count = 45;
    private int offset = 10;
    float maxHeight = 200;
    private float speed = 20f;//height stop
    private float downSpeed = 10f;
    private float[] height ;//height with speed
    private NinePatch patch ;

    public MusicActor() {
        patch=new NinePatch(Resource.gameui.findRegion("ninepatchall"), 2, 2, 2, 2);
        patch.getColor().set(101/255f, 150/255f,231/255f,1/2f);
        count = 22;
        fft = new float[4098];
        height = new float[count];
    }
    public void setFft(float[] fft){
        this.fft = fft;
    }

    @Override
    public void setColor(float r, float g, float b, float a) {
        patch.getColor().set(r,g,b,a);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (fft == null) return;
        float color = batch.getPackedColor();
        // The patch applies its own tint, so the batch takes only the actor's colour and alpha.
        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
        for (int i = 0; i < count; i++) {
            double h = 0;
            for (int j = 0; j < offset-1; j=j+2) {
                double k = Math.abs(fft[j+1+offset*i]);
                // With count 22 the weight is about 0.1 at i = 0, 1.0 at i = 11 and 0.14 at i =
                // 21, so bars halfway out react most. Only the odd entries of each block are read.
                h += k*(0.54f+0.46f*Math.cos(Math.PI*(i-count/2)/(count/2+1)));//centred hamming-style window
            }
            h = Math.sqrt(h);
            h =h/2500;
            if(h<0) h=0;else{
                h = Math.min(h,1f);
            }
            float height = maxHeight*(float)h;
            // A bar rises at most 20 and falls at most 10 per drawn frame. For example, going from
            // 0 toward 150 it shows 20, 40 … 140, then reaches 150 on the eighth frame.
            if(height>this.height[i]+speed){
                this.height[i]=this.height[i]+speed;
            }else {
                if(height<this.height[i]-downSpeed){
                    this.height[i]=this.height[i]-downSpeed;
                }else {
                    this.height[i]=height;
                }
            }
            // Bars are 10 wide on a 16-unit pitch. Bar i starts 3+16i right of the centre, and its
            // mirror starts 13+16i left of it.
            patch.draw(batch, getX()+i*16+3+GameData.gameWidth/2f,getY(),10,this.height[i]);
            patch.draw(batch, getX()-(i+1)*16+3+GameData.gameWidth/2f,getY(),10,this.height[i]);
        }
        batch.setPackedColor(color);
    }
}
