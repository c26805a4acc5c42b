/*
 * Builds the end-of-song result panel. It credits and logs the star-coin reward, counts the score
 * label up in act, and lights a row of five Spine stars on timed delays. When the count reaches
 * the final score, act shows either the previous record or a new-best badge. Below scoreDegree[4]
 * only the first nowpoint stars light; otherwise all five light and a cup animation may follow.
 * The owner learns the show has ended through OverShowListener.over, which is called from the
 * completion listener of the last animation.
 */
package game.fyy.core.component;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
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
import game.fyy.core.data.MainMusicInstance;
import game.fyy.core.data.SongData;
import game.fyy.core.data.UserData;
import game.fyy.core.spine.MyParticleActor;
import game.fyy.core.spine.MySpineActor;
import game.fyy.core.spine.MySpineStatus;
import game.fyy.core.util.MethodUtil;

public class EndStarGroupShow2 extends Group {

    private OverShowListener overShowListener;
    /**
     * Horizontal unit for the star row: multiples of ±0.75 and ±1.5 place the five stars at -180,
     * -90, 0, 90 and 180 from the row's centre.
     */
    private final float GapLength = 120;
    /**
     * nowpoint is the star count from MethodUtil.getCupPoint for this score. speedDouble is 2 for
     * a doubled daily song and 1 otherwise, and it multiplies the reward.
     */
    private int nowpoint, speedDouble;
    /**
     * Replaced in the constructor by MethodUtil.getDegree. Indices 4 to 7 are read later, so the
     * returned array needs at least eight entries.
     */
    private int[] scoreDegree = {0, 15000, 30000, 45000, 60000, 80000, 90000, 95000};
    private MySpineActor[] star;
    private BestScoreGroup bestScoreGroup;
    private Label nowScore;
    private MainMusicInstance musicInstance;
    /**
     * sore is the final score, record is the previous best, and changNow is the value shown while
     * counting up.
     */
    private int sore, record, changNow;
    /**
     * actioning keeps act counting. isnewbest is true when the score matches or beats the record.
     */
    private boolean actioning, isnewbest;
    /**
     * Amount added to changNow on each act call, about one thirtieth of the score.
     */
    private int increasNum;
    private float speedAnimation;


    public EndStarGroupShow2(MainGame game, int sore, int record, SongData data, OverShowListener overShowListener, final int bonus) {
        this.sore = sore;
        // The >= means that tying the record also counts as a new best.
        isnewbest = sore >= record;
        this.record = record;
        this.musicInstance = game.getMusic();
        this.overShowListener = overShowListener;
        scoreDegree = MethodUtil.getDegree(data.getDifficulty());
        nowpoint = MethodUtil.getCupPoint(sore, data.getDifficulty());
        if (data.isDaily() && data.isDoubleReward()) {
            speedDouble = 2;
        } else speedDouble = 1;
        // Reward is (clamp(nowpoint - 1, 0, 7) * 30 + bonus) * speedDouble. For example, nowpoint
        // 4, bonus 10 and a doubled daily song give (90 + 10) * 2 = 200.
        UserData.setCollectStarCoinNum(UserData.getCollectStarCoinNum() + (MathUtils.clamp(nowpoint - 1, 0, 7) * 30 + bonus) * speedDouble);
        // Logged twice with the same multiplier: tag "1" carries the full reward including bonus,
        // and tag "4" carries only the star part.
        MainGame.firebaseAnalyticsHelper.diamond_collect((MathUtils.clamp(nowpoint - 1, 0, 7) * 30 + bonus) * speedDouble,
                "" + 1, data.getSongNmae(), data.getMusicId() + "");
        MainGame.firebaseAnalyticsHelper.diamond_collect(MathUtils.clamp(nowpoint - 1, 0, 7) * 30 * speedDouble,
                "" + 4, data.getSongNmae(), data.getMusicId() + "");
        setSize(496, 16);
        changNow = 0;
        actioning = true;
        // Step chosen so the label reaches the score in about 30 act calls, e.g. 45000 gives 1500
        // per call. Scores under 30 round to 0, hence the floor of 1. A score of 0 finishes on the
        // first call.
        increasNum = (int) ((sore + changNow) / 30.0f);
        increasNum = increasNum < 1 ? 1 : increasNum;
        nowScore = new Label(changNow + "", Resource.labelStyle_score);
        nowScore.setPosition(getWidth() / 2, 200, Align.bottom);
        nowScore.setOrigin(Align.center);
        nowScore.setAlignment(Align.center);
        addActor(nowScore);

        // Row holding the stars and their burst particles, so they scale and fade as one unit.
        final Group starG = new Group();
        starG.setSize(getWidth(), 80);

        this.star = new MySpineActor[5];
        for (int i = 0; i < star.length; i++) {
            star[i] = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations_new/finish_xx1.json", SkeletonData.class)));
            star[i].getAnimationState().setAnimation(0, "xx", false);
            starG.addActor(star[i]);
        }
        // Each star sits 8 above the row's vertical centre, spaced symmetrically around its
        // horizontal centre.
        star[0].setPosition(starG.getWidth() / 2 - GapLength * 1.5f, starG.getHeight() / 2 + 8, Align.center);
        star[1].setPosition(starG.getWidth() / 2 - GapLength * 0.75f, starG.getHeight() / 2 + 8, Align.center);
        star[2].setPosition(starG.getWidth() / 2, starG.getHeight() / 2 + 8, Align.center);
        star[3].setPosition(starG.getWidth() / 2 + GapLength * 0.75f, starG.getHeight() / 2 + 8, Align.center);
        star[4].setPosition(starG.getWidth() / 2 + GapLength * 1.5f, starG.getHeight() / 2 + 8, Align.center);

        starG.setPosition(getWidth() / 2, 50, Align.bottom);
        starG.setOrigin(Align.center);
        this.addActor(starG);
        // Starts small, hidden and transparent so that the sequence below can pop it in after 0.1
        // s with a swing-out scale and a fade over 0.25 s.
        starG.setScale(0.6f);
        starG.setVisible(false);
        starG.getColor().a = 0;

        starG.addAction(Actions.sequence(Actions.delay(0.1f),
                Actions.visible(true),
                Actions.parallel(
                        Actions.scaleTo(1, 1, 0.25f, Interpolation.swingOut),
                        Actions.fadeIn(0.25f))));

        actioning = true;
        if (nowpoint < 2)
            SoundPlayer.instance.playsound("audio/nogood.ogg");
        // Below scoreDegree[4] only the first nowpoint stars light. From that threshold on, every
        // star lights and the cup step may follow.
        if (sore < scoreDegree[4]) {
            for (int i = 0; i < star.length; i++) {
                if (i < nowpoint) {
                    final int idx = i;
                    // Star i fires at 1 + 0.3i seconds, so stars light left to right 0.3 s apart:
                    // star 0 at 1.0 s, star 2 at 1.6 s.
                    star[idx].addAction(Actions.delay(1 + 0.3f * i, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            star[idx].getAnimationState().setAnimation(0, "xx1", false);
                            final MyParticleActor bao = new MyParticleActor(Resource.assetManager.get("particle/baox_lizi", ParticleEffect.class));
                            bao.setPosition(star[idx].getX(Align.center), star[idx].getY(Align.center), Align.center);
                            // Inserting the burst before its star in starG draws it behind the
                            // star.
                            starG.addActorBefore(star[idx], bao);
                            // Sound, haptic pulse and particle start 0.15 s after the star's lit
                            // animation begins.
                            star[idx].addAction(Actions.delay(0.15f, Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    SoundPlayer.instance.playsound("audio/xingxingtie.ogg");
                                    if (UserData.getHapticTurnOn()) {
                                        Gdx.input.vibrate(15);
                                    }
                                    bao.start();
                                }
                            })));
                            // Only the last lit star reports the end of the show, and only when at
                            // least two stars lit.
                            if (idx == (nowpoint - 1) && (nowpoint > 1)) {
                                star[idx].getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                                    @Override
                                    public void complete(AnimationState.TrackEntry entry1) {
                                        super.complete(entry1);
                                        // Clearing listeners first keeps a later completion on
                                        // this track from firing over() again.
                                        star[idx].getAnimationState().clearListeners();
                                        if (overShowListener != null)
                                            overShowListener.over();
                                    }
                                });
                            }
                        }
                    })));

                }
            }
        } else
            for (int i = 0; i < star.length; i++) {
                // Same lighting schedule for all five stars. Here the haptic pulse is a separate
                // action 0.25 s after the star starts, rather than being tied to the sound.
                final int idx = i;
                star[idx].addAction(Actions.delay(1 + 0.3f * i, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        star[idx].getAnimationState().setAnimation(0, "xx1", false);
                        final MyParticleActor bao = new MyParticleActor(Resource.assetManager.get("particle/baox_lizi", ParticleEffect.class));
                        bao.setPosition(star[idx].getX(Align.center), star[idx].getY(Align.center), Align.center);
                        starG.addActorBefore(star[idx], bao);
                        star[idx].addAction(Actions.delay(0.15f, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                SoundPlayer.instance.playsound("audio/xingxingtie.ogg");
                                bao.start();
                            }
                        })));
                        if (UserData.getHapticTurnOn())
                            star[idx].addAction(Actions.delay(0.25f, Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    Gdx.input.vibrate(15);
                                }
                            })));
                        // The fifth star's completion decides between the cup animation and an
                        // immediate over().
                        if (idx == (star.length - 1) && (nowpoint > 1)) {
                            star[idx].getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                                @Override
                                public void complete(AnimationState.TrackEntry entry1) {
                                    super.complete(entry1);
                                    star[idx].getAnimationState().clearListeners();
                                    // The cup appears only from scoreDegree[5]. Its variant rises
                                    // with the score: cup_fly1 below [6], cup_fly3 below [7],
                                    // otherwise cup_fly2.
                                    if (EndStarGroupShow2.this.sore >= scoreDegree[5]) {
                                        final MySpineActor cup = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations_new/cup_fly.json", SkeletonData.class)));
                                        cup.setSize(92, 120);
                                        // Centres cup, a 10-unit gap and label as one block. With
                                        // width 496, label 200 and cup 92, x = (496 - 200 - 10 -
                                        // 92) / 2 = 97.
                                        cup.setPosition((getWidth() - nowScore.getWidth() - 10 - cup.getWidth()) / 2, nowScore.getY() - 5);
                                        addActor(cup);
                                        if (EndStarGroupShow2.this.sore < scoreDegree[6])
                                            cup.getAnimationState().setAnimation(0, "cup_fly1", false);
                                        else if (EndStarGroupShow2.this.sore < scoreDegree[7])
                                            cup.getAnimationState().setAnimation(0, "cup_fly3", false);
                                        else
                                            cup.getAnimationState().setAnimation(0, "cup_fly2", false);
                                        cup.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                                            @Override
                                            public void complete(AnimationState.TrackEntry entry) {
                                                super.complete(entry);
                                                // Listeners are cleared before switching to the
                                                // looping idle variant, so its repeating completions
                                                // do not call over() on each loop.
                                                cup.getAnimationState().clearListeners();
                                                if (EndStarGroupShow2.this.sore < scoreDegree[6])
                                                    cup.getAnimationState().setAnimation(0, "cup_fly1_1", true);
                                                else if (EndStarGroupShow2.this.sore < scoreDegree[7])
                                                    cup.getAnimationState().setAnimation(0, "cup_fly3_1", true);
                                                else
                                                    cup.getAnimationState().setAnimation(0, "cup_fly2_t", true);
                                                if (overShowListener != null)
                                                    overShowListener.over();
                                            }
                                        });
                                        // At 0.7 s the medal sound plays and the label moves to
                                        // the cup's right edge plus 5. act re-centres the label
                                        // only while counting, so this placement holds once the
                                        // count has ended.
                                        cup.addAction(Actions.delay(0.7f, Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                SoundPlayer.instance.playsound("audio/jiangpaitie.ogg");
                                                nowScore.setAlignment(Align.left);
                                                nowScore.setX(cup.getRight() + 5);
                                            }
                                        })));
                                        if (UserData.getHapticTurnOn())
                                            cup.addAction(Actions.delay(0.8f, Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Gdx.input.vibrate(50);
                                                }
                                            })));
                                    } else {
                                        // Scores below scoreDegree[5] finish as soon as the fifth
                                        // star's animation completes.
                                        if (overShowListener != null)
                                            overShowListener.over();
                                    }
                                }
                            });
                        }
                    }
                })));
            }
    }


    @Override
    public void act(float delta) {
        // Runs child actions first, then advances the count while actioning is set.
        super.act(delta);
        if (actioning) {
            // Adds the step and clamps to the final score on overshoot. Reaching it ends the
            // count, stops the counting sound and shows the record comparison.
            if ((changNow += increasNum) >= sore) {
                changNow = sore;
                actioning = false;
                SoundPlayer.instance.stopSound("audio/FenShu.ogg");
                // A zero score against a zero record shows neither the previous best nor a
                // new-best badge.
                if (!(sore == 0 && record == 0)) {
                    if (!isnewbest) {
                        addActor(bestScoreGroup = new BestScoreGroup(record));
                        bestScoreGroup.setPosition(getWidth() / 2, 159, Align.bottom);
                        // Z-index 1 puts it right after the score label, so it draws beneath the
                        // star row.
                        bestScoreGroup.setZIndex(1);
                        bestScoreGroup.getColor().a = 0;
                        bestScoreGroup.setScale(0.6f);
                        bestScoreGroup.addAction(Actions.parallel(
                                Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut),
                                Actions.fadeIn(0.2f)));

                    } else {
                        showNewBest();
                    }
                }
            }

            nowScore.setText(changNow + "");
            // Width is refreshed to the text's preferred width before re-centring, because the
            // digit count grows while counting.
            nowScore.setWidth(nowScore.getPrefWidth());
            nowScore.setPosition(getWidth() / 2, 200, Align.bottom);

        }
    }

    /**
     * Callback for the end of the result show. The constructors accept null and check for it
     * before calling.
     */
    public interface OverShowListener {
        void over();
    }


    /**
     * Sets the flag that act checks to run the count. The constructor already sets it.
     */
    public void startPlayAnimation() {
        actioning = true;
    }

    /**
     * Shows the new-best badge 46 below the score label, using the 4_6_best art when
     * Configuration.countryJp is set. It scales from 0.6 to 1 over 0.2 s, and index 1 draws it
     * after the label but before the star row.
     */
    public void showNewBest() {
        Image image;
        if (Configuration.countryJp)
            image = new Image(Resource.gameui.findRegion("4_6_best"));
        else
            image = new Image(Resource.gameui.findRegion("finish_best"));

        image.setPosition(getWidth() / 2, nowScore.getY() - 46, Align.bottom);
        image.setOrigin(Align.center);
        image.setScale(0.6f);
        addActor(image);
        image.addAction(Actions.scaleTo(1, 1, 0.2f, Interpolation.sineOut));
        image.setZIndex(1);
    }


    public void stopmedalAudio() {
    }
}
