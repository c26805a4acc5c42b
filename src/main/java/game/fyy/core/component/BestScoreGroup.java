/*
 * Builds one best-score label, using Japanese text and font when countryJp is set, and sizes the
 * group to that label.
 */
package game.fyy.core.component;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import game.fyy.core.Configuration;
import game.fyy.core.Resource;

/**
 * The "BEST" line under the result score.
 */
public class BestScoreGroup extends Group {

    public BestScoreGroup(int bestScore) {
        Label best;
        if (Configuration.countryJp) {
            best = new Label("ベスト " + bestScore, Resource.labelStyle_medium40_jp);
        } else {
            best = new Label("BEST " + bestScore, Resource.labelStyle_medium40);
        }
        best.setFontScale(0.8f);
        // setFontScale does not resize the label, so its bounds are shrunk by the same 0.8, for
        // example from 200x50 to 160x40.
        best.setSize(best.getWidth() * 0.8f, best.getHeight() * 0.8f);
        best.setAlignment(Align.center);
        best.setColor(1, 1, 1, 0.6f);
        setSize(best.getWidth(), best.getHeight());
        addActor(best);
        // A centred origin makes scale or rotation actions pivot around the middle.
        setOrigin(Align.center);
    }
}
