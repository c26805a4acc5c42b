package game.fyy.core.dialog;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import game.fyy.core.Configuration;
import game.fyy.core.MainGame;
import game.fyy.core.Resource;

/**
 * Copyright note opened from the settings page; the close button pops it.
 */
public class CopyRightDialog extends PopDialog {

    public CopyRightDialog(MainGame game, BaseDialogListener listener) {
        super(listener);

        Label title;
        Label text;
        // Each language has its own fonts, and each gets its own font scale below.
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
        // Light violet, 195, 131, 255 on a 0 to 255 scale, the same title colour NoADDialog uses.
        title.setColor(195f / 255f, 131f / 255f, 1f, 1);
        // Anchored by its top edge 40 units below the panel's top, so larger text grows downward.
        title.setPosition(getWidth() / 2f, getHeight() - 40f, Align.top);
        addActor(title);

        text.setAlignment(Align.center);
        // Centred 20 units below the panel's middle, which keeps the two-line body clear of the
        // title.
        text.setPosition(getWidth() / 2f, getHeight() / 2f - 20f, Align.center);
        addActor(text);

        // Added last, so the close button draws above both labels.
        addCloseButton();
    }
}
