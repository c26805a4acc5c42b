/*
 * Shows a no-video notice with a Try again button and a close button, in Japanese or English by
 * Configuration.countryJp. A Try again click first runs the base click effect. With no
 * OkButtonListener it dismisses the dialog; otherwise it asks okTo and calls close only when that
 * returns true, so on false the dialog stays open.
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
 * Told when no video ad (or no network) is there. "Try again" asks the OkButtonListener, which
 * pops the dialog stack itself when it goes on; without a listener the button just closes.
 */
public class NoADDialog extends PopDialog {

    public interface OkButtonListener {
        /**
         * Returning true lets the dialog run close; false leaves it on screen.
         */
        boolean okTo(BaseDialog dialog);
    }

    /**
     * Read at click time, not at construction, so setOkButtonListener can be called after the
     * dialog is built, up to the first click.
     */
    private OkButtonListener okButtonListener;

    public NoADDialog(MainGame game, BaseDialogListener listener) {
        super(listener);

        Label title;
        Label ok;
        if (Configuration.countryJp) {
            title = new Label("動画がありません。\nもう一度お試しください。", Resource.labelStyle_regular40_jp);
            title.setFontScale(0.85f);
            ok = new Label("もう一度", Resource.labelStyle_bold40_jp);
            ok.setFontScale(0.9f);
        } else {
            title = new Label("No video available now.\nPlease check your network\nand try again.", Resource.labelStyle_regular40);
            title.setFontScale(0.9f);
            ok = new Label("Try again", Resource.labelStyle_bold48);
            ok.setFontScale(0.75f);
        }
        title.setAlignment(Align.center);
        title.setColor(195f / 255f, 131f / 255f, 1f, 1);
        // Top edge 120 units below the panel's top; the three-line English text grows downward
        // toward the button.
        title.setPosition(getWidth() / 2f, getHeight() - 120f, Align.top);
        addActor(title);

        ok.setAlignment(Align.center);
        // Dark green, 1, 47, 10 on a 0 to 255 scale, drawn over the button image.
        ok.setColor(1f / 255f, 47f / 255f, 10f / 255f, 1f);
        LabelButton okButton = new LabelButton(ok, new Image(Resource.gameui.findRegion("popups_button_03")), 0, 10);
        // Bottom edge 30 units above the panel's bottom.
        okButton.setPosition(getWidth() / 2f, 30f, Align.bottom);
        addActor(okButton);

        // Added after the Try again button, so the close button draws above it.
        addCloseButton();

        okButton.addListener(new SoundButtonListener() {
            @Override
            public void clickEffect() {
                // The base click effect runs before either branch, so it happens whether or not
                // the dialog then closes.
                super.clickEffect();
                if (okButtonListener == null) {
                    // With no listener set, the button only dismisses the dialog.
                    dismiss();
                } else if (okButtonListener.okTo(NoADDialog.this)) {
                    close();
                }
            }
        });
    }

    public void setOkButtonListener(OkButtonListener okButtonListener) {
        this.okButtonListener = okButtonListener;
    }
}
