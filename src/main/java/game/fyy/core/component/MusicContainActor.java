/*
 * Compact mirrored FFT bar display: for a constructor value n it draws n/2 bars on each side, 8
 * wide on a 12-unit pitch and up to 20 high, fading from 0.4 alpha at the centre to nearly clear
 * at the ends. Nothing is drawn until setFft supplies data.
 */
package game.fyy.core.component;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;

import game.fyy.core.Resource;

public class MusicContainActor extends Actor {
    private float[] fft;
    private int count = 40;
    private int offset = 10;
    float maxHeight = 20;
    private float speed = 20f;//height stop
    private float downSpeed = 10f;
    private float[] height;//height with speed
    private NinePatch patch;
    private float lengthwidth;

    public MusicContainActor(int lengeth) {
        patch=new NinePatch(Resource.gameui.findRegion("ninepatchall"), 0, 0, 0, 0);
        patch.getColor().set(83/255f, 123/255f,255/255f,0.4f);
        count = lengeth/2;
        // For example, n = 40 gives count 20 and width 480, centred at getX()+240, so the
        // outermost bars land at getX()+3 and getX()+471.
        lengthwidth = lengeth*12;
        height = new float[lengeth];
    }

    public void setFft(float[] fft) {
        this.fft = fft;
    }

    public float[] getFft(){
        return this.fft;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (fft == null) return;
        for (int i = 0; i < count; i++) {
            double h = 0;
            for (int j = 0; j < offset-1; j=j+2) {
                // Each bar reads odd entries of its own ten-value block, so the array needs at
                // least 10*count values.
                double k = Math.abs(fft[j+1+offset*i]);
                h += k*(0.54f+0.46f*Math.cos(Math.PI*(i-count/2)/(count/2+1)));//centred hamming-style window
            }
            h = Math.sqrt(h);
            h =h/2500;
            if(h<0) h=0;else{
                h = Math.min(h,1f);
            }
            float height = maxHeight*(float)h;
            if(height>this.height[i]+speed){
                this.height[i]=this.height[i]+speed;
            }else {
                if(height<this.height[i]-downSpeed){
                    this.height[i]=this.height[i]-downSpeed;
                }else {
                    this.height[i]=height;
                }
            }
            // Alpha falls linearly with i: count 20 gives 0.4 at i = 0, 0.2 at i = 10 and 0.02 at
            // i = 19.
            patch.getColor().a = 0.4f-i*0.4f/count;
            patch.draw(batch, getX()+lengthwidth/2+3+i*12,getY(),8,this.height[i]);
            patch.draw(batch, getX()+lengthwidth/2+3-(i+1)*12,getY(),8,this.height[i]);
        }
    }

}
