/*
 * Builds a centered popup asking whether to quit, with one button that exits the application and
 * one that dismisses the popup. The constructor lays out a background, a title and two label
 * buttons, picking Japanese or English text and font scales from Configuration.countryJp. show()
 * starts the dialog at 0.6 scale and fully transparent, then tweens it to full size and opacity
 * over 0.4 s. close() reverses that over 0.25 s and only then runs the base close and detaches the
 * actor.
 */
package game.fyy.core.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import game.fyy.core.Configuration;
import game.fyy.core.Resource;
import game.fyy.core.audio.SoundPlayer;
import game.fyy.core.component.LabelButton;
import game.fyy.core.data.GameData;
import game.fyy.core.listener.SoundButtonListener;
import game.fyy.core.stage.BaseStage;

public class QuitDialog extends BaseDialog {

    private Label title;

    private Image yesBg;
    private Image noBg;
    private Label yes;
    private Label no;

    public QuitDialog(BaseDialogListener listener) {
        super(listener);

        Image bg = new Image(Resource.gameui.findRegion("popups_bg_01"));
        // The dialog takes its size from the background region, so every position below is
        // measured against that image's width and height.
        setSize(bg.getWidth(), bg.getHeight());

        bg.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
        addActor(bg);

        if (Configuration.countryJp) {
            title = new Label("ゲームを終了する？", Resource.labelStyle_regular40_jp);
            title.setFontScale(0.9f);
            // The Japanese title has no line break, so it sits 165 below the top instead of the
            // 140 used for the two-line English text.
            title.setPosition(getWidth() / 2f, getTop() - 165, Align.top);
        } else {
            title = new Label("Do you really want to\nquit now?", Resource.labelStyle_regular40);
            title.setPosition(getWidth() / 2f, getTop() - 140, Align.top);
        }
        title.setAlignment(Align.center);
        title.setColor(195f / 255f, 131f / 255f, 1f, 1);

        yesBg = new Image(Resource.gameui.findRegion("popups_button_02"));
        noBg = new Image(Resource.gameui.findRegion("popups_button_03"));

        if (Configuration.countryJp) {
            yes = new Label("はい", Resource.labelStyle_bold40_jp);
            no = new Label("いいえ", Resource.labelStyle_bold40_jp);
            yes.setFontScale(0.9f);
            no.setFontScale(0.9f);
        } else {
            yes = new Label("Yes", Resource.labelStyle_semi66);
            no = new Label("No", Resource.labelStyle_semi66);
            // Scales the 66-size font down by 36/66, so the English labels render at about size
            // 36.
            yes.setFontScale(36f / 66f);
            no.setFontScale(36f / 66f);
        }

        yes.setAlignment(Align.center);
        no.setAlignment(Align.center);
        yes.setColor(11f / 255f, 48f / 255f, 133f / 255f, 1f);
        no.setColor(1f / 255f, 47f / 255f, 10f / 255f, 1f);

        LabelButton yesButton = new LabelButton(yes, yesBg, 0, 10);
        LabelButton noButton = new LabelButton(no, noBg, 0, 10);

        addActor(title);
        addActor(yesButton);
        addActor(noButton);

        // Yes ends at width/2 + 15 and No starts at width/2 - 15, so the two buttons overlap by 30
        // units at the center line, both 30 units above the bottom.
        yesButton.setPosition(getWidth() / 2f - yesButton.getWidth() + 15f, 30f);
        noButton.setPosition(getWidth() / 2f - 15f, 30f);

        //点击取消
        noButton.addListener(new SoundButtonListener() {
            @Override
            public void clickEffect() {
                // Pops this dialog off the BaseStage dialog stack before starting the close
                // animation; the cast assumes the dialog lives on a BaseStage.
                super.clickEffect();
                ((BaseStage) getStage()).getDialogStack().pop();
                close();
            }
        });

        //点击确定
        yesButton.addListener(new SoundButtonListener() {
            @Override
            public void clickEffect() {
                super.clickEffect();
                // Exits straight away, without the close animation and without popping the dialog
                // stack.
                Gdx.app.exit();
            }
        });

        setOrigin(Align.center);
        // The centered origin makes the scale tweens in show() and close() grow and shrink about
        // the middle; the dialog sits 30 units above the game area's center.
        setPosition(GameData.gameWidth / 2f, GameData.gameHeight / 2f + 30f, Align.center);
    }

    @Override
    public void show() {
        super.show();
        // Sets the starting pose on every show(), so a dialog left at 0.6 scale and zero alpha by
        // close() animates in the same way again.
        setScale(0.6f);
        getColor().a = 0f;
        SoundPlayer.instance.playsound("audio/TanChuang1.ogg");
        addAction(Actions.parallel(
                Actions.scaleTo(1f, 1f, 0.4f, Interpolation.swingOut),
                Actions.fadeIn(0.4f)
        ));
    }

    @Override
    public void close() {
        // Runs only after the scale and fade finish, so the base close and the removal from the
        // parent wait for the animation.
        RunnableAction action = Actions.run(new Runnable() {
            @Override
            public void run() {
                QuitDialog.super.close();
                remove();
            }
        });
        // Blocks input for the fade-out, so no button can fire while the dialog is on its way out.
        setTouchable(Touchable.disabled);
        addAction(Actions.sequence(
                Actions.parallel(Actions.scaleTo(0.6f, 0.6f, 0.25f, Interpolation.swingIn), Actions.fadeOut(0.25f)),
                action
        ));
    }

}
