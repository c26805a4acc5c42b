/*
 * A score progress bar split into thirds, with each third standing for one score step, cups above
 * it, and coloured dots and stars along it. setP places a looping light and a particle effect at
 * the current length and passes a padded fraction to setPercenting. imageShow swaps placeholder
 * cups for star cups up to the step reached, animates the newest one and recolours the dots and
 * stars by fixed thresholds; storePositionUpdate colours a single stored star. The constructor
 * marks in blue the player's saved star count for the current song, read from UserData.
 */
package game.fyy.core.component;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;

import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.SongStatus;
import game.fyy.core.data.UserData;
import game.fyy.core.spine.MyParticleActor;
import game.fyy.core.spine.MySpineActor;
import game.fyy.core.spine.MySpineStatus;

import java.util.ArrayList;
import java.util.List;

public class ProgressInGameStageLite2 extends ProgressBase2 {
    private int nowProgress;
    private Image[] point;
    private Image[] storeStar;
    private List<MySpineActor> starList;
    private List<MySpineActor> unImgList;

    public ProgressInGameStageLite2(String name, String drawableName) {
        super(name, drawableName, Resource.gameui);
        curLength = 0;
        storeStar = new Image[3];
        point = new Image[3];
        light = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations/jdt_g.json")));
        light.getAnimationState().setAnimation(0, "animation", true);
        light.setY(3);
        addActor(light);
        wei = new MyParticleActor(Resource.assetManager.get("particle/jd0"));
        wei.setY(3);
        addActor(wei);
        starList = new ArrayList<>();
        unImgList = new ArrayList<>();
        SkeletonData cupData = Resource.assetManager.get("animations/cup_1.json");
        // Six pairs share one skeleton data: a placeholder cup shown from the start and a star cup
        // that stays hidden until imageShow reveals it. Cup i sits at (i+1)/3 of the width, so cup
        // 0 is at a third and cup 5 at twice the width.
        for (int i = 0; i < 6; i++) {
            MySpineActor unImg = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(cupData));
            unImg.getAnimationState().setAnimation(0, "animation3", false);
            MySpineActor starImg = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(cupData));
            unImg.getSkeleton().setSkin("2");
            starImg.getSkeleton().setSkin("2");
            addActor(unImg);
            addActor(starImg);
            unImg.setPosition((i + 1) * getWidth() / 3 - 1, getHeight() + 24, Align.bottom);
            // The star cup takes the placeholder's centre as its bottom-left corner.
            starImg.setPosition(unImg.getX(Align.center), unImg.getY(Align.center));
            starImg.setVisible(false);
            unImgList.add(unImg);
            starList.add(starImg);
        }
        // All dots and stars start pale blue; of these, only point[0], point[1] and storeStar[0]
        // are added to the group, at a third, two thirds and the right end of the bar.
        for (int i = 0; i < storeStar.length; i++) {
            storeStar[i] = new Image(Resource.gameui.findRegion("play_score_progress_"));
            storeStar[i].setColor(192 / 255f, 211 / 255f, 1, 1);
            storeStar[i].setOrigin(Align.center);
            point[i] = new Image(Resource.gameui.findRegion("play_score_progress_"));
            point[i].setColor(192 / 255f, 211 / 255f, 1, 1);
            point[i].setOrigin(Align.center);
        }
        addActor(point[0]);
        addActor(point[1]);
        addActor(storeStar[0]);
        storeStar[0].setPosition(getWidth(), getHeight() / 2, Align.center);
        point[0].setPosition(getWidth() / 3, getHeight() / 2, Align.center);
        point[1].setPosition(getWidth() * 2 / 3, getHeight() / 2, Align.center);
        int starNum = UserData.getSongStorePoint(SongStatus.getInstance().getSongData().getMusicId());
        // The saved count is capped at 3, and 0 or less marks nothing; e.g. 2 turns storeStar[1]
        // blue.
        if (starNum > 3) {
            starNum = 3;
        }
        if (starNum > 0) {
            storeStar[starNum - 1].setColor(41 / 255f, 207 / 255f, 236 / 255f, 1);
        }

    }


    @Override
    public void playUnStarAnimation(boolean flag) {

    }

    //进度条滑动到新得分点时，相应点的杯子闪亮
    @Override
    public void storePositionUpdate(int star) {
        // Only the entry at index star-1 turns gold, so a star outside 1 to 3 changes nothing.
        for (int i = 0; i < storeStar.length; i++) {
            if (star - 1 == i) {
                storeStar[i].setColor(250 / 255f, 217 / 255f, 63 / 255f, 1);
            }
        }
    }

    @Override
    public void imageShow(int progress, boolean newreport) {
        this.nowProgress = progress;
        // progress must not exceed 6, the number of cups, or starList.get throws.
        for (int i = 0; i < progress; i++) {
            MySpineActor starcup = starList.get(i);
            unImgList.get(i).setVisible(false);
            starcup.setVisible(true);
            // Only the newest cup of a new report plays the reveal animation first. Its listener
            // clears every listener on that state when the reveal completes, then holds
            // animation2, which the other cups switch to at once.
            if (newreport && progress - 1 == i) {
                starcup.getAnimationState().setAnimation(0, "animation", false);
                starcup.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        super.complete(entry);
                        starcup.getAnimationState().clearListeners();
                        starcup.getAnimationState().setAnimation(0, "animation2", false);
                    }
                });
            } else {
                starcup.getAnimationState().setAnimation(0, "animation2", false);
            }
        }
        //设置点位杯子点亮颜色
        if (progress >= 1) {
            // Dots turn gold at steps 1, 2 and 4 and stars after steps 2, 4 and 5; nothing here
            // turns them back.
            point[0].setColor(250 / 255f, 217 / 255f, 63 / 255f, 1);
        }
        if (progress >= 2) {
            point[1].setColor(250 / 255f, 217 / 255f, 63 / 255f, 1);
        }
        if (progress >= 4) {
            point[2].setColor(250 / 255f, 217 / 255f, 63 / 255f, 1);
        }
        //设置星星点亮颜色
        if (progress > 2) {
            storeStar[0].setColor(250 / 255f, 217 / 255f, 63 / 255f, 1);
        }
        if (progress > 4) {
            storeStar[1].setColor(250 / 255f, 217 / 255f, 63 / 255f, 1);
        }
        if (progress > 5) {
            storeStar[2].setColor(250 / 255f, 217 / 255f, 63 / 255f, 1);
        }
    }

    @Override
    public boolean setP(float f, int score) {
        // Scores below 1 leave the bar where it is.
        if (score < 1) {
            return false;
        }
        f = MathUtils.clamp(f, 0, 1);
        // each score step covers a third of the bar
        curLength = (score != 7 ? f : 0) * getWidth() / 3 + (score - 1) * getWidth() / 3;
        light.setX(curLength);
        wei.setX(curLength);
        setPercenting((curLength + 13) / (getWidth() + 26));
        // Any length at or past the width, such as score 4 with f 0 or score 7, forces the
        // fraction to 1.
        if (curLength >= getWidth()) {
            setPercenting(1.0f);
        }
        return false;
    }

    @Override
    public int getNowProgress() {
        return nowProgress;
    }
}
