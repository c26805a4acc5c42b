/*
 * Label with an enlarged hit area: touches up to expandX beyond the left or right edge, or expandY
 * beyond the top or bottom edge, still hit it.
 */
package game.fyy.core.component;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class LabelExpand extends Label {
    private int expandX;
    private int expandY;

    public LabelExpand(CharSequence text, Label.LabelStyle style,int expandX ,int expandY) {
        super(text,style);
        this.expandX = expandX;
        this.expandY = expandY;
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // Repeats the default touchable check, so disabled labels stay untouchable.
        if (touchable && getTouchable() != Touchable.enabled) return null;
        // stock libGDX checks visibility in Actor.hit, which this replaces
        if (!isVisible()) return null;
        return x >= -expandX && x < getWidth() + expandX && y >= -expandY && y < getHeight() + expandY ? this : null;
    }
}
