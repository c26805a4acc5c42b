package game.fyy.core.screen;

import game.fyy.core.MainGame;
import game.fyy.core.stage.GameStage;

/**
 * Play of the song set in SongStatus; isfirst plays the opening transition.
 */
public class GameScreen extends BaseScreen {

    private GameStage stage;

    public GameScreen(MainGame mainGame, boolean isfirst) {
        super(mainGame);
        stage = new GameStage(mainGame, MainGame.getViewport(), MainGame.getBatch(), isfirst);
    }

    public GameStage getStage() {
        return stage;
    }

    @Override
    public void show() {
        MainGame.addInput(stage);
        stage.initAction();
    }

    @Override
    public void render(float delta) {
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void pause() {
        stage.pause();
    }

    @Override
    public void resume() {
        stage.resume();
    }

    @Override
    public void end() {
        stage.closeAction();
        stage.dispose();
    }
}
