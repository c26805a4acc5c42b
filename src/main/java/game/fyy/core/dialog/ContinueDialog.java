/*
 * Shows a second-chance popup with a countdown of just under six seconds, drawn as a number, a
 * progress ring and a spine ring animation that restarts on each new second. act runs the
 * countdown down with frame time and calls ContinueListener.overTo once when it reaches zero. Taps
 * on the full-screen area behind the button each take off a further second. Tapping the continue
 * button calls continueTo, and the countdown keeps running unless outside code stops it through
 * setCutDownEnd. show scales and fades the dialog in, while close removes it at once.
 */
package game.fyy.core.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import game.fyy.core.Configuration;
import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.component.ProgressImpl3;
import game.fyy.core.data.GameData;
import game.fyy.core.listener.SoundButtonListener;
import game.fyy.core.spine.MySpineActor;
import game.fyy.core.spine.MySpineStatus;

public class ContinueDialog extends BaseDialog {
    /**
     * Seconds left on the countdown; the ring shows this value divided by 6.
     */
    private float cutDownNum;
    /**
     * The whole second currently shown in the label; a change is detected by comparing against it.
     */
    private int cutdownInt;
    private boolean isvideoing;
    /**
     * Once true, act stops counting, and overTo is not called again.
     */
    private boolean cutDownEnd;
    private Label cutDown;
    private ProgressImpl3 progressImpl3;
    private MySpineActor quan;
    private ContinueListener continueListener;

    public ContinueDialog(MainGame game,BaseDialogListener baseDialogListener,ContinueListener continueListener, int modeType) {
        super(baseDialogListener);
        this.continueListener = continueListener;
        Image bg = new Image(Resource.gameui.findRegion("4_3_bg"));
        setSize(bg.getWidth(), bg.getHeight());
        bg.setPosition(getWidth() / 2.0f, getHeight() / 2.0f, Align.center);
        addActor(bg);

        Label title1, title2;
        if (Configuration.countryJp) {
            title1 = new Label("もう一回挑むチャンス", Resource.labelStyle_regular40_jp);
            title2 = new Label("頑張ってみよう", Resource.labelStyle_regular40_jp);
            title1.setFontScale(0.95f);
            title2.setFontScale(0.65f);
        } else {
            title1 = new Label("Second Chance", Resource.labelStyle_regular40);
            title2 = new Label("Let's Try Harder", Resource.labelStyle_regular40);
            title1.setFontScale(1.1f);
            title2.setFontScale(0.7f);
        }
        title1.setAlignment(Align.center);
        title1.setPosition(getWidth()/2f, getTop() - 40, Align.top);
        addActor(title1);

        title2.setAlignment(Align.center);
        title2.setColor(1, 1, 1, 0.6f);
        title2.setPosition(getWidth()/2f, getTop() - 80, Align.top);
        addActor(title2);

        // Starting at 5.9 means (int)5.9 matches the "5" the label already shows, and the ring
        // begins almost full (5.9/6 ≈ 0.98).
        cutDownNum = 5.9f;
        cutdownInt = 5;
        cutDownEnd = false;

        Image ad = new Image(Resource.gameui.findRegion("4_3_ad"));
        ad.setPosition(getWidth()/2f, getHeight()/2f, Align.center);
        addActor(ad);


        Image circle = new Image(Resource.gameui.findRegion("4_3_ad_circle"));
        circle.setPosition(getWidth()/2f, getHeight()/2f - 3, Align.center);
        addActor(circle);

        cutDown = new Label("5",  Resource.labelStyle_semi66);
        cutDown.setPosition(circle.getX(Align.center),circle.getY(Align.center),Align.center);
        cutDown.setColor(Color.BLACK);
        cutDown.setAlignment(Align.center);
        addActor(cutDown);

        progressImpl3 = new ProgressImpl3(Resource.gameui.findRegion("4_3_ad_countdown"));
        progressImpl3.setPosition(getWidth()/2f, getHeight()/2f - 4, Align.center);
        addActor(progressImpl3);

        // The ring animation plays once at 0.6 speed; act replays it from the start each time the
        // displayed second changes.
        quan = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations_new/fuhuo_quan.json")));
        quan.getAnimationState().setTimeScale(0.6f);
        quan.getAnimationState().setAnimation(0, "animation", false);
        quan.setPosition(getWidth()/2f, getHeight()/2f, Align.center);
        addActor(quan);

        // Full-screen touch area: each tap shortens the countdown by one second
        Actor adActor = new Actor();
        // Covers the whole game area. It is added before continueButton, so continueButton is hit
        // first and its taps do not shorten the countdown.
        adActor.setSize(GameData.gameWidth,GameData.gameHeight);
        adActor.setPosition(getWidth()/2f, getHeight()/2f - 50, Align.center);
        addActor(adActor);

        Image buttonBg = new Image(Resource.gameui.findRegion("4_3_button"));
        buttonBg.setColor(32 / 255f, 235 / 255f, 129 / 255f, 1);

        Label tishi2;
        if (Configuration.countryJp) {
            tishi2 = new Label("コンティニュー", Resource.labelStyle_bold40_jp);
            tishi2.setFontScale(0.8f);
        } else {
            tishi2 = new Label("Continue", Resource.labelStyle_bold48);
            tishi2.setFontScale(0.75f);
        }
        tishi2.setAlignment(Align.center);
        tishi2.setColor(1 / 255f, 47 / 255f, 10 / 255f,1f);

        Image adIcon = new Image(Resource.gameui.findRegion("tool_ad"));
        adIcon.setSize(50,50);
        adIcon.setColor(1 / 255f, 47 / 255f, 10 / 255f,1f);

        Group continueButton = new Group();
        continueButton.setSize(buttonBg.getWidth(),buttonBg.getHeight());
        continueButton.setOrigin(Align.center);

        continueButton.addActor(buttonBg);
        continueButton.addActor(adIcon);
        continueButton.addActor(tishi2);

        if (Configuration.countryJp) {
            adIcon.setPosition(20, continueButton.getHeight()/2f, Align.left);
            tishi2.setPosition(45, continueButton.getHeight() / 2.0f, Align.left);
        } else {
            adIcon.setPosition(50, continueButton.getHeight()/2f, Align.left);
            tishi2.setPosition(85, continueButton.getHeight() / 2.0f, Align.left);
        }
        continueButton.setPosition(getWidth()/2f, 50, Align.bottom);
        addActor(continueButton);

        continueButton.addListener(new SoundButtonListener() {
            @Override
            public void clickEffect() {
                super.clickEffect();
                // The button ignores taps for 0.5s, after which a delayed action re-enables it, so
                // rapid repeated taps reach continueTo at most once per half second.
                continueButton.setTouchable(Touchable.disabled);
                continueButton.addAction(Actions.delay(0.5f,Actions.touchable(Touchable.enabled)));

                continueListener.continueTo(ContinueDialog.this);
            }
        });
        setOrigin(Align.center);
        // The dialog is centred horizontally and placed 50px above the screen's vertical centre.
        setPosition(GameData.gameWidth/2f,GameData.gameHeight/2f+50,Align.center);

        adActor.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Each tap removes a full second. Example: at 3.4 a tap leaves 2.4 and the ring
                // shows 0.4. When the value drops to 0 or below it is clamped but cutDownEnd is
                // not set here, so act ends the countdown and calls overTo on its next frame.
                cutDownNum--;
                progressImpl3.setPercent(cutDownNum / 6.0f);
                if (cutDownNum <= 0) {
                    cutDownNum = 0;
                }
                // The base InputListener returns false, so this listener does not claim the touch
                // and receives no later drag or up events.
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    @Override
    public void show() {
        super.show();
        setScale(0.6f);
        getColor().a = 0.0f;
        this.addAction(Actions.parallel(Actions.scaleTo(1.0f, 1.0f, 0.4f, Interpolation.swingOut), Actions.fadeIn(0.4f)));
    }

    /**
     * Unlike show, closing has no animation: after the base close the dialog leaves its parent
     * immediately.
     */
    @Override
    public void close() {
        super.close();
        remove();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Example frame: at 5.0 with delta 0.016 the value becomes 4.984, and (int)4 < 5 switches
        // the label to "4" and restarts the ring. Because the cast truncates, the label already
        // reads "0" during the final second.
        if(!cutDownEnd){
            cutDownNum -= delta;
            progressImpl3.setPercent(cutDownNum / 6.0f);

            // This is the only place where the countdown ends and overTo is called, and it happens
            // once because the flag blocks this branch afterwards.
            if (cutDownNum <= 0) {
                cutDownNum = 0;
                cutDownEnd = true;
                continueListener.overTo(this);
            }

            if ((int)cutDownNum < cutdownInt) {
                cutdownInt = (int) cutDownNum;
                cutDown.setText("" + cutdownInt);
                quan.getAnimationState().setAnimation(0, "animation", false);
            }
        }

    }

    public boolean isCutDownEnd() {
        return cutDownEnd;
    }

    /**
     * Setting true halts the countdown without calling overTo; setting false again resumes it from
     * the current cutDownNum.
     */
    public void setCutDownEnd(boolean cutDownEnd) {
        this.cutDownEnd = cutDownEnd;
    }

    /**
     * Callbacks from the dialog: continueTo fires on each accepted continue tap, and overTo fires
     * once when the countdown runs out.
     */
    public interface ContinueListener{
        public void continueNoAD(BaseDialog continueDialog);
        public boolean continueTo(BaseDialog continueDialog);
        public void overTo(BaseDialog continueDialog);
    }

}
