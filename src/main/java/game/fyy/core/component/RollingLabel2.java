package game.fyy.core.component;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * A marquee the caller starts with moving() once isIsmoving() is false.
 */
public class RollingLabel2 extends RollingGroup {

    public RollingLabel2(Label label, float width) {
        super(label, width);
    }
}
