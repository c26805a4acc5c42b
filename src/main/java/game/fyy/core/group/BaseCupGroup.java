package game.fyy.core.group;

import com.badlogic.gdx.scenes.scene2d.Group;

import game.fyy.core.data.SongData;

/**
 * Base of the song badges (ScoreCup, StarCup, FiveStarCup).
 */
public abstract class BaseCupGroup extends Group {

    public abstract void update(SongData songData);

    public void setObtainNum(int num, int allnum) {
    }

    public void setVisbyUnlockId(int unlockId) {
    }
}
