/*
 * Builds a stage with the loading background and up to four guide-song cards in a two-column grid.
 * The id list is picked by Configuration.countryJp, and each id is looked up in the song data held
 * by MainGame's Csv. The stage's own actions are empty, so BaseScreen's show, end and resume add
 * nothing beyond the plain scene2d Stage.
 */
package game.fyy.core.screen;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.Viewport;

import game.fyy.core.Configuration;
import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.data.GameData;
import game.fyy.core.data.SongData;
import game.fyy.core.group.ContainStageSong2;
import game.fyy.core.stage.BaseStage;

/**
 * First-run page: the guide songs as cards (position -1). A card starts its guide game, which
 * pops this screen (BaseContainSong.enterGameScreen).
 */
public class TutorialScreen extends BaseScreen {

    /**
     * Guide song ids, in the order their cards are laid out.
     */
    private static final int[] GUIDE_US = {19998, 19996, 19214, 19002};
    private static final int[] GUIDE_JP = {31002, 30013, 30059, 30027};

    public TutorialScreen(MainGame mainGame) {
        super(mainGame);
        stage = new TutorialStage(mainGame, MainGame.getViewport(), MainGame.getBatch());
        // Added before the cards, so it draws beneath them.
        Image bg = new Image(Resource.loadui.findRegion("0_loading_bg"));
        bg.setSize(GameData.gameWidth, GameData.gameHeight);
        stage.addActor(bg);
        // The list is chosen once, when the screen is built; a later change of countryJp does not
        // alter the cards.
        int[] ids = Configuration.countryJp ? GUIDE_JP : GUIDE_US;
        int n = 0;
        for (int id : ids) {
            SongData songData = findSong(id);
            // An id with no song data is skipped and n does not advance, so the remaining cards
            // close the gap in the grid.
            if (songData == null) {
                continue;
            }
            ContainStageSong2 card = new ContainStageSong2(mainGame, n, songData, -1);
            // Two columns, rows from the top, around the screen centre.
            float x = GameData.gameWidth / 2f + (n % 2 == 0 ? -card.getWidth() - 20 : 20);
            // n / 2 is the row: n = 0 and 1 sit 20 above the centre, while n = 2 and 3 sit one
            // card height plus 40 lower. n % 2 picks the column: even n ends 20 left of the
            // centre, odd n starts 20 right of it.
            float y = GameData.gameHeight / 2f + 20 - (n / 2) * (card.getHeight() + 40);
            card.setPosition(x, y);
            stage.addActor(card);
            n++;
        }
    }

    /**
     * Linear scan over every song, including ones not in the listed set; returns the first match,
     * or null when none has the id.
     */
    private SongData findSong(int id) {
        for (SongData songData : mainGame.getCsv().getAllSongData()) {
            if (songData.getMusicId() == id) {
                return songData;
            }
        }
        return null;
    }

    /**
     * Minimal stage for this screen; the empty overrides keep the abstract hooks from doing
     * anything.
     */
    private static class TutorialStage extends BaseStage {

        TutorialStage(MainGame mainGame, Viewport viewport, Batch batch) {
            super(mainGame, viewport, batch);
        }

        @Override
        public void initAction() {
        }

        @Override
        public void closeAction() {
        }

        @Override
        public void showAction() {
        }

        @Override
        public void resume() {
        }
    }
}
