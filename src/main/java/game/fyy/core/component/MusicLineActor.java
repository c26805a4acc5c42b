package game.fyy.core.component;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Spectrum line above the play field; draws like MusicPiontActor.
 */
public class MusicLineActor extends MusicPiontActor {

    public MusicLineActor(TextureRegion region) {
        super(region);
    }
}
