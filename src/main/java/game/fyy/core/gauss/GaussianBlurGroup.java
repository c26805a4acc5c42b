/*
 * Draws the group normally, or, while blur is on, through a two-pass blur: the children go into
 * frameBuffer1, a horizontal shader pass goes into frameBuffer2, and a vertical pass goes straight
 * to the current target. act() raises curBlurSize from 0 toward 3 at 1 unit per second while blur
 * is on and resets it to 0 as soon as it is off; that value feeds both shader uniforms. Each
 * instance owns its buffers and shaders, and dispose() releases all four.
 */
package game.fyy.core.gauss;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Group;

public class GaussianBlurGroup extends Group {
    /**
     * For a 1080×1920 screen the buffers are 270×480; integer division drops any remainder.
     */
    private final int SCALE = 4; //带里的数是指fbo的尺寸缩小的比例,这个也会影响模糊程度
    private final float speedFactor = 1f;
    private final float maxBlurSize = 3f;
    private float curBlurSize;

    private boolean isBlur;
    private ShaderProgram xBlurShader = GaussianBlurShader.createXBlurShader();
    private ShaderProgram yBlurShader = GaussianBlurShader.createYBlurShader();

    private int screenWidth;
    private int screenHeight;
    private FrameBuffer frameBuffer1;
    private FrameBuffer frameBuffer2;

    public GaussianBlurGroup(int screenWidth, int screenHeight) {
        // A global static flag: it stops ShaderProgram throwing when a uniform name is not found,
        // and it applies to every shader in the application.
        ShaderProgram.pedantic = false;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        //需要捕获ssgl异常,来选择尺寸较小的buffer
        try {
            frameBuffer1 = new FrameBuffer(Pixmap.Format.RGBA8888, screenWidth / SCALE, screenHeight / SCALE, false);
            frameBuffer2 = new FrameBuffer(Pixmap.Format.RGBA8888, screenWidth / SCALE, screenHeight / SCALE, false);
        } catch (IllegalStateException e) {
            // The fallback uses the same size with a 16-bit RGBA format.
            frameBuffer1 = new FrameBuffer(Pixmap.Format.RGBA4444, screenWidth / SCALE, screenHeight / SCALE, false);
            frameBuffer2 = new FrameBuffer(Pixmap.Format.RGBA4444, screenWidth / SCALE, screenHeight / SCALE, false);
        }
    }

    @Override
    public void act(float delta) {
        if (isBlur) {
            // Grows linearly with frame time: at 60 fps curBlurSize reaches the cap of 3 after
            // about 3 s.
            curBlurSize = Math.min(maxBlurSize, curBlurSize + speedFactor * delta);
        } else {
            // Resetting here makes each new setBlur(true) ramp up from zero again.
            curBlurSize = 0;
        }
        super.act(delta);
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (!isBlur) {
            super.draw(batch, parentAlpha);
            return;
        }
        if (!isVisible()) {
            return;
        }
        System.out.println(curBlurSize);
        batch.flush();

        //绘制到fbo1上 使用父类的方法绘制group上的内容
        frameBuffer1.begin();
        // Clears fbo1, not the screen, before the group draws into it.
        Gdx.gl.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        // super.draw renders the children with the group's own transform into fbo1.
        super.draw(batch, parentAlpha);
        batch.flush();
        frameBuffer1.end();

        //在fbo1后的纹理上应用xBLur 绘制到fbo2上
        batch.setShader(xBlurShader);
        // Uniform is the blur radius as a fraction of screen width, for example 3/1080 at full
        // blur on a 1080-wide screen.
        xBlurShader.setUniformf("uBlurBufferSize", curBlurSize / screenWidth);

        frameBuffer2.begin();
        // Stretches the quarter-size texture region to full screen size, flipped on y because
        // buffer textures are stored upside down.
        batch.draw(frameBuffer1.getColorBufferTexture(), getX(), getY(), getOriginX(), getOriginY(), screenWidth, screenHeight,
                getScaleX(), getScaleY(), getRotation(), 0, 0, screenWidth / SCALE, screenHeight / SCALE, false, true);
        batch.flush();
        frameBuffer2.end();

        //在fbo2上应用yblur 绘制到屏幕上
        batch.setShader(yBlurShader);
        yBlurShader.setUniformf("uBlurBufferSize", curBlurSize / screenHeight);
        batch.draw(frameBuffer2.getColorBufferTexture(), getX(), getY(), getOriginX(), getOriginY(), screenWidth, screenHeight,
                getScaleX(), getScaleY(), getRotation(), 0, 0, screenWidth / SCALE, screenHeight / SCALE, false, true);
        // setShader flushes pending sprites while the batch is drawing, so the vertical pass
        // renders with yBlurShader before the default shader returns.
        batch.setShader(null);

    }

    public void setBlur(boolean isBlur) {
        // Takes effect in the next act() and draw(): blur starts at zero and builds up, and
        // turning it off shows the unblurred group at once.
        this.isBlur = isBlur;
    }

    public void dispose() {
        // Frees the GPU buffers and shaders owned by this instance; the group must not be drawn
        // afterwards.
        frameBuffer2.dispose();
        frameBuffer1.dispose();
        xBlurShader.dispose();
        yBlurShader.dispose();
    }
}
