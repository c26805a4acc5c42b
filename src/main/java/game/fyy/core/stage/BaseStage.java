/*
 * Scene2d stage extended with a stack of open dialogs and hooks that its screen calls: initAction
 * on show, closeAction on end, and pause and resume. Each dialog is pushed on the stack and added
 * above a dimming layer, and the dialog's closed callback removes that layer. The back key pops
 * and closes the top dialog; only a NewMainStage with no dialog open shows the quit dialog
 * instead.
 */
package game.fyy.core.stage;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.Stack;

import game.fyy.core.Configuration;
import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.data.GameData;
import game.fyy.core.data.MainMusicInstance;
import game.fyy.core.data.SongData;
import game.fyy.core.dialog.BaseDialog;
import game.fyy.core.dialog.MultiDialog;
import game.fyy.core.dialog.QuitDialog;

/**
 * Base of the screen stages. Keeps the open dialogs on a stack: the back key closes the top one,
 * and on the main menu with none open it asks whether to quit.
 */
public abstract class BaseStage extends Stage {

    protected MainGame mainGame;
    /**
     * Fetched from MainGame once, at construction.
     */
    protected MainMusicInstance audition;
    /**
     * Reset to 0 by setStateStart; subclasses read and change it.
     */
    protected int soundState;
    protected float volume;
    protected Image bg;
    /**
     * Top of the stack is the newest dialog; back closes dialogs in reverse order of opening.
     */
    private final Stack<BaseDialog> dialogStack = new Stack<>();

    public BaseStage(MainGame mainGame, Viewport viewport, Batch batch) {
        super(viewport, batch);
        this.mainGame = mainGame;
        audition = mainGame.getMusic();
    }

    public abstract void initAction();

    public abstract void closeAction();

    public abstract void showAction();

    public abstract void resume();

    /**
     * Empty by default, so a subclass overrides it only when it needs to.
     */
    public void pause() {
    }

    public Stack<BaseDialog> getDialogStack() {
        return dialogStack;
    }

    /** Opens the difficulty list of a song that has several difficulties. */
    public void showMultiDialog(SongData songData) {
        // The black layer is added before the dialog, so it dims everything below the dialog and
        // not the dialog itself.
        final Image black = blackLayer();
        MultiDialog dialog = new MultiDialog(mainGame, new BaseDialog.BaseDialogListener() {
            @Override
            public void closed(BaseDialog dialog) {
                // Closing removes only the layer; the dialog's own removal is left to the dialog.
                black.remove();
            }
        }, songData, null);
        dialog.setName("multiDialog");
        addActor(black);
        // Pushed before it is shown, so a back press straight after opening already finds it.
        dialogStack.push(dialog);
        addActor(dialog);
    }

    /** The audition starts from its initial sound state. */
    public void setStateStart() {
        soundState = 0;
    }

    /** Shows a short hint that the song went to the favourites (the given actor, or a label). */
    public void addFavoriteLabel(Actor label) {
        // A null argument gets the default text in the Japanese or the other label style,
        // following Configuration.countryJp.
        if (label == null) {
            label = new Label("Added to Favorite", Configuration.countryJp ? Resource.labelStyle_regular40_jp : Resource.labelStyle_regular40);
        }
        label.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
        // Starts fully transparent so the fade-in begins from nothing.
        label.getColor().a = 0;
        addActor(label);
        // Visible for about 1.5 s in total: 0.2 s fade-in, 1 s hold and 0.3 s fade-out, after
        // which the label removes itself.
        label.addAction(Actions.sequence(Actions.fadeIn(0.2f), Actions.delay(1f), Actions.fadeOut(0.3f), Actions.removeActor()));
    }

    @Override
    public boolean keyDown(int keyCode) {
        if (keyCode == Input.Keys.BACK) {
            // A dialog opened on any stage is closed before anything else happens.
            if (!dialogStack.isEmpty()) {
                dialogStack.pop().close();
                return true;
            }
            // Other stages with no dialog let back fall through to the plain Stage handling below.
            if (this instanceof NewMainStage) {
                showQuitDialog();
                return true;
            }
        }
        // All other keys, and unhandled back presses, go to the stage's focused actors as usual.
        return super.keyDown(keyCode);
    }

    private void showQuitDialog() {
        final Image black = blackLayer();
        QuitDialog dialog = new QuitDialog(new BaseDialog.BaseDialogListener() {
            @Override
            public void closed(BaseDialog dialog) {
                black.remove();
            }
        });
        dialog.setName("quitDialog");
        addActor(black);
        dialogStack.push(dialog);
        addActor(dialog);
    }

    private Image blackLayer() {
        // Covers the whole game area at 75% opacity.
        Image black = new Image(Resource.gameui.findRegion("bg_black"));
        black.setSize(GameData.gameWidth, GameData.gameHeight);
        black.getColor().a = 0.75f;
        return black;
    }
}
