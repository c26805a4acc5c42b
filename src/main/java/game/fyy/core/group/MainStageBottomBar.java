package game.fyy.core.group;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.component.MainStageBottomBarItem;
import game.fyy.core.data.GameData;
import game.fyy.core.stage.NewMainStage;

/**
 * Bottom tab bar of the main page: items 1, 2, 3 open the left (albums), middle (songs) and right
 * (settings) sections.
 */
public class MainStageBottomBar extends Group {

    private MainStageBottomBarItem[] items = new MainStageBottomBarItem[3];
    private int selectId;

    public MainStageBottomBar(MainGame game, NewMainStage stage) {
        setSize(GameData.gameWidth, 120);
        Image bg = new Image(Resource.gameui.findRegion("ninepatchall"));
        bg.setColor(22f / 255, 24f / 255, 35f / 255, 1f);
        bg.setSize(getWidth(), getHeight());
        addActor(bg);
        for (int i = 0; i < items.length; i++) {
            items[i] = new MainStageBottomBarItem(i + 1, "bottom_bar_" + (i + 1), this, stage);
            items[i].setX(i * getWidth() / 3f);
            addActor(items[i]);
        }
    }

    /**
     * Selects item id and clears the others. Returns false when id is already selected.
     */
    public boolean clearAllSelect(int id) {
        if (id == selectId) {
            return false;
        }
        selectId = id;
        for (int i = 0; i < items.length; i++) {
            if (i + 1 == id) {
                items[i].selected();
            } else {
                items[i].clearSelect();
            }
        }
        return true;
    }

    /**
     * This version shows no new-content dot on the bar (NewMainStage.removeBootomBarCircle is
     * empty too).
     */
    public void removeBarCircle() {
    }
}
