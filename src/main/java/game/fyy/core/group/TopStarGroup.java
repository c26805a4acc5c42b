package game.fyy.core.group;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

import game.fyy.core.MainGame;
import game.fyy.core.data.GameData;
import game.fyy.core.stage.NewMainStage;

/**
 * Strip under the banner on the home section with the diamond count.
 */
public class TopStarGroup extends Group {

    private OwnStarNum ownStarNum;

    public TopStarGroup(MainGame game, NewMainStage stage, float offsetTopY) {
        setSize(GameData.gameWidth, offsetTopY);
        ownStarNum = new OwnStarNum();
        ownStarNum.setPosition(getWidth() - ownStarNum.getWidth() - 30f, getHeight() / 2f, Align.left);
        addActor(ownStarNum);
    }

    public void updateStarCoin() {
        ownStarNum.updateStarNum();
    }

    /**
     * Hidden at the start of the first-show transition; showOut fades it in.
     */
    public void showIn() {
        clearActions();
        getColor().a = 0;
    }

    public void showOut() {
        addAction(Actions.fadeIn(0.3f));
    }
}
