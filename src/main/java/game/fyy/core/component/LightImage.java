/*
 * Nine-patch image that, while idstart is set, draws with additive blending (source alpha, one) so
 * it brightens whatever is beneath it. The batch's earlier blend factors are restored straight
 * afterwards.
 */
package game.fyy.core.component;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class LightImage extends Image {
    private boolean idstart;

    public LightImage(NinePatch patch) {
        super(patch);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if(idstart){
            int d = batch.getBlendDstFunc();
            int s = batch.getBlendSrcFunc();
            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
            super.draw(batch, parentAlpha);
            batch.setBlendFunction(s, d);
        }else {
            super.draw(batch, parentAlpha);
        }

    }

    public boolean isIdstart() {
        return idstart;
    }

    public void setIdstart(boolean idstart) {
        this.idstart = idstart;
    }
}
