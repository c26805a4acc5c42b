/*
 * Animates a results-screen progress bar in two stages. First, act counts the displayed score up
 * to the fifth threshold for the song's difficulty and lights one of five stars as the bar passes
 * each marker. When act sees that the score is above that fifth threshold, it calls starCupStage,
 * which swaps in a second bar that counts on to the full score while three cups fly in at the last
 * three thresholds. Both stages run once per frame from act, switched by the actioning and
 * actioning2 flags, and they share changNow, targetScore, nowI and the closestScore label. The
 * listener's over() fires when the second stage ends.
 */
package game.fyy.core.component;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;

import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.audio.SoundPlayer;
import game.fyy.core.data.MainMusicInstance;
import game.fyy.core.data.SongData;
import game.fyy.core.spine.MySpineActor;
import game.fyy.core.spine.MySpineStatus;
import game.fyy.core.util.MethodUtil;

public class EndStarGroup2 extends Group {
    /**
     * Horizontal spacing in pixels between the five markers; with the first marker centred at x=8
     * they sit at 8, 128, 248, 368 and 488, which the widths from getLengthByScore line up with.
     */
    private final float GapLength = 120.0f;
    /**
     * Score currently shown in nowScore; each stage adds to it every frame and clamps it to
     * targetScore.
     */
    private int changNow;
    private float speedAnimation;
    /**
     * Per-frame step of the star stage, starting at score/80 and shrinking each frame by oneCut
     * down to a floor.
     */
    private int starDelta;
    /**
     * Per-frame step of the cup stage, starting at 450, dropping by one per frame to at least 80,
     * and set to 210 and 120 when the first and second cups appear.
     */
    private int cupDelta;
    /**
     * True while the cup stage counts up; starCupStage sets it and it is cleared once changNow
     * reaches the full score.
     */
    private boolean actioning2;
    /**
     * Thresholds from MethodUtil.getDegree; the code uses indices 0 to 4 for the five star markers
     * and 5 to 7 for the three cups.
     */
    private int[] scoreDegree;
    private int sore;
    /**
     * Whether this run beat the previous best; picks between showing the new-best badge and
     * showing the previous best in a BestScoreGroup.
     */
    private boolean isnewbest;

    private int nowpoint;
    /**
     * Stars already earned by the previous best (0 when there is none); stars below this index
     * start in xx3 and are not animated again.
     */
    private int bestI;

    private MainMusicInstance musicInstance;
    private EndStarGroup2.OverListener overListener;


    private Image probg;
    private Image[] point;
    private Image probar;
    private BestScoreGroup bestScoreGroup;
    private SeneGroup probar2;
    private Image barlight;
    private MySpineActor[] star;
    private MySpineActor flashing;//评价结束时的背景光发光
    private MySpineActor cup_jin;//金杯
    private MySpineActor cup_yin;
    private MySpineActor cup_tong;
    /**
     * Amount starDelta shrinks per frame: 1 below 40000 points, 2 below 90000, 3 otherwise.
     */
    private int oneCut;
    private boolean actioning;
    /**
     * Counter shared by both stages: in the star stage the 1-based number of the next marker to
     * test, in the cup stage the number of cups already triggered.
     */
    private int nowI;
    /**
     * Shows the next threshold still to reach, placed under its marker; hidden until a stage
     * finishes.
     */
    private Label closestScore;
    private Label nowScore;
    /**
     * Multiplier on both per-frame steps; 1 by default, 1.35 after setAnimationSpeed.
     */
    private float speedDouble;
    /**
     * End value of the current count-up: capped at scoreDegree[4] for the star stage, the full
     * score for the cup stage.
     */
    private int targetScore;

    /**
     * Builds the bar, markers, stars and labels and sets actioning, so counting starts on the
     * first act call; pre is the previous best and is compared with score to choose the new-best
     * path.
     */
    public EndStarGroup2(MainGame context, int score, int pre, EndStarGroup2.OverListener listener,SongData songData) {
        overListener = listener;
        sore = score;
        isnewbest = score>pre;
        musicInstance = context.getMusic();

        scoreDegree = new int[8];
        scoreDegree = MethodUtil.getDegree(songData.getDifficulty());

        nowpoint = MethodUtil.getCupPoint(score,songData.getDifficulty());
        bestI = MethodUtil.getCupPoint(pre,songData.getDifficulty());

        // With no previous best every star starts unlit, whatever getCupPoint returns for zero.
        if(pre==0)
            bestI=0;

        // Initial step scales with the score, so 60000 points start at 750 per frame.
        starDelta=score/80;
        cupDelta=450;

        speedDouble = 1;

        if(score<40000)
            oneCut = 1;
        else if(score<90000)
            oneCut = 2;
        else
            oneCut = 3;

        NinePatch progressBg = new NinePatch(Resource.gameui.findRegion("4_6_progress_bg"), 20, 20, 1, 1);
        probg = new Image(progressBg);
        probg.setSize(496,16);
        probg.setColor(1f / 255 * 157, 1f / 255 * 186, 1f, 0.2f);
        // The group takes the background's 496 by 16 size, which later centres nowScore, flashing
        // and bestScoreGroup and places the moved markers.
        setSize(probg.getWidth(), probg.getHeight());
        addActor(probg);
        point = new Image[5];
        for (int i=0;i<point.length;i++){
            point[i] = new Image(Resource.gameui.findRegion("4_6_progress_circle"));
            // Align.bottom centres each circle horizontally on 8 + i*120.
            point[i].setPosition(8+i*GapLength,0, Align.bottom);
            addActor(point[i]);
        }
        NinePatch barPatch = new NinePatch(Resource.gameui.findRegion("4_6_progress_bg"), 8, 8, 1, 1);
        probar = new Image(barPatch);
        // Starts at 16 px, the width getLengthByScore gives for a score of zero.
        probar.setSize(16,16);
        probar.setPosition(probg.getX(),probg.getY());
        addActor(probar);
        // Second bar used only by the cup stage; it and barlight are added to the group in
        // starCupStage.
        this.probar2 = new SeneGroup(Resource.gameui.findRegion("specialbar"));
        NinePatch ninePatch = new NinePatch(Resource.gameui.findRegion("4_6_progress_bg_light"), 16, 16, 1, 1);
        barlight = new Image(ninePatch);
        barlight.setHeight(34);
        barlight.setWidth(32);
        // Offset by 9 px and 18 px taller than the bar (34 vs 16) so the glow surrounds probar2;
        // act keeps its width at the bar width plus 32.
        barlight.setPosition(probg.getX()-9,probg.getY()-9);

        star = new MySpineActor[5];
        for (int i=0;i<star.length;i++){
            star[i] = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations_new/finish_xx.json")));
            star[i].setPosition(probg.getX()+8+i*GapLength,30);
            addActor(star[i]);
            // Stars already earned by the previous best show xx3; the rest start at xx1 and are
            // played through xx2 by act.
            if (i<bestI) {
                star[i].getAnimationState().setAnimation(0, "xx3", false);
            } else star[i].getAnimationState().setAnimation(0, "xx1", false);

        }

        flashing = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations_new/finish_g.json")));
        flashing.setPosition(getWidth()/2,getHeight()/2);
        addActor(flashing);

        cup_jin = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations_new/cup_jin.json")));
        // All three cups share x = 247 and are added to the group only in starCupStage.
        cup_jin.setX(64+183);
        cup_yin = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations_new/cup_zi.json")));
        cup_yin.setX(64+183);
        cup_tong = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations_new/cup_yin.json")));
        cup_tong.setX(64+183);


        actioning=true;
        // The first star test uses nowI=1, which needs a bar width of 16.
        nowI=1;

        closestScore = new Label("15000",Resource.labelStyle_regular40);
        closestScore.setAlignment(Align.center);
        closestScore.setOrigin(Align.center);
        closestScore.setFontScale(0.7f);
        addActor(closestScore);
        closestScore.setVisible(false);


        nowScore = new Label(""+changNow, Resource.labelStyle_score);

        nowScore.setPosition(getWidth()/2,200,Align.bottom);
        nowScore.setOrigin(Align.center);
        nowScore.setAlignment(Align.center);

        addActor(nowScore);

        // The star stage stops at the fifth threshold and any excess is counted in the cup stage;
        // with scoreDegree[4]=40000 a score of 52000 counts to 40000 here.
        targetScore = sore<scoreDegree[4]?sore:scoreDegree[4];

        // The hint targets the next threshold above the better of this run and the previous best,
        // 95 px below its marker; if both are past scoreDegree[4] no branch matches and the label
        // keeps its initial text and position until starCupStage resets it.
        int maxScore = Math.max(sore,pre);

        if (maxScore<scoreDegree[0]){
            closestScore.setText(""+scoreDegree[0]);
            closestScore.setPosition(probg.getX()+8,probg.getY()-95,Align.bottom);
        } else if (maxScore<scoreDegree[1]){
            closestScore.setText(""+scoreDegree[1]);
            closestScore.setPosition(probg.getX()+GapLength+8,probg.getY()-95,Align.bottom);
        } else if (maxScore<scoreDegree[2]){
            closestScore.setText(""+scoreDegree[2]);
            closestScore.setPosition(probg.getX()+2*GapLength+8,probg.getY()-95,Align.bottom);
        } else if (maxScore<scoreDegree[3]){
            closestScore.setText(""+scoreDegree[3]);
            closestScore.setPosition(probg.getX()+3*GapLength+8,probg.getY()-95,Align.bottom);
        } else if (maxScore<scoreDegree[4]){
            closestScore.setText(""+scoreDegree[4]);
            closestScore.setPosition(probg.getX()+4*GapLength+8,probg.getY()-95,Align.bottom);
        }

        closestScore.setX(closestScore.getX() - 2);
        closestScore.setColor(1,220f/255,57f/255,1);

        // Without a new best the previous best is shown in a BestScoreGroup inserted right after
        // probg, so it draws above the background and below later children; when both scores pass
        // scoreDegree[4] it is inserted only by starCupStage.
        if(!isnewbest) {
            bestScoreGroup=new BestScoreGroup(pre);
            if(pre < scoreDegree[4] + 1) {
                if(pre < scoreDegree[0] + 1) {
                    if(scoreDegree[0] == 0) {

                    } else {

                    }
                } else if(pre < scoreDegree[1] + 1) {

                } else if(pre < scoreDegree[2] + 1) {

                } else if(pre < scoreDegree[3] + 1) {

                } else if(pre < scoreDegree[4] + 1) {

                }
                addActorAfter(probg, bestScoreGroup);
            } else {
                if(pre < scoreDegree[5] + 1) {

                } else if(pre < scoreDegree[6] + 1) {

                } else if(pre < scoreDegree[7] + 1) {

                }
                if(score < scoreDegree[4] + 1) {
                    addActorAfter(probg, bestScoreGroup);
                }
            }
            bestScoreGroup.setPosition(getWidth()/2,145,Align.bottom);
        }
    }
    /**
     * Maps a score to a bar width in pixels, linear within each threshold band. Up to
     * scoreDegree[0] it grows from 16 to 136, and the bands ending at scoreDegree[1], [2], [3] and
     * [4] end at 136, 256, 376 and 496, 8 px past the centre of the matching marker. Above
     * scoreDegree[4] it uses the cup-stage scale: 80 px per band starting at 240.
     */
    public float getLengthByScore(int num){
        float length = 16;
        if (num < scoreDegree[4] + 1) {
            if (num < scoreDegree[0] + 1) {
                // A zero first threshold leaves the width at 16 and avoids dividing by zero.
                if (scoreDegree[0] == 0) {

                } else {
                    length = 16 + num * GapLength / scoreDegree[0];
                }
            } else if (num < scoreDegree[1] + 1) {
                // With scoreDegree[0]=10000 and scoreDegree[1]=20000, 15000 gives 16 +
                // 5000*120/10000 = 76.
                length = 16 + (num - scoreDegree[0]) * GapLength / (scoreDegree[1] - scoreDegree[0]);
            } else if (num < scoreDegree[2] + 1) {
                length = 136 + (num - scoreDegree[1]) * GapLength / (scoreDegree[2] - scoreDegree[1]);
            } else if (num < scoreDegree[3] + 1) {
                length = 256 + (num - scoreDegree[2]) * GapLength / (scoreDegree[3] - scoreDegree[2]);
            } else if (num < scoreDegree[4] + 1) {
                length = 376 + (num - scoreDegree[3]) * GapLength / (scoreDegree[4] - scoreDegree[3]);
            } else length = 0;
        } else {
            if (num < scoreDegree[5] + 1) {
                // This division is int arithmetic, so the band offset is truncated; with
                // scoreDegree[4]=40000 and scoreDegree[5]=60000, 50000 gives 240 + 10000*80/20000
                // = 280.
                length = 240 + (num - scoreDegree[4]) * 80 / (scoreDegree[5] - scoreDegree[4]);
            } else if (num < scoreDegree[6] + 1) {
                length = 320 + (num - scoreDegree[5]) * 80 / (scoreDegree[6] - scoreDegree[5]);
            } else if (num < scoreDegree[7] + 1) {
                length = 400 + (num - scoreDegree[6]) * 80 / (scoreDegree[7] - scoreDegree[6]);
            } else length = 480;
        }
        return length;
    }
    /**
     * Sets the flag act checks for the star stage; the constructor already sets it, so counting
     * runs without this call.
     */
    public void startPlayAnimation(){
        actioning=true;
    }
    /**
     * Speeds up both stages by scaling each frame's step; the step itself still shrinks as before.
     */
    public void setAnimationSpeed(){
        speedDouble = 1.35f;
    }

    /**
     * Runs one frame of whichever stage is active. Steps are per frame and not scaled by delta, so
     * the count-up takes a fixed number of frames whatever the frame rate.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        if (actioning) {
            if (changNow<=targetScore) {
                // The int += float product truncates; a starDelta of 750 at speed 1.35 adds 1012.
                changNow += starDelta*speedDouble;
                // The step shrinks by oneCut each frame down to sore/100 clamped to 15..150: for
                // 60000 points it goes 750, 748, ... and stays at 150.
                starDelta = Math.max(starDelta-oneCut,Math.max(15,Math.min(sore/100,150)));
                nowScore.setText("" + changNow);
                probar.setWidth(getLengthByScore(changNow));
                // Clamp the overshoot so the last frame shows exactly targetScore and the bar ends
                // on its threshold.
                if (changNow>=targetScore){
                    changNow=targetScore;
                    nowScore.setText(""+changNow);
                    probar.setWidth(getLengthByScore(changNow));
                    actioning=false;
                    // The hint is shown only when some star is still missing and the score is
                    // below the last star threshold.
                    if (sore<scoreDegree[4]&&bestI<5) closestScore.setVisible(true);

                    // When the score stays within the star stage the new-best badge appears now;
                    // higher scores show it at the end of the cup stage.
                    if(sore < scoreDegree[4] + 1 && isnewbest) {
                        nowScore.setSize(nowScore.getPrefWidth(),nowScore.getPrefHeight());
                        nowScore.setX(getWidth()/2,Align.center);

                        showNewBest();
                    }
                }
                // Marker test: nowI 1 to 5 needs widths 16, 136, 256, 376 and 496. The bar is
                // never narrower than 16, so the first marker is reached on the first frame, and
                // nowI advances at most once per frame.
                if (probar.getWidth() >= 16+(nowI-1)*GapLength) {

                    // Only stars not earned by the previous best play xx2, with a star sound 0.5 s
                    // later when music may play.
                    if (nowI>bestI&&nowI<6) {
                        star[nowI - 1].getAnimationState().setAnimation(0,"xx2",false);
                        star[nowI - 1].getAnimationState().setTimeScale(1.5f);
                        star[nowI - 1].addAction(Actions.delay(0.5f,Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                if (musicInstance.isCanPlayBgm()) SoundPlayer.instance.playsound("audio/star.ogg");
                            }
                        })));
                    }

                    // After the fifth marker, a score beyond scoreDegree[4] moves on to the cup
                    // stage.
                    if(++nowI==6){
                        if (sore>scoreDegree[4]) {
                            // Wait for star 5's xx2 to finish, then sweep all stars to xx4 0.05 s
                            // apart through flashing's action queue, play the glow with the last
                            // one, and start the cup stage 0.5 s after the sweep is scheduled; the
                            // listener removes itself first so it runs once.
                            if (bestI<5) {
                                star[4].getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                                    @Override
                                    public void complete(AnimationState.TrackEntry entry) {
                                        super.complete(entry);
                                        star[4].getAnimationState().clearListeners();

                                        for (int i=0;i<star.length;i++){
                                            final int ii = i;
                                            flashing.addAction(Actions.delay(i*0.05f,Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                    star[ii].getAnimationState().setAnimation(0,"xx4",false);
                                                    if (ii==4) {
                                                        flashing.getAnimationState().setTimeScale(0.4f);
                                                        flashing.getAnimationState().setAnimation(0, "glow", false);
                                                        musicInstance.isCanPlayBgm();

                                                    }
                                                }
                                            })));
                                        }

                                        flashing.addAction(Actions.delay(0.5f,Actions.run((new Runnable() {
                                            @Override
                                            public void run() {
                                                starCupStage();
                                            }
                                        }))));
                                    }
                                });
                            } else {
                                // All five stars were already lit, so the glow plays and the cup
                                // stage starts at once.
                                flashing.getAnimationState().setAnimation(0, "glow", false);
                                starCupStage();
                            }
                        }

                    }
                }
            }
        }

        // Cup stage: counts on from scoreDegree[4] to the full score on probar2, with barlight
        // kept 32 px wider than the bar.
        if (actioning2==true) {
            if (changNow<targetScore) {
                changNow += cupDelta*speedDouble;
                // The step drops by one per frame and never goes below 80.
                cupDelta = Math.max(--cupDelta,80);
                nowScore.setText("" + changNow);
                probar2.setRectwidth(getLengthByScore(changNow));
                barlight.setWidth(probar2.getRectwidth()+32);
                if (changNow>=targetScore){
                    changNow=targetScore;
                    nowScore.setText(""+changNow);
                    probar2.setRectwidth(getLengthByScore(changNow));
                    barlight.setWidth(probar2.getRectwidth()+32);
                    actioning2=false;
                    if (sore<scoreDegree[7]) closestScore.setVisible(true);
                    // Notifies the listener once the full score is reached; act calls over()
                    // nowhere else.
                    if(overListener!=null) overListener.over();

                    if(isnewbest) {
                        // Below scoreDegree[5] the badge is centred and shown at once; from that
                        // threshold up it appears after 0.52 s and nowScore is resized but not
                        // re-centred.
                        if(sore < scoreDegree[5]) {
                            nowScore.setSize(nowScore.getPrefWidth(),nowScore.getPrefHeight());
                            nowScore.setX(getWidth()/2,Align.center);

                            showNewBest();
                        } else {
                            addAction(Actions.delay(0.52f, Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    nowScore.setSize(nowScore.getPrefWidth(),nowScore.getPrefHeight());
                                    showNewBest();
                                }
                            })));
                        }
                    }
                }
                // Cup test: with nowI at 0, 1 and 2 the bar must reach 320, 400 and 480, the
                // widths for scoreDegree[5], [6] and [7]; after the third cup the next test needs
                // 560, which getLengthByScore never returns, so no further cup fires.
                if (probar2.getRectwidth()>=240+80*(nowI+1)) {
                    // First cup: slows the step to 210, moves nowScore 60 px left after 0.5 s with
                    // a medal sound, and plays cup_tong's fly-in, then loops cup_fly1_1; clearing
                    // the listeners first keeps the loop from triggering the handler again.
                    if(++nowI==1){
                        nowScore.addAction(Actions.delay(0.5f,Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                nowScore.setAlignment(Align.left);
                                if (musicInstance.isCanPlayBgm()) SoundPlayer.instance.playsound("audio/medal_c.ogg");
                                nowScore.setX(getWidth()/2-60,Align.center);
                            }
                        })));
                        cupDelta=210;
                        cup_tong.getAnimationState().setAnimation(0,"cup_fly1",false);
                        cup_tong.getAnimationState().setTimeScale(1.4f);
                        cup_tong.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                            @Override
                            public void complete(AnimationState.TrackEntry entry) {
                                super.complete(entry);
                                cup_tong.getAnimationState().clearListeners();
                                cup_tong.getAnimationState().setAnimation(0,"cup_fly1_1",true);
                            }
                        });
                    }

                    // Second cup: slows the step to 120, plays cup_yin's fly-in with a medal sound
                    // 0.7 s later, removes cup_tong after 0.7 s, then loops cup_fly2_1.
                    if (nowI==2){
                        cupDelta=120;
                        cup_yin.getAnimationState().setAnimation(0,"cup_fly2",false);
                        cup_tong.addAction(Actions.delay(0.7f, Actions.removeActor()));
                        cup_yin.getAnimationState().setTimeScale(1.4f);
                        cup_yin.addAction(Actions.delay(0.7f, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                if (musicInstance.isCanPlayBgm())
                                    SoundPlayer.instance.playsound("audio/medal_c.ogg");
                            }
                        })));
                        cup_yin.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                            @Override
                            public void complete(AnimationState.TrackEntry entry) {
                                super.complete(entry);
                                cup_yin.getAnimationState().clearListeners();
                                cup_yin.getAnimationState().setAnimation(0,"cup_fly2_1",true);
                            }
                        });
                    }

                    // Third cup: cup_jin flies in and cup_yin is removed 0.7 s later; cupDelta
                    // keeps its current value.
                    if(nowI==3) {
                        cup_jin.getAnimationState().setAnimation(0, "cup_fly3", false);
                        cup_yin.addAction(Actions.delay(0.7f, Actions.removeActor()));
                        cup_jin.getAnimationState().setTimeScale(1.4f);
                        cup_jin.addAction(Actions.delay(0.7f, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                if (musicInstance.isCanPlayBgm())
                                    SoundPlayer.instance.playsound("audio/medal_c.ogg");
                            }
                        })));
                        cup_jin.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                            @Override
                            public void complete(AnimationState.TrackEntry entry) {
                                super.complete(entry);
                                cup_jin.getAnimationState().clearListeners();
                                cup_jin.getAnimationState().setAnimation(0, "cup_fly3_1", true);
                            }
                        });
                    }
                }
            }
        }

    }

    /**
     * Adds a new badge 60 px below nowScore's current y and scales it from 60% to full size in 0.2
     * s; each call adds another image.
     */
    public void showNewBest() {
        Image best = new Image(Resource.gameui.findRegion("finish_best"));
        best.setPosition(getWidth()/2,nowScore.getY() - 60,Align.bottom);
        best.setOrigin(Align.center);
        best.setScale(0.6f);
        addActor(best);
        best.addAction(Actions.scaleTo(1, 1, 0.2f, Interpolation.sineOut));
    }

    /**
     * Switches from the star bar to the cup bar. The hint moves 120 px below the bar to the next
     * cup threshold, at probg's x plus 328, 408 or 488, matching markers 2 to 4 after the move
     * below; past scoreDegree[7] it shows 100000. probar2 starts at width 240, the start of the
     * cup-stage scale in getLengthByScore.
     */
    public void starCupStage(){
        if(sore < scoreDegree[5]) {
            closestScore.setText("" + scoreDegree[5]);
            closestScore.setPosition(probg.getX()+8+480-160,probg.getY()-120,Align.bottom);
            closestScore.setColor(138f/255,152f/255,1,1);
        } else if(sore < scoreDegree[6]) {
            closestScore.setText("" + scoreDegree[6]);
            closestScore.setPosition(probg.getX()+8+480-80,probg.getY()-120,Align.bottom);
            closestScore.setColor(213f/255,66f/255,1,1);
        } else if(sore < scoreDegree[7]) {
            closestScore.setText("" + scoreDegree[7]);
            closestScore.setPosition(probg.getX()+8+480,probg.getY()-120,Align.bottom);
            closestScore.setColor(1,220f/255,57f/255,1);
        } else {
            closestScore.setText("100000");
            closestScore.setPosition(probg.getX()+8+480,probg.getY()-120,Align.bottom);
            closestScore.setColor(1,220f/255,57f/255,1);
        }

        targetScore = sore;
        probar.remove();
        probar2.setProheight(16);
        probar2.setRectwidth(240);
        probar2.setPosition(8,8);
        addActor(probar2);
        addActor(barlight);
        actioning2=true;
        // nowI is reused as the count of cups shown.
        nowI=0;
        if(bestScoreGroup!=null) addActorAfter(probg,bestScoreGroup);
        // Markers 2 and 3 move to x 328 and 408, so with probar2 at x 8 the widths 320, 400 and
        // 480 end on markers 2, 3 and 4.
        point[3].setPosition(getWidth()-8-80,0,Align.bottom);
        point[2].setPosition(getWidth()-8-160,0,Align.bottom);
        // Cups are added jin, yin, tong, so cup_tong draws on top; each stays in its cup animation
        // until its threshold is crossed.
        addActor(cup_jin);
        cup_jin.getAnimationState().setAnimation(0,"cup",false);
        addActor(cup_yin);
        cup_yin.getAnimationState().setAnimation(0,"cup",false);
        addActor(cup_tong);
        cup_tong.getAnimationState().setAnimation(0,"cup",false);
    }
    public void stopmedalAudio(){
    }

    /**
     * Callback for the end of the cup-stage count-up.
     */
    public interface OverListener{
        public void over();
    }
}
