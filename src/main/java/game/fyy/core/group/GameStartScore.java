/*
 * Builds a 400×160 group with the best score on top and the song's grade badge below it. Daily
 * songs show the daily best and other songs the best for their music id. setGradeVis hides or
 * shows the badge, and closeAction fades the whole group out over 0.2 seconds and removes it from
 * its parent.
 */
package game.fyy.core.group;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import game.fyy.core.Resource;
import game.fyy.core.data.SongData;
import game.fyy.core.data.UserData;

/**
 * Best score and grade of the song, shown above the start tile before play begins.
 */
public class GameStartScore extends Group {

    private ScoreCup grade;

    public GameStartScore(SongData songData) {
        setSize(400, 160);
        // The score is read once here; a later best score does not update this label.
        int best = songData.isDaily() ? UserData.getDailyBestScore() : UserData.getSongBestScore(songData.getMusicId());
        Label bestLabel = new Label("BEST  " + best, Resource.labelStyle_medium40);
        bestLabel.setFontScale(0.8f);
        bestLabel.setAlignment(Align.center);
        bestLabel.setPosition(getWidth() / 2f, getHeight() - 25f, Align.center);
        addActor(bestLabel);
        grade = new ScoreCup(songData, false, 0.8f);
        // ScoreCup draws its badge at (135, 30) inside the group.
        grade.setPosition(getWidth() / 2f - 135f, 20f);
        addActor(grade);
    }

    public void setGradeVis(boolean vis) {
        grade.setVisible(vis);
    }

    public void closeAction() {
        addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.removeActor()));
    }
}
