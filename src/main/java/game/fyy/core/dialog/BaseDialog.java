package game.fyy.core.dialog;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import game.fyy.core.stage.BaseStage;

/**
 * Base of the pop-up dialogs. Callers push a dialog on the stage's dialog stack and add it to the
 * stage; show() runs when it is first added. close() tells the listener (subclasses animate out,
 * then call it and remove themselves).
 */
public class BaseDialog extends Group {

    private final BaseDialogListener listener;
    private boolean shown;

    public BaseDialog(BaseDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        if (stage != null && !shown) {
            shown = true;
            show();
        }
    }

    public void show() {
    }

    public void close() {
        closed();
    }

    /** Closes without an animation: leaves the dialog stack and the stage at once. */
    public void closeimmediately() {
        if (getStage() instanceof BaseStage) {
            ((BaseStage) getStage()).getDialogStack().remove(this);
        }
        closed();
        remove();
    }

    private void closed() {
        if (listener != null) {
            listener.closed(this);
        }
    }

    public interface BaseDialogListener {
        void closed(BaseDialog dialog);
    }
}
