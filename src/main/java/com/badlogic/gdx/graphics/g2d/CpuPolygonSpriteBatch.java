package com.badlogic.gdx.graphics.g2d;

/**
 * The polygon batch the game draws with (sprites, spine skeletons and particles).
 */
public class CpuPolygonSpriteBatch extends PolygonSpriteBatch {

    public CpuPolygonSpriteBatch() {
        super();
    }
}
