/*
 * Draws a loading meter of count thin bars whose heights rise and then fall, and lights every bar
 * up to the fraction given to setPercent. Nothing is drawn until setIsloading(true) is called.
 */
package game.fyy.core.component;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;

import game.fyy.core.Resource;

public class MusicLoadActor extends Actor {

    private int count = 43;
    private NinePatch patch;
    private float radio;
    private int pecentCount;
    private float percent;
    private boolean isLoading;

    public MusicLoadActor(int count) {
        patch = new NinePatch(Resource.gameui.findRegion("ninepatchall"), 0, 0, 0, 0);
        patch.getColor().set(0.16862746f, 0.8784314f, 1f,0.2f);
        this.count = count;
        // This is one bar's share of the whole. setPercent divides by it to turn a fraction into a
        // bar index.
        this.radio = 1f/count;
        pecentCount = 0;
    }
    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (!isLoading)return;
        super.draw(batch, parentAlpha);
        for (int i=0;i<count;i++){
            if (i <=pecentCount){
                patch.getColor().set(0.16862746f, 0.8784314f, 1f,0.2f);
            }else {
                patch.getColor().set(56f/255f, 83f/255, 155f/255f,0.12f);
            }
            // With count 43, count/2 is 21. Bar 0 is 0 px tall, bar 20 is 40, bar 21 is 44 and bar
            // 42 is 2, and each bar is 8 px wide and 12 px from the next.
            if (i<count/2){
                patch.draw(batch,getX()+i*12,getY(),8,i*2);
            }else {
                patch.draw(batch,getX()+i*12,getY(),8,(count-i)*2);
            }
        }
    }


    public void setPercent(float percent){
        this.percent = MathUtils.clamp(percent, 0.0f, 1.0f);
        // The cast truncates. With count 43 and percent 0.5, 0.5/(1/43) is 21.5, so bars 0 to 21
        // are lit.
        pecentCount = (int) (this.percent/radio);
    }

    public void setIsloading(boolean loading){
        isLoading = loading;
    }
}
