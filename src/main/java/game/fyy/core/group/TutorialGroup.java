/*
 * Shows a short tap tutorial over the given theme's background: a note falls at 500 px per second,
 * wraps back to the top, and a touch on it is graded by its distance from the judgement line. The
 * constructor builds every actor and wires the note's touch listener. A touch within 100 px of the
 * line schedules removal of the group two seconds later. The overridden remove() then reports to
 * the BaseListener, so the caller learns of the end through closed().
 */
package game.fyy.core.group;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import game.fyy.core.Configuration;
import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.audio.SoundPlayer;
import game.fyy.core.data.GameData;
import game.fyy.core.stage.GameStage;

public class TutorialGroup extends Group {
    BaseListener listener;
    public TutorialGroup(BaseListener listener, GameStage.Theme theme) {
        this.listener=listener;
        Image bg=new Image(Resource.themeui.findRegion(theme.getThemeName()+"_bg1"));
        bg.setSize(GameData.gameWidth, GameData.gameHeight);
        setSize(bg.getWidth(),bg.getHeight());
        addActor(bg);
        // Three faint dividers at a quarter, half and three quarters of the width split the screen
        // into four lanes.
        Image[] layerBars=new Image[3];
        for (int i = 0; i < layerBars.length; i++) {
            layerBars[i]=new Image(Resource.gameui.findRegion("ninepatchall"));
            layerBars[i].setSize(2,GameData.gameHeight);
            layerBars[i].setColor(1f,1f,1f,0.2f);
            addActor(layerBars[i]);
            layerBars[i].setPosition((i+1)*GameData.gameWidth/4f,0,Align.bottom);
        }
        // Falling note: each frame it drops 500*delta, and once below -1000 it jumps back to the
        // top edge with full alpha and touch re-enabled, undoing the dimming done on a tap. From
        // its start 750 above the screen top it takes (gameHeight+1750)/500 seconds to first reach
        // -1000.
        final Image kuai=new Image(new NinePatch(Resource.themeui.findRegion("theme0_short"),50,50,17,17)){
            @Override
            public void act(float delta) {
                super.act(delta);
                setY(getY()-500*delta);
                if (getY()<-1000){
                    setY(GameData.gameHeight);
                    getColor().a=1;
                    setTouchable(Touchable.enabled);
                }
            }
        };
        kuai.setSize(209,GameData.noteHeight+30 - GameData.cutLength);
        kuai.setPosition(90,GameData.gameHeight+750,Align.bottom);
        addActor(kuai);
        Image beatLine=new Image(Resource.themeui.findRegion("theme0_judgement1"));
        beatLine.setTouchable(Touchable.disabled);
        addActor(beatLine);
        beatLine.setPosition(getWidth()/2,GameData.DefaultLineY,Align.center);
        // Fixed marker centred on the judgement line that shows where the note should be when
        // tapped; it ignores touches so taps reach the falling note.
        Image kuai_t=new Image(new NinePatch(Resource.gameui.findRegion("tutorial_kuai"),50,50,17,17));
        kuai_t.setSize(180,GameData.noteHeight- GameData.cutLength);
        kuai_t.setY(beatLine.getY(Align.center),Align.center);
        addActor(kuai_t);
        kuai_t.setTouchable(Touchable.disabled);
        MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log("tutorial","type","start");
        // All four prompt boxes share one spot at x 190 on the line; only start shows at first,
        // and each touch reveals one result box.
        Image start,perfect,good,cool;
        if (Configuration.countryJp) {
            start = new Image(Resource.gameui.findRegion("tutorial_box_01_jp"));
            perfect = new Image(Resource.gameui.findRegion("tutorial_box_02_jp"));
            good = new Image(Resource.gameui.findRegion("tutorial_box_03_jp"));
            cool = new Image(Resource.gameui.findRegion("tutorial_box_04_jp"));
        }else {
            start=new Image(Resource.gameui.findRegion("tutorial_box_01"));
            perfect=new Image(Resource.gameui.findRegion("tutorial_box_02"));
            good=new Image(Resource.gameui.findRegion("tutorial_box_03"));
            cool=new Image(Resource.gameui.findRegion("tutorial_box_04"));
        }
        start.setPosition(190,beatLine.getY(Align.center));
        addActor(start);
        start.setScale(0.2f);
        start.addAction(Actions.scaleTo(1,1,0.3f));
        SoundPlayer.instance.playsound("audio/jiaoxue.ogg");
        perfect.setPosition(190,beatLine.getY(Align.center));
        addActor(perfect);
        perfect.setVisible(false);
        good.setPosition(190,beatLine.getY(Align.center));
        addActor(good);
        good.setVisible(false);
        cool.setPosition(190,beatLine.getY(Align.center));
        addActor(cool);
        cool.setVisible(false);
        kuai.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Dimming and disabling the note allows one grade per pass; act() restores both
                // when the note wraps.
                kuai.getColor().a=0.3f;
                kuai.setTouchable(Touchable.disabled);
                start.remove();
                perfect.setVisible(false);
                good.setVisible(false);
                cool.setVisible(false);
                // kuai.getY()+y turns the touch from note-local into group coordinates. With the
                // line centre at 1000, a touch at 1060 is 60 away and rates perfect, one at 1150
                // is 150 away and rates good, and one at 1250 rates cool.
                if (Math.abs(kuai.getY()+y-beatLine.getY(Align.center))<100){
                    perfect.setVisible(true);
                    perfect.setScale(0.2f);
                    perfect.addAction(Actions.scaleTo(1,1,0.3f));
                    // Only a perfect grade ends the tutorial: two seconds later the end event is
                    // logged and the group removes itself, while good and cool leave it running
                    // for another pass.
                    kuai.addAction(Actions.delay(2, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log("tutorial","type","end");
                            remove();
                        }
                    })));
                    SoundPlayer.instance.playsound("audio/jiaoxue1.ogg");
                }else if (Math.abs(kuai.getY()+y-beatLine.getY(Align.center))<200){
                    good.setVisible(true);
                    good.setScale(0.2f);
                    good.addAction(Actions.scaleTo(1,1,0.3f));
                    SoundPlayer.instance.playsound("audio/jiaoxue2.ogg");
                }else {
                    cool.setVisible(true);
                    cool.setScale(0.2f);
                    cool.addAction(Actions.scaleTo(1,1,0.3f));
                    SoundPlayer.instance.playsound("audio/jiaoxue2.ogg");
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }
    /**
     * Notifies the listener before detaching, so closed() runs while the group is still attached.
     */
    @Override
    public boolean remove() {
        listener.closed();
        return super.remove();
    }
    public interface  BaseListener{
        public void  closed();
    }
}
