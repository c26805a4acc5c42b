/*
 * Ties a screen's lifecycle to its stage, so each subclass must set stage in its constructor:
 * show, render, resize, pause, resume and dispose all call into it. show registers the stage for
 * input and runs its opening action; end runs the closing action and then disposes the stage.
 */
package game.fyy.core.screen;

import com.badlogic.gdx.Screen;

import game.fyy.core.MainGame;
import game.fyy.core.stage.BaseStage;

/**
 * A screen on MainGame's screen stack, showing its stage. end() runs when the screen is popped
 * for good.
 */
public abstract class BaseScreen implements Screen {

    protected MainGame mainGame;
    protected BaseStage stage;

    public BaseScreen(MainGame mainGame) {
        this.mainGame = mainGame;
    }

    public BaseStage getStage() {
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
        // Passing true also re-centres the camera on the new viewport size.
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
    public void hide() {
    }

    @Override
    public void dispose() {
        stage.dispose();
    }

    public void end() {
        stage.closeAction();
        dispose();
    }
}
