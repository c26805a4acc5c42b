/*
 * Label that swaps in MainGame's font shader only for its own draw call and then restores the
 * batch's previous shader.
 */
package game.fyy.core.util;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import game.fyy.core.MainGame;

/**
 * A label drawn with the distance-field font shader (MainGame.getShaderFont()).
 */
public class LabelDisFont extends Label {

    public LabelDisFont(CharSequence text, LabelStyle style) {
        super(text, style);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        ShaderProgram shader = MainGame.getShaderFont();
        // An uncompiled shader is not used; the label then draws with whatever shader the batch
        // already has.
        if (!shader.isCompiled()) {
            super.draw(batch, parentAlpha);
            return;
        }
        // Saved so the actors drawn after this label keep the shader they expect.
        ShaderProgram old = batch.getShader();
        batch.setShader(shader);
        super.draw(batch, parentAlpha);
        batch.setShader(old);
    }
}
