/*
 * Draws a texture region as a radial wipe: a triangle fan centred on the region sweeps from the
 * bottom middle through the left, top and right edges and back to the bottom middle as percent
 * goes from 0 to 1. The constructor fixes six vertices, the centre and then the perimeter points
 * in sweep order, each with its texture coordinate. draw keeps only as many of them as the current
 * percent needs, adds one edge point and renders them with its own shader and mesh. Because draw
 * issues GL calls directly, it ends the batch first and begins it again afterwards. setPercent
 * clamps the value that draw reads.
 */
package game.fyy.core.component;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import game.fyy.core.MainGame;

public class ProgressImpl3 extends Actor {

    public static final int COLOR_COMPONENTS = 4;
    private static final int MAX_INDICES = 0;
    /**
     * Room for the centre, five perimeter points and the moving edge point; draw never passes more
     * than 7.
     */
    private static final int MAX_VERTICES = 7;
    public static final int POSITION_COMPONENTS = 2;
    public static final int TEXCOORD_COMPONENTS = 2;
    private static final int TOTAL_COMPONENTS = 5;
    private Vector2 last;
    private float percent;
    protected int idx = 0;
    /**
     * Reused on each draw to hold projection times transform.
     */
    private Matrix4 matrix4 = new Matrix4();
    private Mesh mesh;
    /**
     * Holds the six fixed vertices at 5 floats each, in fan order. The last 5-float slot is never
     * written here, because draw builds the edge point in its own array.
     */
    private float[] vertices;
    private float height;
    private float width;
    private TextureRegion region;
    private ShaderProgram shader;
    /**
     * Region texture bounds, read once at construction; draw uses them to map local positions to
     * texture coordinates.
     */
    float u;
    float v;
    float u2;
    float v2;

    public ProgressImpl3(TextureRegion region) {
        this.region = region;
        shader = MainGame.getShader();
        VertexAttribute attributes[] = new VertexAttribute[3];
        // A packed colour takes one float, so a vertex is 5 floats.
        attributes[0] = new VertexAttribute(Usage.Position, POSITION_COMPONENTS, "a_position");
        attributes[1] = new VertexAttribute(Usage.ColorPacked, COLOR_COMPONENTS, "a_color");
        attributes[2] = new VertexAttribute(Usage.TextureCoordinates, TEXCOORD_COMPONENTS, "a_texCoord0");
        // Non-indexed vertex-array mesh sized for up to seven vertices; draw replaces its data
        // every frame.
        mesh = new Mesh(Mesh.VertexDataType.VertexArray, false, MAX_VERTICES, MAX_INDICES, attributes);
        width = region.getRegionWidth();
        height = region.getRegionHeight();
        setSize(this.width,this.height);
        vertices = new float[MAX_VERTICES * TOTAL_COMPONENTS];
        u = region.getU();
        v = region.getV();
        u2 = region.getU2();
        v2 = region.getV2();
        float color = getColor().toFloatBits();
        // Vertex 0 is the fan centre, and its texture coordinate works out to the middle of the
        // region, e.g. u + 0.5*(u2-u).
        vertices[0] = width / 2;
        vertices[1] = height / 2;
        vertices[2] = color;
        vertices[3] = u + (width / 2) / width * (u2 - u);
        // v is measured from v2 because local y grows upward while region v grows downward, so y =
        // 0 maps to v2 and y = height maps to v.
        vertices[4] = v2 - (height / 2) / height * (v2 - v);

        // Vertex 1, the bottom middle, is where the sweep starts and ends.
        vertices[5] = width / 2;
        vertices[6] = 0;
        vertices[7] = color;
        vertices[8] = u + (width / 2) / width * (u2 - u);
        vertices[9] = v2;

        // Vertices 2 to 5 are the bottom-left, top-left, top-right and bottom-right corners, in
        // the order the edge point passes them.
        vertices[10] = 0;
        vertices[11] = 0;
        vertices[12] = color;
        vertices[13] = u;
        vertices[14] = v2;

        vertices[15] = 0;
        vertices[16] = height;
        vertices[17] = color;
        vertices[18] = u;
        vertices[19] = v2 - (height) / height * (v2 - v);

        vertices[20] = width;
        vertices[21] = height;
        vertices[22] = color;
        vertices[23] = u + (width) / region.getRegionWidth() * (u2 - u);
        vertices[24] = v2 - height / height * (v2 - v);

        vertices[25] = width;
        vertices[26] = 0;
        vertices[27] = color;
        vertices[28] = u + width / width * (u2 - u);
        vertices[29] = v2;
    }

    private Vector2 getUV(TextureRegion region, float x, float y) {
        float u, v, u2, v2;
        u = region.getU();
        v = region.getV();
        u2 = region.getU2();
        v2 = region.getV2();
        return new Vector2(u + x / region.getRegionWidth() * (u2 - u), v2 - y / region.getRegionHeight() * (v2 - v));

    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The batch has to be ended before the mesh is drawn directly. Ending it also flushes the
        // sprites queued so far, so they are drawn before this fan.
        batch.end();
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        //禁止深度
        Gdx.gl.glDepthMask(false);
        // The fan uses the same projection and transform as the batch, so it lines up with
        // sprites; the actor position is added to each vertex below.
        matrix4.set(batch.getProjectionMatrix()).mul(batch.getTransformMatrix());
        float x = 0, y = 0;
        int count = 3;
        // Each band of percent puts the edge point on one side; the bands change at the corners,
        // whose angle is 0.125 of a turn for a square region. count is the number of fixed
        // vertices passed plus the edge point. Example: percent 0.1 gives an angle of 36°, so x =
        // width/2 - 0.727*height/2.
        float corner = (float) (Math.atan2(width / 2, height / 2) / (2 * Math.PI));
        // Bottom edge, left of centre: the angle is percent*360 measured from straight down, so x
        // moves from width/2 toward 0 while y stays 0.
        if (percent < corner) {
            x = (float) (width / 2 - Math.tan(Math.toRadians(percent * 360)) * height / 2);
            y = 0;
            count = 3;
        } else if (percent < 0.5f - corner) {
            // Left edge: here the angle is measured from the horizontal through the centre, so y
            // rises from the bottom corner and reaches height/2 at exactly 0.25.
            if(percent<0.25f){
                y = (float) (height / 2 - Math.tan(Math.toRadians((0.25f-percent) * 360)) * width / 2);
            }else {
                y = (float) (height / 2 + Math.tan(Math.toRadians((percent-0.25f) * 360)) * width / 2);
            }
            x = 0;
            count = 4;
        } else if (percent < 0.5f + corner) {
            if(percent<0.50f){
                // Top edge: x runs left to right and passes width/2 at percent 0.5.
                x = (float) (width / 2 - Math.tan(Math.toRadians((0.5f-percent) * 360)) * height / 2);
            }else {
                x = (float) (width / 2 + Math.tan(Math.toRadians((percent-0.5f) * 360)) * height / 2);
            }

            y = height;
            count = 5;
        } else if (percent < 1 - corner) {
            // Right edge: y falls from the top corner toward the bottom, passing height/2 at 0.75.
            x = width;
            if(percent<0.75f){
                y = (float) (height / 2 + Math.tan(Math.toRadians((0.75f-percent) * 360)) * width / 2);
            }else{
                y = (float) (height / 2 - Math.tan(Math.toRadians((percent-0.75f) * 360)) * width / 2);
            }
            count = 6;
        } else {
            // The last band also covers percent 1, where tan(0) puts the point at (width/2, 0), so
            // all seven vertices close the full shape. At percent 0 the first band gives that same
            // point with count 3, a zero-area fan that draws nothing.
            x = (float) (width / 2 + Math.tan(Math.toRadians((1 - percent) * 360)) * height / 2);
            y = 0;
            count = 7;
        }
        // A new array is made on each draw, sized to exactly count vertices.
        float[] vs = new float[count * TOTAL_COMPONENTS];
        TextureRegion firstRegion = region;
        float originX = getX();
        float originY = getY();
        float color = getColor().toFloatBits();
        int idx = 0;
        int i = 0;
        int j = 0;
        // Copies the first count-1 fixed vertices, shifted by the actor position and given the
        // current colour; idx ends at the offset of the edge point.
        for (j = 0; j < count - 1; j++) {
            i = 5 * j;
            vs[i + 0] = originX + vertices[i + 0];
            vs[i + 1] = originY + vertices[i + 1];
            vs[i + 2] = color;
            vs[i + 3] = vertices[i + 3];
            vs[i + 4] = vertices[i + 4];
            idx += 5;
        }
        // last vertex follows the current progress edge point
        vs[idx + 0] = originX + x;
        vs[idx + 1] = originY + y;
        vs[idx + 2] = color;
        // The edge point uses the same texture mapping as the fixed vertices, e.g. x = width/4
        // gives u + 0.25*(u2-u).
        vs[idx + 3] = u + x / (width) * (u2 - u);
        vs[idx + 4] = v2 - y / (height) * (v2 - v);

        // Binds the region texture; u_texture below is pointed at texture unit 0.
        firstRegion.getTexture().bind();
        shader.begin();
        shader.setUniformMatrix("u_projTrans", matrix4);
        shader.setUniformi("u_texture", 0);

        mesh.setVertices(vs, 0, vs.length);
        // The fan starts at vertex 0, the centre, so each further vertex adds one wedge.
        mesh.render(shader, GL20.GL_TRIANGLE_FAN, 0, count);
        shader.end();
        // Restores depth writes and begins the batch again, so later actors find the batch drawing
        // as before.
        Gdx.gl.glDepthMask(true);
        batch.begin();
    }

    public void setPercent(float percent) {
        // Clamped to [0, 1] so that draw's bands cover every stored value, e.g. 1.4 becomes 1.
        this.percent = percent;
        if (this.percent < 0)
            this.percent = 0;

        if (this.percent > 1)
            this.percent = 1;

    }

    public float getPercent() {
        return percent;
    }
}
