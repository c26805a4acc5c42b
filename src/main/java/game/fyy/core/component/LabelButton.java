package game.fyy.core.component;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

/**
 * A button of the background image's size with the label laid over it, moved by
 * (offsetX, offsetY) from the centre.
 */
public class LabelButton extends Group {

    public LabelButton(Label label, Image bg, int offsetX, int offsetY) {
        setSize(bg.getWidth(), bg.getHeight());
        setOrigin(Align.center);
        bg.setPosition(0, 0);
        addActor(bg);
        // Callers centre the label's text; it gets the button's size so the text sits in the middle.
        label.setSize(getWidth(), getHeight());
        label.setPosition(offsetX, offsetY);
        addActor(label);
    }
}
