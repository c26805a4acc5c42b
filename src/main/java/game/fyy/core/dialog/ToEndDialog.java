/*
 * Builds a yes/no pop-up: a question on top and two buttons side by side, with text picked by
 * Configuration.countryJp. The public constructor supplies the quit-song question; the protected
 * one takes any pair of texts, so subclasses can reuse the same layout. Each button plays the tap
 * sound, dismisses the dialog (stack pop plus exit animation) and then calls ok or cancel on the
 * given ToEndListener.
 */
package game.fyy.core.dialog;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import game.fyy.core.Configuration;
import game.fyy.core.Resource;
import game.fyy.core.component.LabelButton;
import game.fyy.core.listener.SoundButtonListener;

/**
 * Confirms quitting a paused game. "Yes" ends the song (ToEndListener.ok), "No" goes back to the
 * pause panel (ToEndListener.cancel).
 */
public class ToEndDialog extends PopDialog {

    /**
     * Receives the answer after the dialog has already started closing.
     */
    public interface ToEndListener {
        void ok();

        void cancel();
    }

    public ToEndDialog(BaseDialogListener listener, ToEndListener toEndListener) {
        this(listener, "プレイを終了する？", "Do you really want to\nend this song?", toEndListener);
    }

    /** A yes/no question with the given Japanese and English text. */
    protected ToEndDialog(BaseDialogListener listener, String textJp, String text, final ToEndListener toEndListener) {
        // toEndListener is final so the anonymous click listeners can capture it; it is not
        // checked for null here, so a null one only shows up on the first tap.
        super(listener);

        Label title;
        Label yes;
        Label no;
        if (Configuration.countryJp) {
            title = new Label(textJp, Resource.labelStyle_regular40_jp);
            title.setFontScale(0.9f);
            yes = new Label("はい", Resource.labelStyle_bold40_jp);
            no = new Label("いいえ", Resource.labelStyle_bold40_jp);
            yes.setFontScale(0.9f);
            no.setFontScale(0.9f);
        } else {
            title = new Label(text, Resource.labelStyle_regular40);
            yes = new Label("Yes", Resource.labelStyle_semi66);
            no = new Label("No", Resource.labelStyle_semi66);
            // The size-66 style is scaled to an effective size of 36: 36/66 is about 0.545.
            yes.setFontScale(36f / 66f);
            no.setFontScale(36f / 66f);
        }
        title.setAlignment(Align.center);
        title.setColor(195f / 255f, 131f / 255f, 1f, 1);
        title.setPosition(getWidth() / 2f, getHeight() - 140, Align.top);
        addActor(title);

        yes.setAlignment(Align.center);
        no.setAlignment(Align.center);
        yes.setColor(11f / 255f, 48f / 255f, 133f / 255f, 1f);
        no.setColor(1f / 255f, 47f / 255f, 10f / 255f, 1f);
        LabelButton yesButton = new LabelButton(yes, new Image(Resource.gameui.findRegion("popups_button_02")), 0, 10);
        LabelButton noButton = new LabelButton(no, new Image(Resource.gameui.findRegion("popups_button_03")), 0, 10);
        // The buttons overlap the centre line by 15 units each: Yes ends 15 units right of centre
        // and No starts 15 units left of it. On a 600-wide panel with 200-wide buttons, Yes spans
        // 115 to 315 and No spans 285 to 485.
        yesButton.setPosition(getWidth() / 2f - yesButton.getWidth() + 15f, 30f);
        noButton.setPosition(getWidth() / 2f - 15f, 30f);
        addActor(yesButton);
        // No is added after Yes, so it is drawn on top where the two overlap.
        addActor(noButton);

        yesButton.addListener(new SoundButtonListener() {
            @Override
            public void clickEffect() {
                super.clickEffect();
                // dismiss runs before the callback, so the callback sees the dialog already popped
                // from the stack.
                dismiss();
                toEndListener.ok();
            }
        });

        noButton.addListener(new SoundButtonListener() {
            @Override
            public void clickEffect() {
                super.clickEffect();
                dismiss();
                toEndListener.cancel();
            }
        });
    }
}
