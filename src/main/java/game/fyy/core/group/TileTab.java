/*
 * A text tab built from two labels of the same text: a bright one and a tinted dark one, with only
 * one visible at a time. The group's width follows the visible label's preferred width. Hit
 * testing is widened sideways by expand, so narrow tabs are easier to tap.
 */
package game.fyy.core.group;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import game.fyy.core.Configuration;
import game.fyy.core.Resource;

public class TileTab extends Group {
    private Label bright;
    private Label dark;
    /**
     * An extra touch margin on both the left and right edges; the vertical bounds stay at the
     * group's height.
     */
    private float expand;

    public TileTab(String text, float expand) {
        this.expand = expand;
        if (Configuration.countryJp) {
            bright = new Label(text, Resource.labelStyle_tab32_jp);
            dark = new Label(text, Resource.labelStyle_medium40_jp);
            dark.setAlignment(Align.center);
            dark.setFontScale(0.65f);
        } else {
            bright = new Label(text, Resource.labelStyle_x);
            dark = new Label(text, Resource.labelStyle_medium40);
            dark.setAlignment(Align.center);
            dark.setFontScale(0.7f);
        }
        bright.setAlignment(Align.center);
        dark.setColor(195f / 255, 131f / 255, 255f / 255, 1);
        addActor(bright);
        addActor(dark);
        bright.setVisible(false);
        // Height is fixed at 84; width starts from the dark label because it is the one shown
        // first.
        setSize(dark.getPrefWidth(), 84);
        dark.setPosition(getWidth() / 2, getHeight() / 2 - 8, Align.center);
        bright.setPosition(getWidth() / 2, getHeight() / 2 + 14, Align.center);
        setOrigin(Align.center);
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        if (touchable && getTouchable() != Touchable.enabled) return null;
        // stock libGDX checks visibility in Actor.hit, which this replaces
        if (!isVisible()) return null;

        // Example: width 100 and expand 20 accept x from -20 up to but not including 120.
        return x >= -expand && x < getWidth() + expand && y >= 0 && y < getHeight() ? this : null;
    }

    public void setBright(boolean bright2) {
        if (bright2) {
            bright.setVisible(true);
            dark.setVisible(false);
            // Width changes before the labels are repositioned, so both are centred on the new
            // width.
            setWidth(bright.getPrefWidth());
        } else {
            bright.setVisible(false);
            dark.setVisible(true);
            setWidth(dark.getPrefWidth());
        }
        dark.setPosition(getWidth() / 2, getHeight() / 2 - 8, Align.center);
        bright.setPosition(getWidth() / 2, getHeight() / 2 + 14, Align.center);
    }

    /**
     * Same as setBright, except the bright label sits 20 above centre instead of 14.
     */
    public void setBright2(boolean bright2) {
        if (bright2) {
            bright.setVisible(true);
            dark.setVisible(false);
            setWidth(bright.getPrefWidth());
        } else {
            bright.setVisible(false);
            dark.setVisible(true);
            setWidth(dark.getPrefWidth());
        }
        dark.setPosition(getWidth() / 2, getHeight() / 2 - 8, Align.center);
        bright.setPosition(getWidth() / 2, getHeight() / 2 + 20, Align.center);
    }
}
