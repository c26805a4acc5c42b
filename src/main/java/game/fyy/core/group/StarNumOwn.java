/*
 * Shows a star icon and a won/all count for a song with several difficulties. update sums, over
 * each difficulty, the cup points of its best score capped at 5, and writes that total over five
 * times the number of difficulties. The constructor sizes the group and fills the label before
 * placing it beside the star.
 */
package game.fyy.core.group;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import game.fyy.core.Resource;
import game.fyy.core.data.SongData;
import game.fyy.core.data.UserData;
import game.fyy.core.util.MethodUtil;

/**
 * Stars won over all difficulties of a multi-difficulty song, as "won/all" (5 per difficulty).
 */
public class StarNumOwn extends Group {

    private Label num;

    public StarNumOwn(SongData songData) {
        Image star = new Image(Resource.gameui.findRegion("4_6_score1"));
        star.setSize(28, 32);
        addActor(star);
        num = new Label("", Resource.labelStyle_medium40);
        num.setFontScale(0.5f);
        addActor(num);
        setSize(120, star.getHeight());
        update(songData);
        // The label is placed right of the star with a 6-unit gap, centred on the star's middle.
        num.setPosition(star.getRight() + 6, star.getY(Align.center), Align.left);
        setTouchable(Touchable.disabled);
    }

    public void update(SongData songData) {
        int own = 0;
        for (SongData data : songData.getMultiSongData()) {
            int score = UserData.getSongBestScore(data.getMusicId());
            int cupPoint = MethodUtil.getCupPoint(score, data.getDifficulty());
            // Same rule as StarCup: unplayed songs have no star, more than 5 points still show 5.
            if (score == 0 && !UserData.getSongPlayed(data.getMusicId())) {
                cupPoint = 0;
            }
            // Example: three difficulties worth 3 points, 7 points and an unplayed 0 add up to
            // 3+5+0, shown as 8/15.
            own += Math.min(cupPoint, 5);
        }
        num.setText(own + "/" + songData.getMultiSongData().size() * 5);
    }
}
