package game.fyy.core.component;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * A marquee that keeps scrolling by itself while the label is wider than the width.
 */
public class RollingLabel extends RollingGroup {

    public RollingLabel(Label label, float width) {
        super(label, width);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (isNeedmove() && !isIsmoving()) moving();
    }
}
