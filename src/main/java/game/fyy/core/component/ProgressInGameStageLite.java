/*
 * A horizontal progress bar with milestone markers at given fractions of its width and one more
 * marker past its right end. setP moves a looping light animation and a particle effect to the
 * current length, swaps the next unlit milestone to its lit image and passes a padded fraction to
 * setPercenting. playCompleteAnimation lights the last milestone and the end marker; setP never
 * lights a milestone placed at 1 or above.
 */
package game.fyy.core.component;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.spine.MyParticleActor;
import game.fyy.core.spine.MySpineActor;
import game.fyy.core.spine.MySpineStatus;

public class ProgressInGameStageLite extends ProgressBase2 {
    /**
     * Starts at -1 and is only stored and returned here.
     */
    private int nowProgress;
    private float[] pointpecent;
    private Image[] point;
    private Image endPoint;
    /**
     * Index of the next milestone to light; it starts at 0 and only grows.
     */
    private int nowPoint;
    private boolean isnewmc;

    public ProgressInGameStageLite(String name, String drawableName, float[] pointpecent) {
        super(name, drawableName, Resource.gameui);
        this.pointpecent = pointpecent;
        curLength = 0;
        nowProgress = -1;
        light = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations/jdt_g.json")));
        light.getAnimationState().setAnimation(0, "animation", true);
        light.setY(3);
        addActor(light);
        wei = new MyParticleActor(Resource.assetManager.get("particle/jd0"));
        wei.setY(6);
        addActor(wei);
        point = new Image[pointpecent.length];
        for (int i = 0; i < point.length; i++) {
            point[i] = new Image(Resource.gameui.findRegion("4_1_progress_circle2"));
            // Positions use the width at construction time, e.g. 0.5 centres a marker at mid-bar.
            point[i].setPosition(getWidth() * pointpecent[i], getHeight() / 2, Align.center);
            addActor(point[i]);

        }
        endPoint = new Image(Resource.gameui.findRegion("4_1_progress_circle4"));
        endPoint.setPosition(getWidth() + 3, getHeight() / 2 + 10, Align.center);
        addActor(endPoint);
    }

    public void playCompleteAnimation() {
        point[point.length - 1].setDrawable(new TextureRegionDrawable(Resource.gameui.findRegion("4_1_progress_circle1")));
        endPoint.setDrawable(new TextureRegionDrawable(Resource.gameui.findRegion("4_1_progress_circle3")));
    }

    @Override
    public void playUnStarAnimation(boolean flag) {

    }

    @Override
    public void imageShow(int progress, boolean newreport) {


    }

    @Override
    public boolean setP(float f, int progress) {
        boolean markerLit = false;
        f = MathUtils.clamp(f, 0, 1);
        curLength = getWidth() * f;
        light.setX(curLength);
        wei.setX(curLength);
        // At most one marker is lit per call, so when a jump passes two milestones the second is
        // lit on the next call. Milestones at 1 or more are left for playCompleteAnimation.
        if (nowPoint < pointpecent.length && f >= pointpecent[nowPoint] && pointpecent[nowPoint] < 1) {
            point[nowPoint].setDrawable(new TextureRegionDrawable(Resource.gameui.findRegion("4_1_progress_circle1")));
            nowPoint++;
            markerLit = true;
        }
        // Pads the length by 13 on each side: width 500 and f 0.5 give 263/526 = 0.5, while f 0
        // still gives about 0.025.
        setPercenting((curLength + 13) / (getWidth() + 26));
        // At full length the padded formula gives (width+13)/(width+26), which is below 1, so the
        // fraction is forced to 1.
        if (curLength >= getWidth()) {
            setPercenting(1.0f);
        }
        // True only when this call lit a milestone.
        return markerLit;
    }

    public boolean isIsnewmc() {
        return isnewmc;
    }

    public void setIsnewmc(boolean isnewmc) {
        this.isnewmc = isnewmc;
    }

    @Override
    public int getNowProgress() {
        return nowProgress;
    }

    @Override
    public void setNowProgress(int nowProgress) {
        this.nowProgress = nowProgress;
    }
}
