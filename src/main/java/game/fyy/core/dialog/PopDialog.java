/*
 * Builds a centred pop-up panel sized to its background image, with an animated entrance and exit.
 * show runs the base show, then starts the panel at scale 0.6 and alpha 0, plays a sound and grows
 * it to full size while fading in over 0.4 seconds. close blocks touches, shrinks and fades the
 * panel out over 0.25 seconds, and only then runs the base close and removes it. dismiss is what
 * the close button and subclasses' buttons use: it pops the stage's dialog stack before closing,
 * so the panel must be on a BaseStage when it runs.
 */
package game.fyy.core.dialog;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import game.fyy.core.Resource;
import game.fyy.core.audio.SoundPlayer;
import game.fyy.core.data.GameData;
import game.fyy.core.listener.SoundButtonListener;
import game.fyy.core.stage.BaseStage;

/**
 * A pop-up panel in the middle of the screen: it pops in (grows and fades in with a sound) and
 * pops out before it is removed.
 */
public class PopDialog extends BaseDialog {

    public PopDialog(BaseDialogListener listener) {
        super(listener);
        Image bg = new Image(Resource.gameui.findRegion("popups_bg_01"));
        setSize(bg.getWidth(), bg.getHeight());
        addActor(bg);
        // Origin at the centre so the scale animations in show and close grow and shrink about the
        // middle, not the bottom-left corner.
        setOrigin(Align.center);
        // Aligned by its own centre, 30 units above the screen's midpoint.
        setPosition(GameData.gameWidth / 2f, GameData.gameHeight / 2f + 30f, Align.center);
    }

    /** Leaves the stage's dialog stack and pops out. */
    protected void dismiss() {
        ((BaseStage) getStage()).getDialogStack().pop();
        // The stack entry is popped at once; the exit animation then runs inside close.
        close();
    }

    /** The close button in the top right corner, which dismisses the dialog. */
    protected void addCloseButton() {
        Image closeButton = new Image(Resource.gameui.findRegion("popups_close"));
        // Inset 30 units from the panel's top-right corner, aligned by the button's own top-right.
        closeButton.setPosition(getWidth() - 30f, getHeight() - 30f, Align.topRight);
        closeButton.setOrigin(Align.center);
        closeButton.setColor(177f / 255f, 93f / 255f, 1f, 1);
        addActor(closeButton);
        closeButton.addListener(new SoundButtonListener() {
            @Override
            public void clickEffect() {
                super.clickEffect();
                dismiss();
            }
        });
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
        // Touches stay off for the whole exit so a second tap cannot start another close.
        setTouchable(Touchable.disabled);
        addAction(Actions.sequence(
                Actions.parallel(Actions.scaleTo(0.6f, 0.6f, 0.25f, Interpolation.swingIn), Actions.fadeOut(0.25f)),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // The base close runs only after the animation ends; remove() then
                        // detaches the panel.
                        PopDialog.super.close();
                        remove();
                    }
                })));
    }
}
