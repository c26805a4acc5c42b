package game.fyy.core.dialog;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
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

/**
 * Confirms quitting a paused game. "Yes" ends the song (ToEndListener.ok), "No" goes back to the
 * pause panel (ToEndListener.cancel).
 */
public class ToEndDialog extends BaseDialog {

    public interface ToEndListener {
        void ok();

        void cancel();
    }

    public ToEndDialog(BaseDialogListener listener, final ToEndListener toEndListener) {
        super(listener);

        Image bg = new Image(Resource.gameui.findRegion("popups_bg_01"));
        setSize(bg.getWidth(), bg.getHeight());
        bg.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
        addActor(bg);

        Label title;
        Label yes;
        Label no;
        if (Configuration.countryJp) {
            title = new Label("プレイを終了する？", Resource.labelStyle_regular40_jp);
            title.setFontScale(0.9f);
            yes = new Label("はい", Resource.labelStyle_bold40_jp);
            no = new Label("いいえ", Resource.labelStyle_bold40_jp);
            yes.setFontScale(0.9f);
            no.setFontScale(0.9f);
        } else {
            title = new Label("Do you really want to\nend this song?", Resource.labelStyle_regular40);
            yes = new Label("Yes", Resource.labelStyle_semi66);
            no = new Label("No", Resource.labelStyle_semi66);
            yes.setFontScale(36f / 66f);
            no.setFontScale(36f / 66f);
        }
        title.setAlignment(Align.center);
        title.setColor(195f / 255f, 131f / 255f, 1f, 1);
        title.setPosition(getWidth() / 2f, getTop() - 140, Align.top);
        addActor(title);

        yes.setAlignment(Align.center);
        no.setAlignment(Align.center);
        yes.setColor(11f / 255f, 48f / 255f, 133f / 255f, 1f);
        no.setColor(1f / 255f, 47f / 255f, 10f / 255f, 1f);
        LabelButton yesButton = new LabelButton(yes, new Image(Resource.gameui.findRegion("popups_button_02")), 0, 10);
        LabelButton noButton = new LabelButton(no, new Image(Resource.gameui.findRegion("popups_button_03")), 0, 10);
        yesButton.setPosition(getWidth() / 2f - yesButton.getWidth() + 15f, 30f);
        noButton.setPosition(getWidth() / 2f - 15f, 30f);
        addActor(yesButton);
        addActor(noButton);

        yesButton.addListener(new SoundButtonListener() {
            @Override
            public void clickEffect() {
                super.clickEffect();
                ((BaseStage) getStage()).getDialogStack().pop();
                close();
                toEndListener.ok();
            }
        });

        noButton.addListener(new SoundButtonListener() {
            @Override
            public void clickEffect() {
                super.clickEffect();
                ((BaseStage) getStage()).getDialogStack().pop();
                close();
                toEndListener.cancel();
            }
        });

        setOrigin(Align.center);
        setPosition(GameData.gameWidth / 2f, GameData.gameHeight / 2f + 30f, Align.center);
    }

    @Override
    public void show() {
        super.show();
        setScale(0.6f);
        getColor().a = 0f;
        SoundPlayer.instance.playsound("audio/TanChuang1.ogg");
        addAction(Actions.parallel(Actions.scaleTo(1f, 1f, 0.4f, Interpolation.swingOut), Actions.fadeIn(0.4f)));
    }

    @Override
    public void close() {
        setTouchable(Touchable.disabled);
        addAction(Actions.sequence(
                Actions.parallel(Actions.scaleTo(0.6f, 0.6f, 0.25f, Interpolation.swingIn), Actions.fadeOut(0.25f)),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        ToEndDialog.super.close();
                        remove();
                    }
                })));
    }
}
