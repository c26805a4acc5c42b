package game.fyy.core.label;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * A label whose line height is changed by a number of font pixels (negative = lines closer).
 */
public class Label4 extends Label {
    private float modLineHeight;

    public Label4(CharSequence text, LabelStyle style) {
        super(text, style);
    }

    public void setModLineHeight(float modLineHeight) {
        this.modLineHeight = modLineHeight;
        invalidateHierarchy();
    }

    @Override
    public void layout() {
        // The font is shared: its line step is changed only while this label lays out.
        BitmapFont.BitmapFontData data = getStyle().font.getData();
        float down = data.down;
        data.down -= modLineHeight;
        super.layout();
        data.down = down;
    }

    @Override
    public float getPrefWidth() {
        BitmapFont.BitmapFontData data = getStyle().font.getData();
        float down = data.down;
        data.down -= modLineHeight;
        float width = super.getPrefWidth();
        data.down = down;
        return width;
    }

    @Override
    public float getPrefHeight() {
        BitmapFont.BitmapFontData data = getStyle().font.getData();
        float down = data.down;
        data.down -= modLineHeight;
        float height = super.getPrefHeight();
        data.down = down;
        return height;
    }
}
