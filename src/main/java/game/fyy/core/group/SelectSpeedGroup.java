/*
 * Builds a row of five speed buttons with multiplier labels and a border that marks the chosen
 * one, and slides the row up or down as a block. Tapping button i stores i-2, so the row maps to
 * -2..2, both in the shared nowI field and through UserData, and reports it to the
 * ChangeSpeedListener. The selection border reads nowI every frame, so it follows the choice and
 * any button animation without extra calls. showOut and showIn work as a pair: each reads the
 * close image's y to tell which side the row is on and returns early if it is already there, and
 * ismoving is set while a timed slide runs.
 */
package game.fyy.core.group;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import game.fyy.core.Configuration;
import game.fyy.core.Resource;
import game.fyy.core.data.GameData;
import game.fyy.core.data.UserData;
import game.fyy.core.listener.SoundButtonListener;

public class SelectSpeedGroup extends Group{

    /**
     * One image and one centered label per speed step; index 0 carries the smallest multiplier and
     * index 4 the largest.
     */
    private Image[] speed;
    private Label[] speedLabel;
    private Image select;
    private Label label;
    private ChangeSpeedListener changeSpeedListener;
    private Image cancel;

    /**
     * Selected step as an offset from the middle button: nowI+2 is the index into speed, so the
     * handled values are -2 to 2.
     */
    private int nowI;
    /**
     * Set true when a non-instant slide starts and cleared by a timed action after it; instant
     * (inWhite) calls leave it untouched.
     */
    private boolean ismoving;

    public boolean ismoving() {
        return ismoving;
    }

    public interface ChangeSpeedListener{
        void change(int i);
    }

    /**
     * nowI is the saved offset to highlight; it is assigned after the loop, and the click handlers
     * overwrite it later.
     */
    public SelectSpeedGroup(Image bg, int nowI,ChangeSpeedListener changeSpeedListener){

        this.changeSpeedListener=changeSpeedListener;

        setSize(GameData.gameWidth,220);

        ismoving=false;

        speed=new Image[5];
        speedLabel=new Label[5];

        for (int i = 0; i < speed.length; i++) {

            speed[i]=new Image(Resource.gameui.findRegion("4_1_speed"+(1+i)));
            // Each button's x is 25+i*(its own width+25), so with equal 100-pixel regions button 2
            // starts at 275, all at y=25.
            speed[i].setPosition(25+i*(speed[i].getWidth()+25),25);

            // Effectively final copy of i for the anonymous label and listener below.
            int ii=i;
            float speednum;
            // Configuration.countryJp picks one of two label sets, 1.0 to 1.5 or 0.6 to 1.4; only
            // the label text uses this number, while a click reports the index offset.
            if (Configuration.countryJp){//日本
                if (ii==1){
                    speednum=1.1f;
                }else if(ii==2){
                    speednum=1.2f;
                }else if(ii==3){
                    speednum=1.3f;
                }else if(ii==4){
                    speednum=1.5f;
                }else {
                    speednum=1;
                }
            }else {//国内
                if (ii==1){
                    speednum=0.8f;
                }else if(ii==2){
                    speednum=1f;
                }else if(ii==3){
                    speednum=1.2f;
                }else if(ii==4){
                    speednum=1.4f;
                }else {//ii==0
                    speednum=0.6f;
                }
            }

            speedLabel[i]=new Label("x"+speednum, Resource.labelStyle_medium40){
                @Override
                public void draw(Batch batch, float parentAlpha) {
                    super.draw(batch, parentAlpha);
                    // Re-centers on its button every frame, 16 pixels below the button's center,
                    // so the label follows the button during the moveBy slides without actions of
                    // its own.
                    speedLabel[ii].setPosition(speed[ii].getX(Align.center),speed[ii].getY(Align.center)-16,Align.center);
                }
            };
            speedLabel[i].setFontScale(0.75f);
            speedLabel[i].setAlignment(Align.center);
            speedLabel[i].setPosition(speed[i].getX(Align.center),speed[i].getY(Align.center)-16,Align.center);

            // Disabled so taps on the text fall through to the button image underneath.
            speedLabel[i].setTouchable(Touchable.disabled);

            addActor(speed[i]);
            addActor(speedLabel[i]);
            // Center origin makes any scaling pivot on the middle; the border copies this scale.
            speed[i].setOrigin(Align.center);
            speed[i].addListener(new SoundButtonListener(){
                @Override
                public void clickEffect() {
                    super.clickEffect();

                    // Button ii maps to offset ii-2: tapping the middle button (ii=2) stores and
                    // reports 0, the leftmost reports -2.
                    SelectSpeedGroup.this.nowI=ii-2;

                    UserData.setLastSelectSpeed(SelectSpeedGroup.this.nowI);
                    changeSpeedListener.change(ii-2);
                }

            });

        }

        this.nowI=nowI;

        select=new Image(Resource.gameui.findRegion("4_1_speed_border")){
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                // Follows a button only when nowI+2 is a valid index 0..4; any other offset leaves
                // the border where it is.
                if (SelectSpeedGroup.this.nowI+2>=0&&SelectSpeedGroup.this.nowI+2<5){
                    select.setPosition(speed[SelectSpeedGroup.this.nowI+2].getX(Align.center),speed[SelectSpeedGroup.this.nowI+2].getY(Align.center),Align.center);

                    // Copying the button's scale keeps the border matched to a button being scaled
                    // around its center.
                    select.setScale(speed[SelectSpeedGroup.this.nowI+2].getScaleX(),speed[SelectSpeedGroup.this.nowI+2].getScaleY());
                }

            }
        };
        select.setTouchable(Touchable.disabled);
        select.setOrigin(Align.center);
        addActor(select);

        label =new Label("Adjust the speed:",Resource.labelStyle_regular40);

        label.setFontScale(0.7f);

        // Anchored by its top-left corner, 15 pixels in and 20 below the group's top.
        label.setPosition(15,getHeight()-20,Align.left|Align.top);

        cancel=new Image(Resource.gameui.findRegion("popups_close"));
        cancel.setSize(66,66);
        // Top-right corner at the group's right edge, 20 below the top: with height 220 and size
        // 66 its y is 134, the value the showOut and showIn guards compare.
        cancel.setPosition(getWidth(), getHeight()-20,Align.right|Align.top);
        cancel.setOrigin(Align.center);
        addActor(cancel);
        // Alpha 0 keeps the close image invisible; it still serves as the position marker for the
        // slides.
        cancel.getColor().a=0;

    }

    public void showOut(boolean inWhite){
        // Already raised: after a slide up of 220 the close image's y is 354, above the height, so
        // a second showOut returns.
        if (cancel.getY()>getHeight()){
            return;
        }
        // inWhite makes every slide instant, but the moves still run as actions, so positions
        // change on the next act rather than during this call.
        float duration = inWhite? 0 : 0.3f;

        label.addAction(Actions.delay(inWhite? 0 : 0.4f,Actions.moveBy(0,getHeight(), duration, Interpolation.swingOut)));

        float delay=0;
        // Staggers the buttons right to left, 0.1 s apart: button 4 starts at once and button 0
        // after 0.4 s.
        for (int i = speed.length-1; i >=0; i--) {

            speed[i].addAction(Actions.delay(inWhite? 0 : delay, Actions.moveBy(0,getHeight(), duration, Interpolation.swingOut)));
            delay+=0.1f;
        }

        cancel.addAction(Actions.delay(inWhite? 0 : 0.2f, Actions.moveBy(0,getHeight(), duration, Interpolation.swingOut)));

        if (!inWhite) {
            ismoving=true;

            // After five buttons delay is about 0.5, so ismoving clears at 0.8 s, once the last
            // button (starting at 0.4 s, lasting 0.3 s) has landed.
            addAction(Actions.delay(duration + delay, Actions.run(new Runnable() {
                @Override
                public void run() {
                    ismoving=false;
                }
            })));
        }

    }

    public void showIn(boolean inWhite){
        // Only runs from the raised state; at the initial y of 134 this returns, so showOut has to
        // come first.
        if (cancel.getY()<getHeight()){
            return;
        }
        float duration = inWhite? 0 : 0.3f;

        // Unlike showOut, the label starts with no delay even when animated.
        label.addAction( Actions.moveBy(0,-getHeight(), duration, Interpolation.swingIn));

        float delay=0;
        // Here the stagger runs left to right, so button 0 moves first.
        for (int i = 0; i <speed.length; i++) {

            speed[i].addAction(Actions.delay(inWhite? 0 : delay,Actions.moveBy(0,-getHeight(), duration, Interpolation.swingIn)));
            delay+=0.1f;
        }

        cancel.addAction(Actions.delay(inWhite? 0 : 0.1f,Actions.moveBy(0,-getHeight(), duration, Interpolation.swingIn)));

        if (!inWhite) {
            ismoving=true;

            addAction(Actions.delay(duration + delay, Actions.run(new Runnable() {
                @Override
                public void run() {
                    ismoving=false;
                }
            })));
        }

    }

}
