/*
 * Builds a group of stacked song rows, one per search result, that grows by 160 units per result.
 * updateResultSongs asks each row to refresh its information.
 */
package game.fyy.core.group;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import game.fyy.core.MainGame;
import game.fyy.core.data.GameData;
import game.fyy.core.data.SongData;

/**
 * Song rows found by the top bar's search (rows report position 3).
 */
public class SearchResultGroup extends Group {

    private Array<ContainStageSong> rows = new Array<>();

    public SearchResultGroup(MainGame game, Array<SongData> songDatas, String key) {
        setSize(GameData.gameWidth, songDatas.size * 160);
        for (int i = 0; i < songDatas.size; i++) {
            ContainStageSong row = new ContainStageSong(game, i + 1, songDatas.get(i), 3);
            // Row i hangs i row-heights below the top, centred, so the first result is at the top.
            row.setPosition(getWidth() / 2f, getHeight() - row.getHeight() * i, Align.top);
            addActor(row);
            rows.add(row);
        }
    }

    public void updateResultSongs() {
        for (ContainStageSong row : rows) {
            row.updateInformation();
        }
    }
}
