/*
 * Builds the rating popup: a title, five stars that pulse in turn, a description, a Rate button
 * and a close button. Each opening is logged to Firebase analytics with "loc" set to "popup" when
 * autoShow is true and "setting" otherwise. Each button press adds "content" "yes" or "no" to that
 * log entry. Rate calls MainGame.rating(). Both buttons pop the stage's dialog stack and then call
 * close(). show() and close() tween scale and alpha, and removal is deferred until the fade-out
 * ends.
 */
package game.fyy.core.dialog;

import com.badlogic.gdx.math.Interpolation;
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
import game.fyy.core.listener.SoundButtonListener;
import game.fyy.core.stage.BaseStage;

public class RateDialog extends BaseDialog {
    public RateDialog(final MainGame mainGame, BaseDialogListener listener, final boolean autoShow) {
        super(listener);

        Image bg = new Image(Resource.gameui.findRegion("popups_bg_01"));
        setSize(bg.getWidth(), bg.getHeight());

        bg.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
        addActor(bg);

        if(autoShow) {
            // The open event is logged in the constructor, so it fires each time a RateDialog is
            // built, whether or not show() follows.
            MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log("rate_show", "loc", "popup");
        } else {
            MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log("rate_show", "loc", "setting");
        }

        Image title;
        if (Configuration.countryJp) {
            title = new Image(Resource.gameui.findRegion("3_popups_title_rate_jp"));
        } else {
            title = new Image(Resource.gameui.findRegion("3_popups_title_rate"));
        }
        title.setPosition(getWidth() / 2f, getTop() - 30f, Align.top);
        addActor(title);

        //星星
        Image[] rate = new Image[5];
        // Five 104-wide stars fill the width minus a 100-unit margin on each side, and the
        // leftover is split into four gaps; for a width of 800, split = (800 - 200 - 520) / 4 =
        // 20, so star i starts at 124*i + 100 and the last one ends at 700.
        float split = (getWidth() - 200f - 104f * 5f) / 4f;
        for (int i = 0; i < 5; i++) {
            rate[i] = new Image(Resource.gameui.findRegion("popups_rate_rate"));
            // A centered origin makes the 1.5x pulse grow around each star's middle rather than
            // its corner.
            rate[i].setOrigin(Align.center);
            rate[i].setPosition((104f + split) * i + 100f, getHeight() / 2f + 40f, Align.left);
            // Star i waits 0.4 + 0.1*i s (0.4, 0.5 … 0.8), so once the 0.4 s entrance tween ends
            // the stars flash left to right, each growing to 1.5x over 0.2 s and shrinking back
            // over 0.1 s.
            rate[i].addAction(Actions.delay(0.4f + 0.1f * i, Actions.sequence(
                    Actions.scaleTo(1.5f, 1.5f, 0.2f),
                    Actions.scaleTo(1f, 1f, 0.1f)
            )));
            addActor(rate[i]);
        }

        Label desc;
        Label rateLabel;
        if (Configuration.countryJp) {
            desc = new Label("     ご感想をお聞かせください。", Resource.labelStyle_regular40_jp);
            desc.setAlignment(Align.center);
            desc.setFontScale(0.7f);
            rateLabel = new Label("評価する", Resource.labelStyle_bold40_jp);
            rateLabel.setFontScale(0.8f);
        } else {
            desc = new Label("Please tell us what you think", Resource.labelStyle_regular40);
            desc.setAlignment(Align.center);
            desc.setFontScale(0.75f);
            rateLabel = new Label("Rate", Resource.labelStyle_bold48);
            rateLabel.setFontScale(0.75f);
        }
        desc.setColor(195f / 255f, 131f / 255f, 1f, 1);
        // Anchors the description's top 20 units above the first star's bottom edge, so it follows
        // the star row if that row moves.
        desc.setPosition(getWidth() / 2f, rate[0].getY() + 20f, Align.top);
        addActor(desc);

        Image button = new Image(Resource.gameui.findRegion("popups_button_01"));

        rateLabel.setAlignment(Align.center);
        rateLabel.setColor(11f / 255f, 48f / 255f, 133f / 255f, 1f);

        final LabelButton dialogButton = new LabelButton(rateLabel, button, 0, 12);
        dialogButton.setPosition(getWidth() / 2f, 25f, Align.bottom);
        // The 1.1 s delay starts the Rate pulse just as the last star finishes (0.8 s delay plus
        // 0.3 s of scaling); the button swells to 1.1x over 0.4 s and settles over 0.5 s.
        dialogButton.addAction(Actions.delay(1.1f, Actions.sequence(
                Actions.scaleTo(1.1f, 1.1f, 0.4f),
                Actions.scaleTo(1f, 1f, 0.5f)
        )));
        addActor(dialogButton);

        Image closeButton = new Image(Resource.gameui.findRegion("popups_close"));
        // Puts the close icon's top-right corner 30 units in from the dialog's top-right corner.
        closeButton.setPosition(getRight() - 30f, getTop() - 30f, Align.topRight);
        closeButton.setOrigin(Align.center);
        closeButton.setColor(177f / 255f, 93f / 255f, 1f, 1);
        addActor(closeButton);

        closeButton.addListener(new SoundButtonListener() {
            @Override
            public void clickEffect() {
                // Pops the dialog stack, starts the close animation, then logs the "no" choice
                // under the same loc value as the opening event.
                super.clickEffect();
                ((BaseStage) getStage()).getDialogStack().pop();
                close();
                if(autoShow) {
                    MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log("rate_show", "loc", "popup",
                            "content", "no");
                } else {
                    MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log("rate_show", "loc", "setting",
                            "content", "no");
                }
            }
        });

        dialogButton.addListener(new SoundButtonListener() {
            @Override
            public void clickEffect() {
                // Opens the rating flow first, then pops and closes the dialog and logs "yes".
                super.clickEffect();
                MainGame.rating();
                ((BaseStage) getStage()).getDialogStack().pop();
                close();
                if(autoShow) {
                    MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log("rate_show", "loc", "popup",
                            "content", "yes");
                } else {
                    MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log("rate_show", "loc", "setting",
                            "content", "yes");
                }
            }

        });

        setOrigin(Align.center);
        // Centers the dialog 50 units above the game area's middle, about the centered origin used
        // by the scale tweens.
        setPosition(GameData.gameWidth / 2f, GameData.gameHeight / 2f + 50f, Align.center);
    }

    @Override
    public void show() {
        super.show();
        // Resets to 0.6 scale and zero alpha on every show(), matching the pose close() leaves
        // behind.
        setScale(0.6f);
        getColor().a = 0f;
        SoundPlayer.instance.playsound("audio/TanChuang2.ogg");
        addAction(Actions.parallel(
                Actions.scaleTo(1f, 1f, 0.4f, Interpolation.swingOut),
                Actions.fadeIn(0.4f)
        ));
    }

    @Override
    public void close() {
        RunnableAction action = Actions.run(new Runnable() {
            @Override
            public void run() {
                RateDialog.super.close();
                remove();
            }
        });
        // Blocks input during the 0.25 s fade-out; the runnable then runs the base close and
        // removes the actor.
        setTouchable(Touchable.disabled);
        addAction(Actions.sequence(
                Actions.parallel(
                        Actions.scaleTo(0.6f, 0.6f, 0.25f, Interpolation.swingIn),
                        Actions.fadeOut(0.25f)
                ),
                action
        ));
    }

}
