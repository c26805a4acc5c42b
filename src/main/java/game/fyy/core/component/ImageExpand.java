/*
 * Image whose touch area reaches expandX past its left and right edges and expandY past the top
 * and bottom, while drawing stays unchanged. The single-margin constructor uses the same value on
 * both axes.
 */
package game.fyy.core.component;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ImageExpand extends Image {
    private int expandX;
    private int expandY;

    public ImageExpand( TextureRegion region,int expand){
        super(region);
        this.expandX = expand;
        this.expandY = expand;
    }
    public ImageExpand( TextureRegion region, int expandX ,int expandY){
        super(region);
        this.expandX = expandX;
        this.expandY = expandY;
    }
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        if (touchable && getTouchable() != Touchable.enabled) return null;
        // stock libGDX checks visibility in Actor.hit, which this replaces
        if (!isVisible()) return null;
        // For example, a 100x40 image with margin 20 accepts x from -20 up to 120 and y from -20
        // up to 60.
        return x >= -expandX && x < getWidth() + expandX && y >= -expandY && y < getHeight() + expandY ? this : null;
    }
}
