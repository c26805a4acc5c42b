/*
 * Shows the end-of-round result for a point total, either as a row of five stars or as a cup
 * animation, chosen by the value MethodUtil.getCupPoint returns. For the star layout, the
 * constructor works out each star's final fill, stores it in targetPecent, resets every star to
 * empty, and then act fills the stars one at a time until it reaches a star that stays empty. For
 * cup values 6, 7 and anything else, a Spine animation plays once, then switches to its follow-up
 * animation, and a medal sound starts after 0.13 seconds. stopmedalAudio stops that sound using
 * the same cup value.
 */
package game.fyy.core.component;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;

import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.audio.SoundPlayer;
import game.fyy.core.spine.MySpineActor;
import game.fyy.core.spine.MySpineStatus;
import game.fyy.core.util.MethodUtil;

public class EndStarGroup extends Group {

    /**
     * One fill actor per slot, left to right, created only for the star layout; in the cup layout
     * it stays null.
     */
    private CutPercentActor star[];
    private boolean actioning;
    /**
     * Final fill per star, from 0 to 1, captured before the stars are reset to empty.
     */
    private float targetPecent[];
    /**
     * Fill rate in star units per second, shared by every star.
     */
    private float speedAnimation;
    /**
     * Index of the star currently filling; it only increases, and act stops at the first index
     * whose target is 0 or at the end of the array.
     */
    private int nowI;
    private int nowpoint;


    public EndStarGroup(int point) {
        nowpoint = MethodUtil.getCupPoint(point);
        setSize(630, 126);
        if (nowpoint <= 5) {
            Image bg[] = new Image[5];
            star = new CutPercentActor[5];
            for (int i = 0; i < star.length; i++) {
                bg[i] = new Image(Resource.gameui.findRegion("4_6_score2"));
                star[i] = new CutPercentActor(new TextureRegion(Resource.gameui.findRegion("4_6_score0")));
                star[i].setOrigin(Align.center);
                // Slots are 100 apart; slot i is centred at x = 115 + 100*i, so slots run from 115
                // to 515 inside the 630-wide group.
                bg[i].setPosition(65 + 100 * i + 50, 0, Align.bottom);
                star[i].setPosition(bg[i].getX(Align.center), bg[i].getY(Align.center) + 10, Align.center);
                star[i].setPercnet(0);
                addActor(bg[i]);
                addActor(star[i]);
            }
            // The first four stars each cover 20000 points and the fifth covers 15000. Example:
            // 50000 points gives stars 0 and 1 full, star 2 at (50000-40000)/20000 = 0.5, and
            // stars 3 and 4 empty.
            if (point < 20001) {
                star[0].setPercnet(point / 20000f);
            } else if (point < 40001) {
                star[0].setPercnet(1);
                star[1].setPercnet((point - 20000) / 20000f);
            } else if (point < 60001) {
                star[0].setPercnet(1);
                star[1].setPercnet(1);
                star[2].setPercnet((point - 40000) / 20000f);
            } else if (point < 80001) {
                star[0].setPercnet(1);
                star[1].setPercnet(1);
                star[2].setPercnet(1);
                star[3].setPercnet((point - 60000) / 20000f);
            } else if (point < 95001) {
                star[0].setPercnet(1);
                star[1].setPercnet(1);
                star[2].setPercnet(1);
                star[3].setPercnet(1);
                star[4].setPercnet((point - 80000) / 15000f);
            } else {
                for (int i = 0; i < star.length; i++) {
                    star[i].setPercnet(1);

                }
            }
            targetPecent = new float[5];
            speedAnimation = 0;
            for (int i = 0; i < star.length; i++) {
                targetPecent[i] = star[i].getPercent();
                speedAnimation += targetPecent[i];
                star[i].setPercnet(0);
            }
            // The rate is 1.5 times the sum of all targets, so the whole fill always takes 1/1.5 ≈
            // 0.67 s. Example: 50000 points gives a sum of 2.5 and a rate of 3.75, so each full
            // star takes about 0.27 s.
            speedAnimation *= 1.5f;
            startPlayAnimation();
        } else {
            final MySpineActor cups = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations_new/finish.json")));
            // The three branches differ only in the medal sound and the pair of animation names.
            // Each listener clears itself before queueing the second animation, so the follow-up
            // plays only once.
            if (nowpoint == 6) {
                addAction(Actions.delay(0.13f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        SoundPlayer.instance.playsound("audio/medal1.ogg");
                    }
                })));
                cups.getAnimationState().setAnimation(0, "one", false);
                cups.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        cups.getAnimationState().clearListeners();
                        cups.getAnimationState().setAnimation(0, "one2", false);
                        super.complete(entry);
                    }
                });
            } else if (nowpoint == 7) {
                addAction(Actions.delay(0.13f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        SoundPlayer.instance.playsound("audio/medal2.ogg");
                    }
                })));
                cups.getAnimationState().setAnimation(0, "two", false);

                cups.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        cups.getAnimationState().clearListeners();
                        cups.getAnimationState().setAnimation(0, "two2", false);
                        super.complete(entry);
                    }
                });
            } else {
                addAction(Actions.delay(0.13f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        SoundPlayer.instance.playsound("audio/medal3.ogg");
                    }
                })));
                cups.getAnimationState().setAnimation(0, "three", false);
                cups.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        cups.getAnimationState().clearListeners();
                        cups.getAnimationState().setAnimation(0, "three2", false);
                        super.complete(entry);

                    }
                });
            }
            cups.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
            addActor(cups);
        }
    }

    public void stopmedalAudio() {
        if (nowpoint == 6) {
            SoundPlayer.instance.stopSound("audio/medal1.ogg");
        }
        if (nowpoint == 7) {
            SoundPlayer.instance.stopSound("audio/medal2.ogg");
        }
        if (nowpoint == 8) {
            SoundPlayer.instance.stopSound("audio/medal3.ogg");
        }

    }

    public void startPlayAnimation() {
        actioning = true;

    }

    @Override
    public void act(float delta) {
        // super.act runs first, so the highlight actions added below keep animating after the star
        // fill has stopped.
        super.act(delta);
        if (!actioning) {
            return;
        }
        if (nowI < 0 || nowI >= star.length) return;
        // The fill can overshoot in one frame; the step below clamps it back to the exact target.
        star[nowI].setPercnet(star[nowI].getPercent() + speedAnimation * delta);
        if (star[nowI].getPercent() < targetPecent[nowI]) {
            return;
        }
        star[nowI].setPercnet(targetPecent[nowI]);
        // A highlight is added only for a full star. Because a full star makes the rate at least
        // 1.5, the delay never divides by zero. The delay 2.25/rate makes the scale pop and star
        // sound come 1.5 fill-durations after that star fills.
        if (targetPecent[nowI] == 1) {
            final Image starHL = new Image(Resource.gameui.findRegion("4_6_score1"));
            starHL.setPosition(star[nowI].getX(Align.center), star[nowI].getY(Align.center) - 10, Align.center);
            starHL.setOrigin(Align.center);
            addActor(starHL);
            RunnableAction run = Actions.run(new Runnable() {
                @Override
                public void run() {
                    SoundPlayer.instance.playsound("audio/star.ogg");
                }
            });
            starHL.addAction(Actions.sequence(Actions.delay(2.25f / speedAnimation), Actions.scaleTo(1.35f, 1.35f, 0.1f, Interpolation.sineOut), run, Actions.scaleTo(1, 1, 0.1f, Interpolation.sineIn)));
        }
        // After a partial star the next target is always 0, so the animation stops there. With 0
        // points, star 0 reaches its 0 target at once and the animation ends on the first frame.
        nowI++;
        if (nowI > star.length - 1) {
            actioning = false;
        } else if (targetPecent[nowI] == 0) {
            actioning = false;
        }
    }
}
