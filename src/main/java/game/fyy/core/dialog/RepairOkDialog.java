/*
 * Builds a pop-up message with a single OK button, picking Japanese or English text, fonts and
 * scales from Configuration.countryJp. The title is centred 110 units below the panel's top and
 * the OK button is centred 25 units above its bottom. Tapping OK plays the tap sound and dismisses
 * the dialog through PopDialog.dismiss, which pops the dialog stack and runs the exit animation.
 */
package game.fyy.core.dialog;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import game.fyy.core.Configuration;
import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.component.LabelButton;
import game.fyy.core.listener.SoundButtonListener;

/**
 * Tells that the song's file was removed by "repair" and is downloaded again on the next play.
 */
public class RepairOkDialog extends PopDialog {

    public RepairOkDialog(MainGame game, BaseDialogListener listener) {
        super(listener);

        Label title;
        Label ok;
        // Each branch picks its own label styles and font scales; everything after the branch is
        // shared by both languages.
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
        // Alignment, colour and position are set once here because both language branches share
        // them.
        title.setAlignment(Align.center);
        title.setColor(195f / 255f, 131f / 255f, 1f, 1);
        title.setPosition(getWidth() / 2f, getHeight() - 110f, Align.top);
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
                dismiss();
            }
        });
    }
}
