/*
 * A popup that offers to unlock something by watching a video. It has a message, a "Continue"
 * button with an ad icon, and a close button. The close button pops the dialog from the stage's
 * dialog stack and plays the animated close. The Continue button calls closeimmediately and then
 * passes this dialog to the supplied UnlockListener, which takes over. Showing scales the dialog
 * in from 60 % and fades it in, and closing reverses that in 0.25 s before the base close and
 * removal run.
 */
package game.fyy.core.dialog;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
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
import game.fyy.core.data.GameData;
import game.fyy.core.listener.SoundButtonListener;
import game.fyy.core.stage.BaseStage;

public class NoDiamondsDialog extends BaseDialog {

    /**
     * This callback receives the dialog itself after the Continue button has called
     * closeimmediately on it.
     */
    public interface UnlockListener{
        void unlockTo(BaseDialog dialog);
    }
    public NoDiamondsDialog(MainGame game, BaseDialogListener listener, UnlockListener unlockListener) {
        super(listener);

        Image bg = new Image(Resource.gameui.findRegion("popups_bg_01"));
        // The dialog size is taken from the background region's size, and every child position
        // below depends on it.
        setSize(bg.getWidth(), bg.getHeight());
        bg.setPosition(getWidth()/2, getHeight()/2, Align.center);
        addActor(bg);

        Image top;
        Label message;
        if(Configuration.countryJp){
            top = new Image(Resource.gameui.findRegion("1_4_title_jp"));
            message = new Label("広告を見てアンロックしよう！", Resource.labelStyle_regular40_jp);
            message.setFontScale(0.85f);
        } else {
            top = new Image(Resource.gameui.findRegion("1_4_title"));
            message = new Label("Watch video to unlock!", Resource.labelStyle_regular40);
            message.setFontScale(0.9f);
        }

        // getTop() and getRight() include the dialog's own position, which is still at its default
        // of zero at this point, so here they equal the height and width. Moving the setPosition
        // call above these lines would shift the title and close button.
        top.setPosition(getWidth()/2, getTop()-30, Align.top);
        addActor(top);

        message.setAlignment(Align.center);
        message.setColor(0.7647059f, 0.5137255f, 1f, 1f);
        message.setPosition(getWidth()/2, 250, Align.bottom);
        addActor(message);

        // The nine-patch keeps 90 px side caps and 1 px top and bottom borders while stretching to
        // 402 by 158.
        Image buttonImg = new Image(new NinePatch(Resource.gameui.findRegion("popups_button_03"), 90, 90, 1, 1));
        buttonImg.setSize(402, 158);
        Label label;
        if(Configuration.countryJp){
            label = new Label("コンティニュー", Resource.labelStyle_bold40_jp);
            label.setAlignment(Align.center);
            label.setFontScale(0.8f);
        } else {
            label = new Label("Continue", Resource.labelStyle_bold48);
            label.setAlignment(Align.center);
            label.setFontScale(0.75f);
        }
        label.setColor(0.003921569f, 0.18431373f, 0.039215688f, 1f);

        Image ad = new Image(Resource.gameui.findRegion("tool_ad"));
        ad.setSize(50,50);
        ad.setColor(0.003921569f, 0.18431373f, 0.039215688f, 1f);

        Group buttonGroup = new Group();
        // The group is given the button's size so that its click listener covers the whole button
        // image, not just its children's bounds.
        buttonGroup.setSize(buttonImg.getWidth(), buttonImg.getHeight());
        buttonGroup.setOrigin(Align.center);
        buttonGroup.addActor(buttonImg);
        buttonGroup.addActor(ad);
        buttonGroup.addActor(label);
        // The Japanese label is longer, so the icon and text start further left (65 and 90 instead
        // of 100 and 135). The text sits 1 px above the icon's centre line.
        if(Configuration.countryJp) {
            ad.setPosition(65, buttonGroup.getHeight() / 2 + 11, Align.left);
            label.setPosition(90, buttonGroup.getHeight() / 2 + 12, Align.left);
        } else {
            ad.setPosition(100, buttonGroup.getHeight() / 2 + 11, Align.left);
            label.setPosition(135, buttonGroup.getHeight() / 2 + 12, Align.left);
        }
        buttonGroup.setPosition(getWidth()/2, 26, Align.bottom);
        addActor(buttonGroup);

        Image button;
        button = new Image(Resource.gameui.findRegion("popups_close"));
        button.setPosition(getRight()-30, getTop()-30, Align.topRight);
        button.setOrigin(Align.center);
        button.setColor(0.69411767f, 0.3647059f, 1f, 1f);
        addActor(button);
        button.addListener(new SoundButtonListener(){
            @Override
            public void clickEffect() {
                super.clickEffect();
                ((BaseStage) getStage()).getDialogStack().pop();
                close();
            }
        });

        buttonGroup.addListener(new SoundButtonListener(){
            @Override
            public void clickEffect() {
                super.clickEffect();
                // Unlike the close button, this path does not pop the dialog stack. It calls
                // closeimmediately and then passes this dialog to the unlock callback.
                closeimmediately();
                unlockListener.unlockTo(NoDiamondsDialog.this);
            }
        });

        setOrigin(Align.center);
        // The dialog is centred horizontally and placed 50 px above the middle of the game area.
        setPosition(GameData.gameWidth / 2f, GameData.gameHeight / 2f + 50, Align.center);
    }

    public void show() {
        super.show();
        setScale(0.6f);
        getColor().a = 0;

        SoundPlayer.instance.playsound("audio/TanChuang1.ogg");

        addAction(parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut), fadeIn(0.4f)));
    }

    /**
     * Touch is disabled during a 0.25 s shrink-and-fade, shorter than the 0.4 s show. Then the
     * runnable calls BaseDialog's close and removes the dialog from its parent.
     */
    public void close() {
        RunnableAction runnableAction = Actions.run(new Runnable() {
            @Override
            public void run() {
                NoDiamondsDialog.super.close();
                NoDiamondsDialog.this.remove();
            }
        });
        setTouchable(Touchable.disabled);
        addAction(sequence(parallel(scaleTo(0.6f, 0.6f, 0.25f, Interpolation.swingIn), fadeOut(0.25f)), runnableAction));

    }
}
