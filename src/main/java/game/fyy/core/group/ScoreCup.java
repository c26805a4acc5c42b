/*
 * Shows a song's grade badge as a Spine animation chosen from the player's best score. The
 * constructor stacks two skeletons at the same spot and scale, and update, which it calls and
 * which can be called again, picks the visible one and its animation. The grade comes from
 * MethodUtil.getCupPoint, given the song's best score (or the daily best for a daily song) and its
 * difficulty.
 */
package game.fyy.core.group;

import com.esotericsoftware.spine.AnimationState;

import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.data.SongData;
import game.fyy.core.data.UserData;
import game.fyy.core.spine.MySpineActor;
import game.fyy.core.spine.MySpineStatus;
import game.fyy.core.util.MethodUtil;

public class ScoreCup extends BaseCupGroup {

    private int cupPoint;
    private MySpineActor cup, cup2;
    private boolean inGame;

    public ScoreCup(SongData data, boolean inGame, float scale) {
        this.inGame = inGame;
        this.cup = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations_new/dengji_ui.json")));
        this.cup.setPosition(135, 30);

        this.cup2 = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations_new/start_dengji.json")));
        this.cup2.setPosition(135, 30);

        this.cup.setScale(scale);
        this.cup2.setScale(scale);

        addActor(this.cup);
        addActor(this.cup2);

        update(data);
    }

    @Override
    public void update(SongData data) {
        int score = data.isDaily() ? UserData.getDailyBestScore() : UserData.getSongBestScore(data.getMusicId());
        this.cupPoint = MethodUtil.getCupPoint(score, data.getDifficulty());
        // A song never played with a best of 0 gets no badge: both skeletons are hidden, though
        // cupPoint 0 still sets "c" below.
        if (score == 0 && !UserData.getSongPlayed(data.getMusicId()) ) {
            this.cupPoint = 0;
            this.cup.setVisible(false);
            this.cup2.setVisible(false);
        } else {
            this.cup2.setVisible(false);
            this.cup.setVisible(true);
        }
        // Each grade below 8 loops its own animation on cup: below 2 is "c", then 2 is "b", 3 "a",
        // 4 "aa", 5 "aaa", 6 "s" and 7 "ss".
        if (cupPoint < 2) {
            this.cup.getAnimationState().setAnimation(0, "c", true);
        } else if (cupPoint < 3) {
            this.cup.getAnimationState().setAnimation(0, "b", true);
        } else if (cupPoint < 4) {
            this.cup.getAnimationState().setAnimation(0, "a", true);
        } else if (cupPoint < 5) {
            this.cup.getAnimationState().setAnimation(0, "aa", true);
        } else if (cupPoint < 6) {
            this.cup.getAnimationState().setAnimation(0, "aaa", true);
        } else if (cupPoint < 7) {
            this.cup.getAnimationState().setAnimation(0, "s", true);
        } else if (cupPoint < 8) {
            this.cup.getAnimationState().setAnimation(0, "ss", true);
        } else {
            // In game, grades of 8 and above switch to cup2, which plays "animation" once and then
            // loops "animation2". Outside the game, cup loops a single matching animation instead.
            if (inGame) {
                this.cup2.setVisible(true);
                this.cup.setVisible(false);
                // A score of exactly 100000 selects "ap", and any other score here selects "sss".
                if (score == 100000) {
                    this.cup2.getSkeleton().setSkin("ap");
                } else {
                    this.cup2.getSkeleton().setSkin("sss");
                }
                cup2.getAnimationState().setAnimation(0, "animation", false);
                cup2.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {

                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        super.complete(entry);
                        // Clearing the listeners keeps the switch to "animation2" from happening
                        // again on its later loops. It also removes any other listener on this
                        // state.
                        cup2.getAnimationState().clearListeners();
                        cup2.getAnimationState().setAnimation(0, "animation2", true);
                    }
                });
            } else {
                if (score == 100000) {
                    this.cup.getAnimationState().setAnimation(0, "ap", true);
                } else {
                    this.cup.getAnimationState().setAnimation(0, "sss", true);
                }
            }
        }
    }
}
