package game.fyy.core.screen;

import com.badlogic.gdx.Screen;

import game.fyy.core.MainGame;

/**
 * A screen on MainGame's screen stack. end() runs when the screen is popped for good.
 */
public abstract class BaseScreen implements Screen {

    protected MainGame mainGame;

    public BaseScreen(MainGame mainGame) {
        this.mainGame = mainGame;
    }

    @Override
    public void show() {
    }

    @Override
    public void render(float delta) {
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
    }

    public void end() {
        dispose();
    }
}
