package game.fyy.core.dialog;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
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

/**
 * Copyright note opened from the settings page; the close button pops it.
 */
public class CopyRightDialog extends BaseDialog {

    public CopyRightDialog(MainGame game, BaseDialogListener listener) {
        super(listener);

        Image bg = new Image(Resource.gameui.findRegion("popups_bg_01"));
        setSize(bg.getWidth(), bg.getHeight());
        bg.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
        addActor(bg);

        Label title;
        Label text;
        if (Configuration.countryJp) {
            title = new Label("著作権", Resource.labelStyle_bold40_jp);
            text = new Label("楽曲の著作権は\nそれぞれの権利者に帰属します。", Resource.labelStyle_regular40_jp);
            text.setFontScale(0.75f);
        } else {
            title = new Label("Copyright", Resource.labelStyle_bold48);
            title.setFontScale(0.85f);
            text = new Label("All songs belong to\ntheir respective owners.", Resource.labelStyle_regular40);
            text.setFontScale(0.8f);
        }
        title.setAlignment(Align.center);
        title.setColor(195f / 255f, 131f / 255f, 1f, 1);
        title.setPosition(getWidth() / 2f, getTop() - 40f, Align.top);
        addActor(title);

        text.setAlignment(Align.center);
        text.setPosition(getWidth() / 2f, getHeight() / 2f - 20f, Align.center);
        addActor(text);

        Image closeButton = new Image(Resource.gameui.findRegion("popups_close"));
        closeButton.setPosition(getRight() - 30f, getTop() - 30f, Align.topRight);
        closeButton.setOrigin(Align.center);
        closeButton.setColor(177f / 255f, 93f / 255f, 1f, 1);
        addActor(closeButton);
        closeButton.addListener(new SoundButtonListener() {
            @Override
            public void clickEffect() {
                super.clickEffect();
                ((BaseStage) getStage()).getDialogStack().pop();
                close();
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
                        CopyRightDialog.super.close();
                        remove();
                    }
                })));
    }
}
