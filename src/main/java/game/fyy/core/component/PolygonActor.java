/*
 * Draws a texture region clipped to a circle. The constructor places 150 points on a circle whose
 * radius is half the shorter side, centred in the region, and triangulates them into a polygon
 * region. Position and rotation changes are forwarded to the sprite, and drawing needs a
 * PolygonSpriteBatch because of the cast.
 */
package game.fyy.core.component;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ShortArray;

public class PolygonActor extends Actor{

	private PolygonSprite sprite;
	public PolygonActor(TextureRegion region){
		setSize(region.getRegionWidth(), region.getRegionHeight());
		setOrigin(Align.center);
		
		EarClippingTriangulator triangulator = new EarClippingTriangulator();
		int n = 150;
		float halfw = getWidth()/2;
		float halfh = getHeight()/2;
		float radius = Math.min(getWidth()/2, getHeight()/2); //用最小的一条边做半径画圆最合适
		float verts[] = new float[n*2];
		for(int i = 0; i < n; i++){
			verts[i*2] = (float) Math.cos(2*Math.PI/n*i) * radius + halfw;
			verts[i*2+1]  = (float) Math.sin(2*Math.PI/n*i) * radius + halfh;
		}
		// Ear clipping turns the 150-point outline into triangle indices, which the polygon region
		// uses to cut the texture.
		ShortArray array = triangulator.computeTriangles(verts);  //绘制点之间三角线
		sprite = new PolygonSprite(new PolygonRegion(region, verts, array.toArray()));
	}
	
	@Override
	protected void positionChanged() {
		super.positionChanged();
		sprite.setPosition(getX(), getY());
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		sprite.draw((PolygonSpriteBatch)batch);
		// Origin and scale are set after drawing, so they take effect from the next frame. The
		// scale shrinks the disc by 8 units of width; for a 100-wide actor it is 0.92.
		sprite.setOrigin(getOriginX(), getOriginY());
		sprite.setScale((getWidth()-8)/sprite.getWidth());
	}

	@Override
	public void setScale(float scaleXY) {
		// This only calls the superclass, so the actor's own scale never reaches the sprite; only
		// the width-based scale in draw does.
		super.setScale(scaleXY);
	}

	@Override
	protected void rotationChanged() {
		super.rotationChanged();
		sprite.setRotation(getRotation());
	}
	
}
