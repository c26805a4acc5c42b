/*
 * Reuses ToEndDialog with a Japanese and an English prompt and turns its ok and cancel callbacks
 * into one boolean answer for the caller.
 */
package game.fyy.core.dialog;

/**
 * Confirms turning on the fixed judgment line: "Yes" gives confirm(true), "No" confirm(false).
 */
public class ConfirmFiexdLineDialog extends ToEndDialog {

    public interface ConfirmListener {
        void confirm(boolean res);
    }

    /**
     * confirmListener must not be null: both callbacks call it without a check, so a missing
     * listener fails on the first button press.
     */
    public ConfirmFiexdLineDialog(BaseDialogListener listener, final ConfirmListener confirmListener) {
        super(listener, "判定ラインを固定する？", "Fix the judgment line\nin place?", new ToEndListener() {
            @Override
            public void ok() {
                confirmListener.confirm(true);
            }

            @Override
            public void cancel() {
                confirmListener.confirm(false);
            }
        });
    }
}
