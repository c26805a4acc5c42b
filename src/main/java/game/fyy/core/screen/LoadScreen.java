package game.fyy.core.screen;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.data.Csv;
import game.fyy.core.data.GameData;
import game.fyy.core.data.UserData;

/**
 * Loading page. Loads its own background atlas at once, then all game assets a step per frame;
 * when done it builds the song list and replaces itself with the main menu, or with the tutorial
 * on a first run.
 */
public class LoadScreen extends BaseScreen {

    private Stage loadStage;
    private boolean finished;

    public LoadScreen(MainGame mainGame) {
        super(mainGame);
        Resource.assetManager.loadImmediately("atlas/load.atlas", TextureAtlas.class);
        loadStage = new Stage(MainGame.getViewport(), MainGame.getBatch());
        Image bg = new Image(Resource.assetManager.get("atlas/load.atlas", TextureAtlas.class).findRegion("0_loading_bg"));
        bg.setSize(GameData.gameWidth, GameData.gameHeight);
        loadStage.addActor(bg);
        Resource.loadResource();
    }

    @Override
    public void show() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void render(float delta) {
        if (!finished && Resource.assetManager.update()) {
            finished = true;
            loadOver();
            return;
        }
        loadStage.act(delta);
        loadStage.draw();
    }

    private void loadOver() {
        Resource.loadFinished();
        mainGame.csv = new Csv();
        GameData.loadover = true;
        // Nothing stays under the first real screen: popScreen2 rebuilds the menu when it empties.
        mainGame.clearScreen();
        end();
        if (UserData.isLogin()) {
            mainGame.addScreen(new MainScreen(mainGame));
        } else {
            mainGame.addScreen(new TutorialScreen(mainGame));
        }
    }

    @Override
    public void resize(int width, int height) {
        loadStage.getViewport().update(width, height, true);
    }

    @Override
    public void end() {
        loadStage.dispose();
    }
}
