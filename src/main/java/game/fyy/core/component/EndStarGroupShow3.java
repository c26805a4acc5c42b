/*
 * Builds a static end-of-song result panel. It credits and logs the star-coin reward, and slides
 * the score label and either the previous record or a new-best badge in from the right edge. It
 * also plays a Spine grade animation chosen from the star count: an intro clip, then a second clip
 * started by a one-shot completion listener. After one second the owner's OverShowListener.over is
 * called, but only when nowpoint exceeds 1.
 */
package game.fyy.core.component;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;

import game.fyy.core.Configuration;
import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.audio.SoundPlayer;
import game.fyy.core.data.GameData;
import game.fyy.core.data.SongData;
import game.fyy.core.data.UserData;
import game.fyy.core.spine.MySpineActor;
import game.fyy.core.spine.MySpineStatus;
import game.fyy.core.util.MethodUtil;

public class EndStarGroupShow3 extends Group {
    /**
     * nowpoint selects the grade animation, and speedDouble doubles the reward for a doubled daily
     * song.
     */
    private int nowpoint, speedDouble;
    private int[] scoreDegree = {0, 15000, 30000, 45000, 60000, 80000, 90000, 95000};
    private BestScoreGroup bestScoreGroup;
    private Label nowScore;
    private int record, changNow;
    private boolean isnewbest;
    private OverShowListener overShowListener;

    public EndStarGroupShow3(MainGame game, final int sore, int record, SongData data, OverShowListener overShowListener, int bonus) {
        // Tying the record counts as a new best.
        this.isnewbest = sore >= record;
        this.record = record;
        this.overShowListener = overShowListener;
        int diamonds = 0;
        scoreDegree = MethodUtil.getDegree(data.getDifficulty());
        nowpoint = MethodUtil.getCupPoint(sore, data.getDifficulty());
        if (data.isDaily() && data.isDoubleReward()) {
            speedDouble = 2;
        } else speedDouble = 1;
        // A perfect 100000 earns a flat 240. Otherwise the reward is 30 per star above the first,
        // capped at 7 × 30 = 210.
        if (sore == 100000) {
            diamonds = 240;
        } else {
            diamonds = MathUtils.clamp(nowpoint - 1, 0, 7) * 30;
        }
        // Reward is (diamonds + bonus) * speedDouble, e.g. (240 + 0) * 2 = 480 for a doubled perfect
        // run.
        UserData.setCollectStarCoinNum(UserData.getCollectStarCoinNum() + (diamonds + bonus) * speedDouble);
        MainGame.firebaseAnalyticsHelper.diamond_collect((diamonds + bonus) * speedDouble,
                "" + 1, data.getSongNmae(), data.getMusicId() + "");
        MainGame.firebaseAnalyticsHelper.diamond_collect(diamonds * speedDouble,
                "" + 4, data.getSongNmae(), data.getMusicId() + "");
        setSize(GameData.gameWidth, 16);
        nowScore = new Label(sore + "", Resource.labelStyle_score);
        // Starts with its left edge at the panel's right edge, ready to slide in.
        nowScore.setPosition(getWidth(), 180, Align.bottomLeft);
        nowScore.setFontScale(0.88f);
        nowScore.setSize(nowScore.getPrefWidth(), nowScore.getPrefHeight());
        nowScore.setOrigin(Align.center);
        nowScore.setAlignment(Align.center);
        addActor(nowScore);
        // After 1.2 s it slides over 0.2 s until its left edge sits at the centre, then eases 10
        // further right.
        nowScore.addAction(Actions.sequence(Actions.delay(1.2f),
                Actions.moveToAligned(getWidth() / 2, 180, Align.bottomLeft, 0.2f, Interpolation.sineOut),
                Actions.moveBy(10, 0, 0.2f, Interpolation.sine)));

        if (!isnewbest) {
            bestScoreGroup = new BestScoreGroup(record);
            addActor(bestScoreGroup);
            bestScoreGroup.setPosition(getWidth(), 147, Align.bottomLeft);
            // Enters 0.05 s after the score and settles at centre + 175, then 10 more, ending 185
            // right of centre.
            bestScoreGroup.addAction(Actions.sequence(Actions.delay(1.25f),
                    Actions.moveToAligned(getWidth() / 2 + 185 - 10, 147, Align.bottom, 0.2f, Interpolation.sineOut),
                    Actions.moveBy(10, 0, 0.2f, Interpolation.sine)));
        } else showNewBest();
        final MySpineActor score_Cup = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations_new/finish_dengji.json", SkeletonData.class)));

        String animationStr = "";
        String animationStr2 = "";
        // Grade by star count: c under 2, b for 2, a for 3, aa for 4, aaa for 5, s for 6, ss for
        // 7, and for 8 or more ap on a perfect 100000, otherwise sss.
        if (nowpoint < 2) {
            animationStr = "c";
            animationStr2 = "c2";
        } else if (nowpoint < 3) {
            animationStr = "b";
            animationStr2 = "b2";
        } else if (nowpoint < 4) {
            animationStr = "a";
            animationStr2 = "a2";
        } else if (nowpoint < 5) {
            animationStr = "aa";
            animationStr2 = "aa2";
        } else if (nowpoint < 6) {
            animationStr = "aaa";
            animationStr2 = "aaa2";
        } else if (nowpoint < 7) {
            animationStr = "s";
            animationStr2 = "s2";
        } else if (nowpoint < 8) {
            animationStr = "ss";
            animationStr2 = "ss2";
        } else if (sore == 100000) {
            animationStr = "ap";
            animationStr2 = "ap2";
        } else {
            animationStr = "sss";
            animationStr2 = "sss2";
        }
        score_Cup.getAnimationState().setAnimation(0, animationStr, false);
        final String animationStr3 = animationStr2;
        // When the intro completes, listeners are cleared and the matching "2" clip plays once, so
        // the swap happens only once.
        score_Cup.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry1) {
                super.complete(entry1);
                score_Cup.getAnimationState().clearListeners();
                score_Cup.getAnimationState().setAnimation(0, animationStr3, false);
            }
        });
        // over() fires on a fixed 1 s timer, independent of how long the grade clips run.
        score_Cup.addAction(Actions.delay(1.f, Actions.run(new Runnable() {
            @Override
            public void run() {
                if (nowpoint > 1)
                    if (overShowListener != null)
                        overShowListener.over();
            }
        })));
        score_Cup.setPosition(getWidth() / 2, 100, Align.bottom);
        addActor(score_Cup);

        if (nowpoint < 2)
            SoundPlayer.instance.playsound("audio/nogood.ogg");

    }

    public void showNewBest() {
        Image image;
        if (Configuration.countryJp) {
            image = new Image(Resource.gameui.findRegion("4_6_best"));
        } else {
            image = new Image(Resource.gameui.findRegion("finish_best"));
        }
        // The badge starts at the right edge, 46 below the score label. After 1.2 s it slides in
        // with the label to centre + 55, then moves 10 further right.
        image.setPosition(getWidth(), nowScore.getY() - 46, Align.bottomLeft);
        image.setOrigin(Align.center);
        addActor(image);
        image.addAction(Actions.sequence(Actions.delay(1.2f),
                Actions.moveToAligned(getWidth() / 2 + 45 + 10, image.getY(), Align.bottomLeft, 0.2f, Interpolation.sineOut),
                Actions.moveBy(10, 0, 0.2f, Interpolation.sine)));
    }


    public void stopmedalAudio() {
    }

    public interface OverShowListener {
        void over();
    }
}
