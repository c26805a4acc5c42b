package game.fyy.core.component;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * Label of the Christmas skin.
 */
public class ChristmasLabel extends Label {

    public ChristmasLabel(CharSequence text, LabelStyle style) {
        super(text, style);
    }
}
