package game.fyy.core.group;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;

import game.fyy.core.MainGame;

/**
 * Base of the song rows and page groups: keeps the game and a scratch vector for coordinate
 * conversions.
 */
public class BaseGroup extends Group {

    protected MainGame mainGame;
    protected Vector2 vector0 = new Vector2();

    public BaseGroup(MainGame mainGame) {
        this.mainGame = mainGame;
    }
}
