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
import game.fyy.core.component.LabelButton;
import game.fyy.core.data.GameData;
import game.fyy.core.listener.SoundButtonListener;
import game.fyy.core.stage.BaseStage;

/**
 * Tells that the song's file was removed by "repair" and is downloaded again on the next play.
 */
public class RepairOkDialog extends BaseDialog {

    public RepairOkDialog(MainGame game, BaseDialogListener listener) {
        super(listener);

        Image bg = new Image(Resource.gameui.findRegion("popups_bg_01"));
        setSize(bg.getWidth(), bg.getHeight());
        bg.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
        addActor(bg);

        Label title;
        Label ok;
        if (Configuration.countryJp) {
            title = new Label("修復しました。\n次のプレイで曲を\n再ダウンロードします。", Resource.labelStyle_regular40_jp);
            title.setFontScale(0.85f);
            ok = new Label("OK", Resource.labelStyle_bold40_jp);
            ok.setFontScale(0.9f);
        } else {
            title = new Label("Repair done!\nThe song will be downloaded\nagain on the next play.", Resource.labelStyle_regular40);
            title.setFontScale(0.9f);
            ok = new Label("OK", Resource.labelStyle_bold48);
            ok.setFontScale(0.75f);
        }
        title.setAlignment(Align.center);
        title.setColor(195f / 255f, 131f / 255f, 1f, 1);
        title.setPosition(getWidth() / 2f, getTop() - 110f, Align.top);
        addActor(title);

        ok.setAlignment(Align.center);
        ok.setColor(11f / 255f, 48f / 255f, 133f / 255f, 1f);
        LabelButton okButton = new LabelButton(ok, new Image(Resource.gameui.findRegion("popups_button_01")), 0, 12);
        okButton.setPosition(getWidth() / 2f, 25f, Align.bottom);
        addActor(okButton);

        okButton.addListener(new SoundButtonListener() {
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
                        RepairOkDialog.super.close();
                        remove();
                    }
                })));
    }
}
