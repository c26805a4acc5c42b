/*
 * Shows a best-score rating as five star images followed by a cup image. The score comes from the
 * daily best or the per-song best and is turned into a rating by MethodUtil.getCupPoint. The
 * constructor builds and lays out the images, then calls update, which recomputes the rating and
 * picks each image's region and alpha; calling update again refreshes the display.
 */
package game.fyy.core.group;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import game.fyy.core.Resource;
import game.fyy.core.data.SongData;
import game.fyy.core.data.UserData;
import game.fyy.core.util.MethodUtil;

public class StarCup extends BaseCupGroup {
    /**
     * Stars are laid out left to right; index i is lit when i is below cupPoint.
     */
    private Image[] star = new Image[5];
    private Image cup;
    /**
     * The rating is forced to 0 for a song whose score is 0 and that is not marked played. Values
     * up to 5 count lit stars, and 6 to 8 also light the cup.
     */
    private int cupPoint;


    public StarCup(SongData songData) {
        int score = 0;
        if (songData.isDaily()) {
            score = UserData.getDailyBestScore();
        } else {
            score = UserData.getSongBestScore(songData.getMusicId());
        }
        cupPoint = MethodUtil.getCupPoint(score, songData.getDifficulty());
        if (score == 0 && !UserData.getSongPlayed(songData.getMusicId())) {
            cupPoint = 0;
        }
        for (int i = 0; i < star.length; i++) {
            star[i] = new Image(Resource.gameui.findRegion("4_6_score2"));
            star[i].setSize(50.4f, 57.6f);
            // Each star steps by its width minus 7, so neighbours overlap: x = -74, -30.6, 12.8,
            // 56.2, 99.6.
            star[i].setPosition(-74f + i * (star[i].getWidth() - 7f), 0);
            addActor(star[i]);
        }
        cup = new Image(Resource.gameui.findRegion("4_6_score6"));
        // The cup sits 4 inside the last star's right edge.
        cup.setPosition(star[4].getRight() - 4, 2);
        cup.setSize(50.4f, 57.6f);
        addActor(cup);
        update(songData);
    }

    @Override
    public void update(SongData songData) {
        int score = 0;
        if (songData.isDaily()) {
            score = UserData.getDailyBestScore();
        } else {
            score = UserData.getSongBestScore(songData.getMusicId());
        }
        cupPoint = MethodUtil.getCupPoint(score, songData.getDifficulty());
        if (score == 0 && !UserData.getSongPlayed(songData.getMusicId())) {
            cupPoint = 0;
        }
        // Example: cupPoint 3 lights stars 0 to 2 and leaves stars 3 and 4 and the cup at 0.4
        // alpha.
        if (cupPoint < 6) {
            for (int i = 0; i < star.length; i++) {
                if (i < cupPoint) {
                    star[i].getColor().a = 1f;
                    star[i].setDrawable(new TextureRegionDrawable(Resource.gameui.findRegion("4_6_score1")));
                } else {
                    star[i].getColor().a = 0.4f;
                    star[i].setDrawable(new TextureRegionDrawable(Resource.gameui.findRegion("4_6_score2")));
                }
            }
            cup.setDrawable(new TextureRegionDrawable(Resource.gameui.findRegion("4_6_score6")));
            cup.getColor().a = 0.4f;
        } else {
            for (int i = 0; i < star.length; i++) {
                star[i].getColor().a = 1f;
                star[i].setDrawable(new TextureRegionDrawable(Resource.gameui.findRegion("4_6_score1")));
            }
            cup.getColor().a = 1f;
            if (cupPoint == 6) {
                cup.setDrawable(new TextureRegionDrawable(Resource.gameui.findRegion("4_6_score5")));
            }
            if (cupPoint == 7) {
                cup.setDrawable(new TextureRegionDrawable(Resource.gameui.findRegion("4_6_score4")));
            }
            if (cupPoint == 8) {
                cup.setDrawable(new TextureRegionDrawable(Resource.gameui.findRegion("4_6_score3")));
            }
        }

    }

    @Override
    public void setObtainNum(int num, int allnum) {

    }

    @Override
    public void setVisbyUnlockId(int num) {
        super.setVisbyUnlockId(num);
        // Zero forces the cup visible after the base class has applied its own rule.
        if (num == 0) {
            setVisible(true);
        }
    }
}
