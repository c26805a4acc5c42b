/*
 * Draws a progress bar with a looping Spine animation centred on it. The bar is a full-size
 * background tinted by the actor colour, overlaid by a fill whose width is percent times the actor
 * width. Each draw then advances the animation by the frame delta, but freezes it while the
 * loading flag is set. The hit area is stretched vertically beyond the bar's bounds.
 */
package game.fyy.core.component;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;

import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.spine.MySpineStatus;

public class PlayingAnimation extends Actor{
	private boolean isLoading; //正在读取
	private float percent;
	private TextureRegion bg;
	private boolean ninepatch;
	private TextureRegion loadtexture;
	
	private SkeletonRenderer renderer;
	private Skeleton skeleton;
	private AnimationState state;
	public PlayingAnimation(TextureRegion region,boolean isNinepatch){
		bg = region;
		ninepatch = isNinepatch;
		setSize(region.getRegionWidth(), region.getRegionHeight());
		// The fill needs its own region object because the non-nine-patch branch crops it every
		// frame, and cropping the passed region would change the background too.
		loadtexture = new TextureRegion(region);
		
		// The skeleton data must already be loaded in the asset manager; get() does not load it.
		MySpineStatus status = new MySpineStatus(Resource.assetManager.get("animations_new/shiting.json"));
		renderer = MainGame.getRenderer();
		skeleton = status.skeleton;
		state = status.animationState;
		state.setAnimation(0, "animation", true);
		
		// The actor's alpha starts at 0.7, so the background and fill are semi-transparent unless
		// the colour is changed later.
		setColor(1, 1, 1, 0.7f);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		final Color color = getColor();
		final Color prev = batch.getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		batch.draw(bg, getX(), getY(), getWidth(), getHeight());  //背景
		
		// The fill uses a fixed RGB tint at 0.8 of the actor's effective alpha, so it ignores the
		// actor's own RGB.
		batch.setColor(0.16862746f,0.8784314f,1f,0.8f*parentAlpha*color.a);
		if(ninepatch){
			batch.draw(loadtexture, getX(), getY(), percent * getWidth(), getHeight());  //填充
		}else{
			// This crops the region to the left percent of its width from its own origin, so the
			// texture is cut off rather than squeezed. For example, with width 400 and percent
			// 0.25 it becomes 100 texels wide and is drawn 100 units wide. The width is set
			// absolutely, so the crop can grow again.
			loadtexture.setRegion(loadtexture, 0, 0,(int)(getWidth()*percent) ,(int)getHeight());
			batch.draw(loadtexture, getX(), getY(), percent * getWidth(), getHeight()); 
		}
		
		// Setting the time scale here affects the update in drawAnimation, which runs a few lines
		// later in the same frame.
		if(isLoading){
			state.setTimeScale(0);
		}else{
			state.setTimeScale(1);
		}
		
		// The batch colour is restored before the skeleton is drawn, so the fill tint does not
		// carry over into the animation.
		batch.setColor(prev);
		drawAnimation(batch, parentAlpha, skeleton, state);
	}

	public void drawAnimation(Batch batch,float parentAlpha,Skeleton skeleton,AnimationState state){
		final Color color = skeleton.getColor();
		final float oldAlpha = color.a;
		// The skeleton's alpha is multiplied by parentAlpha only for this draw and put back at the
		// end, so fades do not build up across frames.
		skeleton.getColor().a *= parentAlpha;
		
		// The Spine renderer may switch blend modes per slot, so the batch's blend functions are
		// saved here and restored after drawing.
		int srcFunc = batch.getBlendSrcFunc();
		int dstFunc = batch.getBlendDstFunc();
		int srcFuncAlpha = batch.getBlendSrcFuncAlpha();
		int dstFuncAlpha = batch.getBlendDstFuncAlpha();
		
		// The state advances by the real frame delta scaled by its time scale, so a scale of 0
		// holds the current pose.
		state.update(Gdx.graphics.getDeltaTime());
		state.apply(skeleton);
		skeleton.setPosition(getX()+getWidth()/2, getY()+getHeight()/2);
		// The actor's scale is applied through the root bone so the whole skeleton scales around
		// its position.
		skeleton.findBone("root").setScale(getScaleX(),getScaleY());

		skeleton.updateWorldTransform();

		 // The PolygonSpriteBatch overload is used when possible because it can render mesh
		 // attachments.
		 if(batch instanceof PolygonSpriteBatch) {
	        	renderer.draw((PolygonSpriteBatch) batch, skeleton);
	        }
	        else {
	        	renderer.draw(batch, skeleton);
	        }
	        
		 batch.setBlendFunctionSeparate(srcFunc, dstFunc, srcFuncAlpha,dstFuncAlpha);
		 color.a = oldAlpha;
	}
	public float getPercent() {
		return percent;
	}

	public void setPercent(float percent) {
		this.percent = MathUtils.clamp(percent, 0, 1f);
	}
	
	public Actor hit(float x, float y, boolean touchable) {
		if (touchable && getTouchable() != Touchable.enabled) return null;
		// stock libGDX checks visibility in Actor.hit, which this replaces
		if (!isVisible()) return null;
		// Hits count across the actor's width but from 52 below to 52 above its height. For a bar
		// 20 high, y from -52 up to just below 72 registers.
		return ( x >= 0 && x < getWidth() && y >= -52 && y < getHeight() + 52 ) ? this : null;
	}

	public boolean isIsloading() {
		return isLoading;
	}

	/**
	 * The new value only takes effect on the next draw, where it sets the animation's time scale.
	 */
	public void setIsloading(boolean isloading) {
		isLoading = isloading;
	}
}
