/*
 * Shows a label in a fixed-width box and, when the label is wider than the box, scrolls it as a
 * marquee. The constructor decides once whether scrolling is needed; if it is, it clips the box
 * and adds a copy of the label placed one padded length to the right. Each moving call slides both
 * labels left by that length. When the slide ends, whichever label has left the box jumps back
 * behind the other, so repeated calls loop the text.
 */
package game.fyy.core.component;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class RollingGroup extends Table {
    private Label label;
    private boolean ismoving;
    private float moveLength;
    private float times;
    private boolean needmove;
    private Label labelCopy;

    public RollingGroup(Label label, float width) {
        setSize(width, label.getHeight());
        this.label = label;
        if (label.getWidth() > width) {
            needmove = true;
            // 55 is the gap between the end of one label and the start of the other, and dividing
            // by 50 gives a speed of 50 units per second; e.g. a label width of 245 gives 300 and
            // 6 s.
            moveLength = label.getWidth() + 55;
            times = moveLength / 50;

            labelCopy = new Label(label.getText(), label.getStyle());
            labelCopy.setFontScale(label.getFontScaleX());
            labelCopy.setSize(label.getWidth(), label.getHeight());
            labelCopy.setX(moveLength);
            labelCopy.setColor(label.getColor());

            // Clipping hides whatever part of either label lies outside the box.
            setClip(true);
            label.clearActions();
            label.setX(0);
            addActor(label);
            addActor(labelCopy);
        } else {
            needmove = false;
            label.clearActions();
            label.setX(0);
            addActor(label);
        }

    }

    /**
     * Only valid when isNeedmove is true, because labelCopy is null otherwise. Each call moves both
     * labels left once after 1.5 s; callers check isIsmoving to avoid stacking moves.
     */
    public void moving() {
        ismoving = true;
        labelCopy.addAction(Actions.sequence(Actions.delay(1.5f), Actions.moveBy(-moveLength, 0, times)));
        // Only the label's sequence ends with the reset; both sequences use the same timings, so
        // it runs once both have stopped. After one pass the label sits at -moveLength and jumps
        // to moveLength while the copy rests at 0, so the two labels swap roles on each call.
        label.addAction(Actions.sequence(Actions.delay(1.5f), Actions.moveBy(-moveLength, 0, times), Actions.run(new Runnable() {
            @Override
            public void run() {

                if (label.getX() < -5) {
                    label.setX(moveLength);
                }
                if (labelCopy.getX() < -5) {
                    labelCopy.setX(moveLength);
                }
                ismoving = false;
            }
        })));
    }

    public boolean isIsmoving() {
        return ismoving;
    }

    public void setIsmoving(boolean ismoving) {
        this.ismoving = ismoving;
    }

    public boolean isNeedmove() {
        return needmove;
    }

    public void setNeedmove(boolean needmove) {
        this.needmove = needmove;
    }

    /**
     * Sets only the copy's text, and labelCopy is null when the label fits.
     */
    public void setCopyText(String s) {
        labelCopy.setText(s);

    }


}
