/*
 * Renders the group's children into an offscreen buffer at 0.2 of the group's size, blurs it with
 * a horizontal and then a vertical shader pass, and draws the result over the group at alpha
 * blurProgress. The frame buffers and shaders are static: the first instance that manages to
 * allocate them creates them, and every later instance reuses them, so their size comes from that
 * first group. draw() saves the batch matrices, the bound framebuffer, the viewport and the blend
 * functions, and restores them after the offscreen passes. The children are drawn normally when
 * blurProgress is below 1 or no buffer exists. When blurProgress is 0 or below, only the plain
 * children are drawn.
 */
package game.fyy.core.gauss;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class BlurGroup3 extends Group {
    /**
     * Shared by all instances; frameBuffer1 holds the children and later the final result, and
     * frameBuffer2 holds the horizontal pass.
     */
    static FrameBuffer frameBuffer1;
    static FrameBuffer frameBuffer2;

    static ShaderProgram xBlurShader;
    static ShaderProgram yBlurShader;

    /**
     * Buffer size factor: a 1000×500 group gets 200×100 buffers, and the shrink also widens the
     * blur.
     */
    float scale = 0.2f;

    /**
     * glGetIntegerv writes through native code, so the buffer is direct and in native byte order;
     * the viewport query fills four of its sixteen ints.
     */
    static IntBuffer intbuf = ByteBuffer.allocateDirect(16 * 4).order(ByteOrder.nativeOrder()).asIntBuffer();

    public BlurGroup3(int width, int height) {
        setSize(width, height);

        // Later instances stop here and reuse the existing static buffers, even when their own
        // width and height differ.
        if (frameBuffer1 != null) return;
        // Create a FrameBuffer with no depth buffer, to save GPU memory.
        if (Gdx.graphics.getBufferFormat().r == 8) { // If 32 bit texture color format enabled
            try {
                frameBuffer1 = new FrameBuffer(Pixmap.Format.RGBA8888, (int)(width * scale), (int)(height * scale), false);
                frameBuffer2 = new FrameBuffer(Pixmap.Format.RGBA8888, (int)(width * scale), (int)(height * scale), false);
            } catch(Throwable t) {
                // Falls back to RGB565 below
            }
        }

        if (frameBuffer1 == null) {
            // Retry to create a FrameBuffer, but now with a RGB565 texture color format
            try {
                frameBuffer1 = new FrameBuffer(Pixmap.Format.RGB565, (int)(width * scale), (int)(height * scale), false);
                frameBuffer2 = new FrameBuffer(Pixmap.Format.RGB565, (int)(width * scale), (int)(height * scale), false);
            } catch(Throwable t) {
                // Lets return if FrameBuffer can't be created
            }
        }

        // If neither format could be allocated, the shaders are never loaded and draw() falls back
        // to plain child drawing.
        if (frameBuffer1 == null) return;

        // The shaders are created once, together with the first successful buffers.
        if (xBlurShader != null) return;

        xBlurShader = new ShaderProgram(Gdx.files.internal("shader/xblur.vert"), Gdx.files.internal("shader/xblur.frag"));
        yBlurShader = new ShaderProgram(Gdx.files.internal("shader/yblur.vert"), Gdx.files.internal("shader/yblur.frag"));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    static Field worldTransformField;
    static {
        try {
            // Reflection reaches Group's private worldTransform so draw() can reset it to identity
            // before drawing the children into the buffer.
            worldTransformField = Group.class.getDeclaredField("worldTransform");
            worldTransformField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    private Matrix4 computedTransform = new Matrix4();

    public boolean blur;

    Matrix4 blurOldProject = new Matrix4();
    Matrix4 blurOldTransform = new Matrix4();
    private Affine2 blurWorldTransform = new Affine2();
    /**
     * Alpha of the blurred overlay, and the switch between showing the plain children (below 1)
     * and showing only the blur (at 1).
     */
    float blurProgress = 1f;

    /**
     * Identity matrix used as the batch transform during the offscreen passes.
     */
    Matrix4 idt = new Matrix4();
    float btime = 0.3f;

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (blurProgress < 1 || frameBuffer1 == null) {
            super.draw(batch, parentAlpha);
        }

        if (blurProgress <= 0) return;

        if (frameBuffer1 == null) return;

        // Flushes first so sprites already batched render with the old matrices into the old
        // target.
        batch.flush();

        blurOldProject.set(batch.getProjectionMatrix());
        blurOldTransform.set(batch.getTransformMatrix());
        // Saves whatever framebuffer is bound, so nested offscreen rendering gets its own target
        // back instead of the screen.
        Gdx.gl.glGetIntegerv(GL20.GL_FRAMEBUFFER_BINDING, intbuf);
        int prevFrameBuffer = intbuf.get(0);

        Gdx.gl.glGetIntegerv(GL20.GL_VIEWPORT, intbuf);
        int prevViewportX = intbuf.get(0);
        int prevViewportY = intbuf.get(1);
        int prevViewportWidth = intbuf.get(2);
        int prevViewportHeight = intbuf.get(3);
        // Maps group-local coordinates 0..width, 0..height onto the whole buffer.
        batch.getProjectionMatrix().setToOrtho2D(0, 0, getWidth(), getHeight());
        batch.setTransformMatrix(idt);
        batch.setShader(null);

        // Set up scene world and begin rendering it to the FBO
        int srcFunc = batch.getBlendSrcFunc();
        int dstFunc = batch.getBlendDstFunc();
        int srcFuncAlpha = batch.getBlendSrcFuncAlpha();
        int dstFuncAlpha = batch.getBlendDstFuncAlpha();

        // Shrinks the stage viewport to the buffer's pixel size; on a 1080×1920 screen that is
        // 216×384.
        getStage().getViewport().update((int)(Gdx.graphics.getWidth() * scale), (int)(Gdx.graphics.getHeight()* scale ), false);

        frameBuffer1.begin();
        Gdx.gl.glClearColor(1, 1, 1, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT); // clear screen so there's no content from last items

        try {
            // An identity world transform makes the children draw at group-local coordinates,
            // matching the projection set above.
            blurWorldTransform = (Affine2) worldTransformField.get(this);
            blurWorldTransform.idt();
        } catch (IllegalAccessException e) {
            blurWorldTransform = new Affine2();
            e.printStackTrace();
        }
        drawChildren(batch, parentAlpha);
        batch.flush();
        frameBuffer1.end();
        // Colour blends by source alpha, and destination alpha uses GL_ONE, so alpha already in
        // the buffer is added to rather than scaled down.
        batch.setBlendFunctionSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_SRC_ALPHA, GL20.GL_ONE);

        frameBuffer2.begin();
        // Do horizontal blur
        batch.setShader(xBlurShader);
        // One texel step in texture space: 1 / (width × scale), for example 1/200 for a 1000-wide
        // group.
        xBlurShader.setUniformf("uBlurBufferSize", 1f/getWidth() / scale);
        // The negative height flips the quad, because a frame buffer texture is stored upside down
        // relative to the batch's y axis.
        batch.draw(frameBuffer1.getColorBufferTexture(), 0, getHeight(), getWidth(), -getHeight());
        batch.flush();
        frameBuffer2.end();

        // frameBuffer1's first contents were already read in the horizontal pass, so it is reused
        // as the target of the vertical pass.
        frameBuffer1.begin();
        // Do vertical blur
        batch.setShader(yBlurShader);
        yBlurShader.setUniformf("uBlurBufferSize", 1f/getHeight() / scale);
        batch.draw(frameBuffer2.getColorBufferTexture(), 0, getHeight(), getWidth(), -getHeight());
        batch.flush();
        frameBuffer1.end();

        // Change Viewport and screen bounds back
        batch.setBlendFunctionSeparate(srcFunc, dstFunc, srcFuncAlpha, dstFuncAlpha);
        // Rebinds the saved framebuffer and viewport, because FrameBuffer.end() switches back to
        // the default framebuffer and the full-screen viewport.
        Gdx.gl20.glBindFramebuffer(GL20.GL_FRAMEBUFFER, prevFrameBuffer);
        Gdx.gl20.glViewport(prevViewportX, prevViewportY, prevViewportWidth, prevViewportHeight);

        // Restores the stage viewport to the full back-buffer size.
        getStage().getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        batch.getProjectionMatrix().set(blurOldProject);
        batch.setTransformMatrix(blurOldTransform);
        batch.setShader(null);

        // Places the blurred quad using the group's position, scale and rotation in its parent's
        // coordinates.
        applyTransform(batch, computeTransform());
        // The tint alpha fades the blurred image in proportion to blurProgress.
        batch.setColor(1, 1, 1, blurProgress);

        batch.draw(frameBuffer1.getColorBufferTexture(), 0, getHeight(), getWidth(), -getHeight());

        resetTransform(batch);

        batch.setShader(null);
        batch.flush();

        // Resets the batch colour so actors drawn later are not tinted by blurProgress.
        batch.setColor(1, 1, 1, 1);
    }
}
