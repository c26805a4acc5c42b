/*
 * Builds a popup for adjusting the audio sync offset, in milliseconds, that UserData stores. The
 * constructor lays out localized hints, a framed number with a trailing "ms" label, four step
 * buttons, a reset button, an OK button and a close icon. The step and reset listeners only change
 * the timesValue field and refresh the readout. Only OK writes timesValue back through
 * UserData.setAudioSyncValue, while the close icon drops the edits. Both pop the stage's dialog
 * stack and then call close, which animates out before removing the dialog; show animates it in.
 */
package game.fyy.core.dialog;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import game.fyy.core.Configuration;
import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.audio.SoundPlayer;
import game.fyy.core.component.LabelButton;
import game.fyy.core.data.GameData;
import game.fyy.core.data.UserData;
import game.fyy.core.label.Label4;
import game.fyy.core.listener.SoundButtonListener;
import game.fyy.core.stage.BaseStage;

public class AudioSyncDialog extends BaseDialog {

    /**
     * Working copy of the offset. It starts from the stored value, the step listeners clamp it to
     * -1000..1000, and it is persisted only when OK is tapped.
     */
    private int timesValue;
    private Label times;
    private Label ms;

    public AudioSyncDialog(final MainGame game,BaseDialogListener baseDialogListener) {
        super(baseDialogListener);
        //背景
        Image bg = new Image(Resource.gameui.findRegion("popups_bg_02"));
        // The dialog takes its size from the background image, so every later position is relative
        // to that image's bounds.
        setSize(bg.getWidth(), bg.getHeight());
        bg.setPosition(getWidth() / 2.0f, getHeight() / 2.0f, Align.center);
        addActor(bg);

        // The Japanese and other branches differ in title image, font, hint offsets and the fixed
        // coordinates of the two coloured words; in the English branch the long runs of spaces
        // inside the hints leave room for the separate Later and Earlier labels placed over them.
        if(Configuration.countryJp){
            //标题
            Image title = new Image(Resource.gameui.findRegion("3_7_title_jp"));
            title.setPosition(getWidth() / 2.0f, getTop() - 22.0f, Align.top);
            addActor(title);

            Label4 tishi = new Label4("が多い場合は-に調整しよう", Resource.labelStyle_regular40_jp);
            tishi.setAlignment(Align.center);
            tishi.setFontScale(0.75f);
            addActor(tishi);
            tishi.setPosition(getWidth() / 2.0f + 50, getHeight() - 140.0f, Align.top);
            tishi.setColor(195 /255f, 131 / 255f, 255 / 255f, 0.6f);
            tishi.setModLineHeight(-7);

            Label lateLabel = new Label("LATE", Resource.labelStyle_semi66);
            lateLabel.setFontScale(0.25f / 0.55f);
            lateLabel.setColor(65 / 255f, 201 / 255f, 251 / 255f, 1f);
            lateLabel.setPosition(120,600);
            addActor(lateLabel);

            Label4 tishi2 = new Label4("が多い場合は+に調整しよう", Resource.labelStyle_regular40_jp);
            tishi2.setAlignment(Align.center);
            tishi2.setFontScale(0.75f);
            addActor(tishi2);
            tishi2.setPosition(getWidth() / 2.0f + 50, getHeight() - 200.0f, Align.top);
            tishi2.setColor(195 /255f, 131 / 255f, 255 / 255f, 0.6f);
            tishi2.setModLineHeight(-7);

            Label earlyLabel = new Label("EARLY", Resource.labelStyle_semi66);
            earlyLabel.setFontScale(0.25f / 0.55f);
            earlyLabel.setPosition(100,540);
            earlyLabel.setColor(254 / 255f, 52 / 255f, 99 / 255f, 1f);
            addActor(earlyLabel);
        }else{


            //标题
            Image title = new Image(Resource.gameui.findRegion("3_7_title"));
            title.setPosition(getWidth() / 2.0f, getTop() - 22.0f, Align.top);
            addActor(title);

            Label4 tishi = new Label4("If the tile falls            than the music,\nreduce the value(-).", Resource.labelStyle_regular40);
            tishi.setAlignment(Align.center);
            tishi.setFontScale(0.75f);
            addActor(tishi);
            tishi.setPosition(getWidth() / 2.0f, getHeight() - 100.0f, Align.top);
            tishi.setColor(195 /255f, 131 / 255f, 255 / 255f, 0.6f);
            tishi.setModLineHeight(-15);

            Label lateLabel = new Label("Later", Resource.labelStyle_semi66);
            lateLabel.setFontScale(0.25f / 0.55f);
            lateLabel.setColor(65 / 255f, 201 / 255f, 251 / 255f, 1f);
            lateLabel.setPosition(283,625);
            addActor(lateLabel);


            Label4 tishi2 = new Label4("If the tile falls              than the music,\nincrease the value(+).", Resource.labelStyle_regular40);
            tishi2.setAlignment(Align.center);
            tishi2.setFontScale(0.75f);
            addActor(tishi2);
            tishi2.setPosition(getWidth() / 2.0f, getHeight() - 192.0f, Align.top);
            tishi2.setColor(195 /255f, 131 / 255f, 255 / 255f, 0.6f);
            tishi2.setModLineHeight(-15);

            Label earlyLabel = new Label("Earlier", Resource.labelStyle_semi66);
            earlyLabel.setFontScale(0.25f / 0.55f);
            earlyLabel.setPosition(273,533);
            earlyLabel.setColor(254 / 255f, 52 / 255f, 99 / 255f, 1f);
            addActor(earlyLabel);
        }


        //中间的矫正框
        Image setFrame = new Image(new NinePatch(Resource.gameui.findRegion("3_7_ms_bg"), 50, 50, 7, 7));
        setFrame.setSize(600,290);
        // The frame's bottom sits at y=200, and the number, step buttons and reset button are all
        // placed from its centre or edges.
        setFrame.setPosition(getWidth() / 2.0f, 200f, Align.bottom);
        addActor(setFrame);

        //矫正times时间
        timesValue = UserData.getAudioSyncValue();
        times = new Label("" + timesValue, Resource.labelStyle_semi66);
        // The number is centred on the frame's centre, shifted 12px left and 30px up.
        times.setPosition(setFrame.getX(Align.center) - 12, setFrame.getY(Align.center) + 30, Align.center);
        times.setAlignment(Align.center);
        addActor(times);

        ms = new Label("ms", Resource.labelStyle_regular40);
        ms.setFontScale(0.7f);
        // Puts "ms" 10px past the number's right edge, found as the label centre plus half its
        // preferred width. Each listener that changes the text repeats this, so the unit moves out
        // as the text widens, e.g. from "0" to "-1000".
        ms.setPosition(times.getX(Align.center)+times.getPrefWidth()/2f + 10, times.getY());
        addActor(ms);
        ms.getColor().a = 0.4f;


        //加减按键
        AdjustButton btn10_p = new AdjustButton("+10",100,false);
        AdjustButton btn10_m = new AdjustButton("-10",100,false);
        AdjustButton btn100_p = new AdjustButton("+100",100,false);
        AdjustButton btn100_m = new AdjustButton("-100",100,false);

        btn10_p.setPosition(setFrame.getRight() - 80, setFrame.getTop() - 30, Align.topRight);
        btn100_p.setPosition(setFrame.getRight() - 80, setFrame.getY() + 90, Align.bottomRight);
        btn10_m.setPosition(setFrame.getX() + 80, setFrame.getTop() - 30, Align.topLeft);
        btn100_m.setPosition(setFrame.getX() + 80, setFrame.getY() + 90, Align.bottomLeft);

        addActor(btn10_p);
        addActor(btn100_p);
        addActor(btn10_m);
        addActor(btn100_m);

        btn10_p.addListener(new SoundButtonListener(){
            @Override
            public void clickEffect2(InputEvent event, float x, float y) {
                super.clickEffect2(event,x,y);
                timesValue += 10;
                // Upper clamp: at 950, a +100 gives 1050, which is cut back to 1000.
                timesValue = timesValue <= 1000 ? timesValue : 1000;
                times.setText("" + timesValue);
                ms.setPosition(times.getX(Align.center)+times.getPrefWidth()/2f + 10, times.getY());
            }
        });

        btn100_p.addListener(new SoundButtonListener(){
            @Override
            public void clickEffect2(InputEvent event, float x, float y) {
                super.clickEffect2(event,x,y);
                timesValue += 100;
                timesValue = timesValue <= 1000 ? timesValue : 1000;
                times.setText("" + timesValue);
                ms.setPosition(times.getX(Align.center)+times.getPrefWidth()/2f + 10, times.getY());
            }
        });

        btn10_m.addListener(new SoundButtonListener(){
            @Override
            public void clickEffect2(InputEvent event, float x, float y) {
                super.clickEffect2(event,x,y);
                timesValue -= 10;
                // Lower clamp mirrors the upper one, keeping the value at -1000 or above.
                timesValue = timesValue >= -1000 ? timesValue : -1000;
                times.setText("" + timesValue);
                ms.setPosition(times.getX(Align.center)+times.getPrefWidth()/2f + 10, times.getY());
            }
        });
        btn100_m.addListener(new SoundButtonListener(){
            @Override
            public void clickEffect2(InputEvent event, float x, float y) {
                super.clickEffect2(event,x,y);
                timesValue -= 100;
                // Example: -960 minus 100 gives -1060, which becomes -1000.
                timesValue = timesValue >= -1000 ? timesValue : -1000;
                times.setText("" + timesValue);
                ms.setPosition(times.getX(Align.center)+times.getPrefWidth()/2f + 10, times.getY());
            }
        });


        //重置按钮
        Image btn = new Image(Resource.gameui.findRegion("popups_button_01"));
        AdjustButton reset;
        if(Configuration.countryJp){
            // The Japanese label needs the jp font, so jp is true and the button is widened to
            // 160px.
            reset = new AdjustButton("リセット",160,true);
        }else{
            reset = new AdjustButton("Reset",150,false);
        }
        reset.setPosition(setFrame.getX(Align.center), setFrame.getY() + 30, Align.bottom);
        addActor(reset);

        //OK
        Label ok = new Label("OK", Resource.labelStyle_semi66);
        ok.setFontScale(0.3f / 0.55f);
        ok.setAlignment(Align.center);
        ok.setColor(11 / 255f, 48 / 255f, 133 / 255f, 1f);
        LabelButton okBtn = new LabelButton(ok, btn, 0, 10);
        okBtn.setPosition(getWidth() / 2.0f, 32.0f, Align.bottom);
        addActor(okBtn);

        reset.addListener(new SoundButtonListener() {
            @Override
            public void clickEffect2(InputEvent event, float x, float y) {
                super.clickEffect2(event,x,y);
                // Resetting only changes the working copy; OK must still be tapped to store 0.
                timesValue = 0;
                times.setText("" + timesValue);
                ms.setPosition(times.getX(Align.center)+times.getPrefWidth()/2f + 10, times.getY());
            }
        });

        okBtn.addListener(new SoundButtonListener() {
            @Override
            public void clickEffect() {
                super.clickEffect();
                // Saves first, then pops this dialog off the stage's dialog stack while it is
                // still on the stage, and only then starts the exit animation.
                UserData.setAudioSyncValue(timesValue);
                ((BaseStage)getStage()).getDialogStack().pop();
                close();
            }
        });



        //关闭按钮
        Image close = new Image(Resource.gameui.findRegion("popups_close"));
        close.setPosition(getWidth() - 30, getHeight() - 30, Align.topRight);
        close.setOrigin(Align.center);
        close.setColor(177 / 255f, 93 / 255f, 1f, 1f);
        addActor(close);

        close.addListener(new SoundButtonListener() {
            @Override
            public void clickEffect() {
                super.clickEffect();

                ((BaseStage)getStage()).getDialogStack().pop();
                close();
            }
        });

        //动画设置
        setOrigin(Align.center);
        setPosition(GameData.gameWidth/2f,GameData.gameHeight/2f,Align.center);


    }

    @Override
    public void show() {
        super.show();
        // Entry starts at 60% scale and fully transparent, with a popup sound.
        setScale(0.6f);
        getColor().a = 0.0f;
        SoundPlayer.instance.playsound("audio/TanChuang1.ogg");
        // Scale and fade run together for 0.4s, and swingOut briefly overshoots full size before
        // settling at 1.
        this.addAction(Actions.parallel(Actions.scaleTo(1.0f, 1.0f, 0.4f, Interpolation.swingOut), Actions.fadeIn(0.4f)));
    }

    @Override
    public void close() {
        // Removal is deferred into an action so that it runs only after the shrink-and-fade
        // finishes; the base close and the removal from the parent happen together at that point.
        RunnableAction removeSelf = Actions.run(new Runnable() {

            @Override
            public void run() {
                AudioSyncDialog.super.close();
                AudioSyncDialog.this.remove();
            }
        });
        // Input is cut off during the 0.25s exit so taps cannot trigger listeners, and with them
        // another close, while the dialog is fading.
        setTouchable(Touchable.disabled);
        this.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(0.6f, 0.6f, 0.25f, Interpolation.swingIn), Actions.fadeOut(0.25f)), removeSelf));
    }


    /**
     * A plain Group made of a nine-patch background stretched to the given width by 56px and a
     * centred text label. It has no listener of its own, so callers attach one; it serves both the
     * four step buttons and the reset button.
     */
    public class AdjustButton extends Group{

        public AdjustButton(String name,float width,boolean jp){
            // The 40px ends of the button image stay unstretched, so narrow widths such as 100
            // keep rounded caps.
            Image bg = new Image(new NinePatch(Resource.gameui.findRegion("3_7_button_bg"), 40, 40, 1, 1));
            bg.setSize(width, 56);
            addActor(bg);

            // The group is sized to its background, so its hit area matches the visible button.
            setSize(bg.getWidth(), bg.getHeight());

            Label text;
            if(jp){
                text = new Label(name,Resource.labelStyle_regular40_jp);
            }else{
                text = new Label(name,Resource.labelStyle_regular40);
            }
            text.setFontScale(0.85f);
            text.setPosition(getWidth() / 2.0f + 8, getHeight() / 2.0f, Align.center);
            addActor(text);
            setOrigin(Align.center);
        }
    }

}
