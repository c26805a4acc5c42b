package game.fyy.core.screen;

import game.fyy.core.MainGame;
import game.fyy.core.stage.NewMainStage;

/**
 * The main menu.
 */
public class MainScreen extends BaseScreen {

    private NewMainStage stage;

    public MainScreen(MainGame mainGame) {
        super(mainGame);
        stage = new NewMainStage(mainGame, MainGame.getViewport(), MainGame.getBatch());
    }

    public NewMainStage getStage() {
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
