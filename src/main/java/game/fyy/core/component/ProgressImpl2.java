/*
 * Draws a radial "clock wipe" of a texture region as a triangle fan with its own mesh and shader.
 * The constructor builds a centre vertex plus eight perimeter points, going clockwise from top
 * centre around the region's edge. setPercent converts the percent into the point where the sweep
 * edge crosses the perimeter. Each draw pauses the batch, renders the centre, the perimeter points
 * already passed and that edge point, then resumes the batch.
 */
package game.fyy.core.component;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Mesh.VertexDataType;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import game.fyy.core.MainGame;

public class ProgressImpl2 extends Actor{
	public static final int POSITION_COMPONENTS = 2;
	public static final int COLOR_COMPONENTS = 4;
	public static final int TEXCOORD_COMPONENTS = 2;
	private static final int MAX_INDICES = 0;
	private static final int MAX_VERTICES = 10;
	/**
	 * Each vertex takes 5 floats: x, y, one float packing the four colour bytes, u and v. This is
	 * why the offsets below use 0, 1, 2, 3 and 4.
	 */
	private static final int TOTAL_COMPONENTS = 5;
	
	protected int idx = 0;
	private float[] vertices;
	private TextureRegion region;
	private ShaderProgram shader;
	private Mesh mesh;
	private Matrix4 matrix4 = new Matrix4();
	private Vector2 last;
	private float percent;
	public ProgressImpl2(TextureRegion region) {
		this.region = region;
		shader = MainGame.getShader();
		// With zero indices the fan is drawn straight from vertex order, so the order of the
		// perimeter points sets the sweep direction.
		mesh = new Mesh(VertexDataType.VertexArray, false, MAX_VERTICES, MAX_INDICES,
				new VertexAttribute(Usage.Position, POSITION_COMPONENTS, "a_position"),
				new VertexAttribute(Usage.ColorPacked, COLOR_COMPONENTS, "a_color"),
				new VertexAttribute(Usage.TextureCoordinates, TEXCOORD_COMPONENTS, "a_texCoord0"));
		float w = region.getRegionWidth();
		float h = region.getRegionHeight();
		setSize(w, h);
		vertices = new float[MAX_VERTICES*TOTAL_COMPONENTS];
		vertices[0] = 0f; //center
		vertices[1] = 0f;
		
		vertices[TOTAL_COMPONENTS + 0] = 0; //top center
		vertices[TOTAL_COMPONENTS + 1] = h/2;
		
		vertices[2*TOTAL_COMPONENTS + 0] = w/2;  //top right
		vertices[2*TOTAL_COMPONENTS + 1] = h/2 ;
		
		vertices[3*TOTAL_COMPONENTS + 0] = w/2;  //middle right
		vertices[3*TOTAL_COMPONENTS + 1] = 0;
		
		vertices[4*TOTAL_COMPONENTS + 0] = w/2; //bottom right
		vertices[4*TOTAL_COMPONENTS + 1] = -h/2;
		
		vertices[5*TOTAL_COMPONENTS + 0] = 0; //bottom center
		vertices[5*TOTAL_COMPONENTS + 1] = -h/2;
		
		vertices[6*TOTAL_COMPONENTS + 0] = -w/2; //bottom left
		vertices[6*TOTAL_COMPONENTS + 1] = -h/2;
		
		vertices[7*TOTAL_COMPONENTS + 0] = -w/2; //middle left
		vertices[7*TOTAL_COMPONENTS + 1] = 0;
		
		vertices[8*TOTAL_COMPONENTS + 0] = -w/2; //top left
		vertices[8*TOTAL_COMPONENTS + 1] = h/2;
		
		//调整点位置
		for(int i = 0; i < MAX_VERTICES-1;i++){
			vertices[i*TOTAL_COMPONENTS+0]+= w/2;
			vertices[i*TOTAL_COMPONENTS+1]+= h/2;
			Vector2 uv = getUV(region, vertices[i*TOTAL_COMPONENTS+0], vertices[i*TOTAL_COMPONENTS+1]);  //根据点求UV坐标
			vertices[i*TOTAL_COMPONENTS+3] = uv.x;  //UV
			vertices[i*TOTAL_COMPONENTS+4] = uv.y;
		}
		setPercent(0);
	}
	
	private Vector2 getUV(TextureRegion region,float x,float y){
		float u = region.getU();
		float v = region.getV();
		float u2 = region.getU2();
		float v2 = region.getV2();
		
		u = u+x/region.getRegionWidth()*(u2-u);
		// V is flipped because y grows upward while texture v grows downward, so y = 0 maps to v2.
		v = v2 - y/region.getRegionHeight()*(v2-v);
		return new Vector2(u,v);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The batch must be ended before raw GL drawing and begun again at the end, or its pending
		// sprites and state would mix with this mesh.
		batch.end();
		
		Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        Gdx.gl.glDepthMask(false);
        matrix4.set(batch.getProjectionMatrix()).mul(batch.getTransformMatrix());
        // The fan needs the centre, the top-centre start, one point per full eighth passed and the
        // edge point. At percent 0.3, 0.3 * 8 = 2.4 gives 5 vertices; at 1 the raw 11 is capped to
        // 10, which closes the circle back at top centre.
        int count = 3+(int)(percent*8);
        if(count>MAX_VERTICES){
        	count = MAX_VERTICES;
        }
        int sizeLength = TOTAL_COMPONENTS*count;
        float verts[] = new float[sizeLength];
        float originX = getX();
        float originY = getY();
        // Only the actor's x, y and colour reach the mesh; its rotation and scale are not applied,
        // and the batch transform comes in through the matrix.
        float color = getColor().toFloatBits();
        int index = 0;
        for(int i = 0; i < count-1; i++){
        	verts[i*TOTAL_COMPONENTS+0] = vertices[i*TOTAL_COMPONENTS+0]+originX;
        	verts[i*TOTAL_COMPONENTS+1] = vertices[i*TOTAL_COMPONENTS+1]+originY;
        	verts[i*TOTAL_COMPONENTS+2] = color; 
        	verts[i*TOTAL_COMPONENTS+3] = vertices[i*TOTAL_COMPONENTS+3];
        	verts[i*TOTAL_COMPONENTS+4] = vertices[i*TOTAL_COMPONENTS+4];
        	index+=5;
        }
        // The constructor's setPercent(0) always sets last, so the final slot of verts is always
        // filled.
        if(last != null){
        	verts[index+0] = originX+last.x;
        	verts[index+1] = originY+last.y;
        	verts[index+2] = color;
        	Vector2 uv = getUV(region, last.x, last.y);
        	verts[index+3] = uv.x;
        	verts[index+4] = uv.y;
        	index += 5;
        }
        
        //绑定纹理
		region.getTexture().bind();
		
		shader.begin();
		shader.setUniformMatrix("u_projTrans", matrix4);
		shader.setUniformi("u_texture", 0);
		
		mesh.setVertices(verts, 0, sizeLength);
		// At percent 0 the three vertices are the centre and top centre twice, a zero-area
		// triangle that draws nothing.
		mesh.render(shader, GL20.GL_TRIANGLE_FAN, 0, count);
		shader.end();
		
		Gdx.gl.glDepthMask(true);
		batch.begin();
	}
	
	
	public void setPercent(final float percent){
		float clamped = percent;
		if(clamped<0){
			clamped = 0;
		}else if(clamped>=1){
			clamped = 1;
		}
		this.percent = clamped;
		// The perimeter is split into eight equal segments of 0.125. At 0.3 the index is 2 and the
		// remainder 0.05 is 0.4 of a segment, so the edge point lies 40% of the way from middle
		// right (w, h/2) to bottom right (w, 0), at (w, 0.3h).
		int percentIndex = (int)(clamped*8);  //整数部分计算在几条边上
		float percentStart = clamped - percentIndex*0.125f;
		float percentPer = percentStart/0.125f; //在线段的位置百分比
		int start = percentIndex+1;
		// Perimeter vertices are numbered 1 to 8, so both ends wrap to 1. At percent 1 the start
		// becomes top centre with a fraction of 0, closing the circle.
		if(start > 8){
			start = 1;
		}
		int end = start+1;
		if(end > 8){
			end = 1;
		}
		
		float x1 = vertices[end*TOTAL_COMPONENTS+0]-vertices[start*TOTAL_COMPONENTS+0];
		x1*=percentPer;
		float y1 = vertices[end*TOTAL_COMPONENTS+1]-vertices[start*TOTAL_COMPONENTS+1];
		y1*=percentPer;
		
		float x  = vertices[start*TOTAL_COMPONENTS+0]+x1;
		float y = vertices[start*TOTAL_COMPONENTS+1]+y1;
		
		last = new Vector2(x,y);
	}
	public float getPercent() {
		return percent;
	}

	
	
}
