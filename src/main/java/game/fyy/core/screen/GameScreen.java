package game.fyy.core.screen;

import game.fyy.core.MainGame;
import game.fyy.core.stage.GameStage;

/**
 * Play of the song set in SongStatus; isfirst plays the opening transition.
 */
public class GameScreen extends BaseScreen {

    public GameScreen(MainGame mainGame, boolean isfirst) {
        super(mainGame);
        stage = new GameStage(mainGame, MainGame.getViewport(), MainGame.getBatch(), isfirst);
    }

    @Override
    public GameStage getStage() {
        return (GameStage) stage;
    }
}
