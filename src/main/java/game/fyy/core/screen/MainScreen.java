/*
 * Main-menu screen backed by a NewMainStage; getStage narrows the return type, and the cast holds
 * because the constructor sets no other stage.
 */
package game.fyy.core.screen;

import game.fyy.core.MainGame;
import game.fyy.core.stage.NewMainStage;

/**
 * The main menu.
 */
public class MainScreen extends BaseScreen {

    public MainScreen(MainGame mainGame) {
        super(mainGame);
        stage = new NewMainStage(mainGame, MainGame.getViewport(), MainGame.getBatch());
    }

    @Override
    public NewMainStage getStage() {
        return (NewMainStage) stage;
    }
}
