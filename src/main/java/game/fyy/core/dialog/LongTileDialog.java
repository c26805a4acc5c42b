/*
 * Modal popup that tells the player about long tiles, with a looping Spine demo, a pulsing OK
 * button and a close button. Both buttons pop the stage's dialog stack and then call close. show
 * scales up and fades in from 0.6 scale and alpha 0. close plays the reverse animation and only
 * then runs the base close and removes the actor.
 */
package game.fyy.core.dialog;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.component.LabelButton;
import game.fyy.core.data.GameData;
import game.fyy.core.listener.SoundButtonListener;
import game.fyy.core.spine.MySpineActor;
import game.fyy.core.spine.MySpineStatus;
import game.fyy.core.stage.BaseStage;

public class LongTileDialog extends BaseDialog {

    public LongTileDialog(MainGame game, BaseDialogListener listener) {
        super(listener);
        Image bg = new Image(Resource.gameui.findRegion("4_0_popups_bg"));
        // The dialog takes its size from the background image, so every later position is relative
        // to that image.
        setSize(bg.getWidth(), bg.getHeight());
        bg.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        addActor(bg);

        Label title = new Label("Long Tiles Appear!", Resource.labelStyle_BoldShadow56);
        title.setAlignment(Align.center);
        title.setFontScale(50f / 70f);
        title.setPosition(getWidth() / 2, getTop() + 10, Align.top);
        addActor(title);

        Label subTitle = new Label("Press and hold it release at the end", Resource.labelStyle_regular40);
        subTitle.setAlignment(Align.center);
        subTitle.setFontScale(0.7f);
        subTitle.setColor(63 / 255f, 97 / 255f, 180 / 255f, 0.8f);
        subTitle.setPosition(getWidth() / 2, getTop() - 120, Align.top);
        addActor(subTitle);

        MySpineActor anim = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations/4_0.json")));
        anim.getAnimationState().setAnimation(0, "2", true);
        anim.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        addActor(anim);

        Image buttonImage = new Image(Resource.gameui.findRegion("popups_button_01"));
        Label okLabel = new Label("OK", Resource.labelStyle_semi66);
        okLabel.setAlignment(Align.center);
        okLabel.setColor(11 / 255f, 48 / 255f, 133 / 255f, 1);
        okLabel.setFontScale(0.54545456f);
        LabelButton ok = new LabelButton(okLabel, buttonImage, 0, 10);
        ok.setPosition(getWidth() / 2, 25, Align.bottom);
        // The OK button stays still for 1.1 s, then grows to 1.1 and settles back over 0.9 s to
        // draw the eye.
        ok.addAction(Actions.delay(1.1f, Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.4f), Actions.scaleTo(1, 1, 0.5f))));
        addActor(ok);


        Image close = new Image(Resource.gameui.findRegion("tool_close"));
        close.setPosition(getRight() - 30, getTop() - 30, Align.topRight);
        close.setOrigin(Align.center);
        addActor(close);

        close.addListener(new SoundButtonListener() {
            @Override
            public void clickEffect() {
                super.clickEffect();
                ((BaseStage) getStage()).getDialogStack().pop();
                LongTileDialog.this.close();
            }
        });
        ok.addListener(new SoundButtonListener() {
            @Override
            public void clickEffect() {
                super.clickEffect();
                ((BaseStage) getStage()).getDialogStack().pop();
                LongTileDialog.this.close();
            }
        });
        // The origin is set after setSize so scaling in show and close happens around the popup's
        // centre. The popup sits 50 px above screen centre.
        setOrigin(Align.center);
        setPosition(GameData.gameWidth / 2f, GameData.gameHeight / 2f + 50, Align.center);
    }

    @Override
    public void show() {
        super.show();
        // The start state is set here, not in the constructor, so each show begins from a small,
        // transparent popup.
        setScale(0.6f);
        getColor().a = 0;
        addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut), Actions.fadeIn(0.4f)));
    }

    @Override
    public void close() {

        // Written as LongTileDialog.super because a plain super inside the Runnable would mean the
        // Runnable's own class.
        RunnableAction r = Actions.run(new Runnable() {

            @Override
            public void run() {

                LongTileDialog.super.close();
                remove();
            }
        });
        // Input is disabled first so a second tap during the 0.4 s exit can't pop the dialog stack
        // again. The base close and remove run only after the scale-down and fade finish.
        setTouchable(Touchable.disabled);
        addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(0.6f, 0.6f,
                0.4f, Interpolation.swingIn), Actions.fadeOut(0.4f)), r));
    }
}
