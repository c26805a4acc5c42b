/*
 * A libGDX Game that keeps its own stack of screens, sending render, resize, pause and resume only
 * to the screen on top. Drawing and input objects are shared through static fields: the batch, the
 * two shaders and the Spine SkeletonRenderer are built on first request, while the viewport and
 * input multiplexer are built in create. So create must run before getViewport, addInput or
 * resumeInput are used. Downloads, rating prompts and event logging are passed on to the
 * DoodleHelper given to the constructor. dispose releases shared objects and nulls them, so the
 * lazy getters would rebuild them on later use.
 */
package game.fyy.core;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.CpuPolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.esotericsoftware.spine.SkeletonRenderer;

import game.fyy.core.data.Csv;
import game.fyy.core.data.DailyList;
import game.fyy.core.data.FavoriteList;
import game.fyy.core.data.GameData;
import game.fyy.core.data.MainMusicInstance;
import game.fyy.core.data.RecentlyList;
import game.fyy.core.data.UserData;
import game.fyy.core.screen.BaseScreen;
import game.fyy.core.screen.GameScreen;
import game.fyy.core.screen.LoadScreen;
import game.fyy.core.screen.MainScreen;
import game.fyy.core.screen.TutorialScreen;
import game.fyy.core.util.IPUtils;
import game.fyy.core.util.MusicPlayer;

import java.util.Stack;

public class MainGame extends Game {
    private static Batch batch;
    private static ShaderProgram shader;
    private static ShaderProgram shaderfont;
    private static InputMultiplexer inputMultiplexer;
    private Stack<BaseScreen> screenStack;
    private MainMusicInstance music;
    private MusicPlayer musicPlayer;
    private static Viewport viewport;
    private static SkeletonRenderer renderer;
    public static DoodleHelper doodleHelper;
    public static FirebaseAnalyticsHelper firebaseAnalyticsHelper;
    public Csv csv;


    /**
     * doodleHelper and firebaseAnalyticsHelper are static, so each construction replaces the
     * helpers that the static methods rating and flurryLog use.
     */
    public MainGame(MusicPlayer musicPlayer, DoodleHelper doodleHelper, FirebaseAnalyticsHelper firebaseAnalyticsHelper) {
        this.musicPlayer = musicPlayer;
        this.doodleHelper = doodleHelper;
        this.firebaseAnalyticsHelper = firebaseAnalyticsHelper;
        music = new MainMusicInstance();
    }

    /**
     * The screen stack is created before the first addScreen, because addScreen returns silently
     * while the stack is null. GameData.loadover is reset to false before the LoadScreen is
     * pushed.
     */
    public void create() {
        Resource.init();
        GameData.loadover = false;
        IPUtils.checkCountryFromIp();
        UserData.init();
        FavoriteList.init();
        RecentlyList.init();
        DailyList.init();
        batch = new CpuPolygonSpriteBatch();
        inputMultiplexer = new InputMultiplexer();
        viewport = new StretchViewport(GameData.gameWidth, GameData.gameHeight);
        Gdx.input.setCatchBackKey(true);
        screenStack = new Stack<>();
        addScreen(new LoadScreen(this));
    }

    public void render() {
        // Each channel is divided by 255 to reach the 0–1 range GL expects, so 30, 20 and 40
        // become about 0.118, 0.078 and 0.157.
        Gdx.gl.glClearColor(30f / 255f, 20f / 255f, 40f / 255f, 1);
        // The coverage bit is added only when the buffer format reports coverage sampling;
        // otherwise 0 leaves the mask as colour plus depth.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT | (Gdx.graphics.getBufferFormat().coverageSampling ? GL20.GL_COVERAGE_BUFFER_BIT_NV : 0));
        // Only the top screen draws each frame; screens below it are not rendered.
        if (!screenStack.empty()) {
            screenStack.peek().render(Gdx.graphics.getDeltaTime());
        }
    }


    /**
     * The previous top is hidden before the push. The new screen is then shown and sized to the
     * current window, since no resize event arrives when a screen is pushed. A null screen is
     * ignored.
     */
    public void addScreen(BaseScreen baseScreen) {
        if (null == screenStack || null == baseScreen) {
            return;
        }
        if (!screenStack.empty()) {
            screenStack.peek().hide();
        }
        screenStack.push(baseScreen);
        screenStack.peek().show();
        screenStack.peek().resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    /**
     * Screens are dropped without hide or end being called on them.
     */
    public void clearScreen() {
        if (null == screenStack) {
            return;
        }
        screenStack.clear();
    }

    /**
     * This does nothing unless the top is a GameScreen, and it does not show the screen that is
     * uncovered.
     */
    public void popGameScreen() {
        if (!screenStack.empty() && screenStack.peek() instanceof GameScreen) {
            screenStack.pop().end();
        }
    }

    public void poptTutorialScreen() {
        if (!screenStack.empty() && screenStack.peek() instanceof TutorialScreen) {
            screenStack.pop().end();
        }
    }

    public Stack<BaseScreen> getScreenStack() {
        return screenStack;
    }

    public void downMusic(String folder, DownMusicListener downMusicListener,boolean reupdate) {
        doodleHelper.downloadMusic(folder, downMusicListener,reupdate);
    }

    /**
     * The path is built from the index, so index 7 requests "7/7_2.ogg".
     */
    public void downAudition(int index, DownMusicListener downMusicListener) {
        doodleHelper.downloadAudition(index + "/" + index + "_2.ogg", index, downMusicListener);
    }


    public int getScreenCount() {
        return screenStack.size();
    }

    /**
     * This needs at least two screens, because the stack is popped and then peeked. Java's Stack
     * throws EmptyStackException when either call is made on an empty stack.
     */
    public BaseScreen popScreen() {
        BaseScreen baseScreen = screenStack.pop();
        baseScreen.end();
        screenStack.peek().show();
        return baseScreen;
    }

    /**
     * When the popped screen was the last one, a fresh MainScreen is pushed through addScreen, so
     * the stack never stays empty.
     */
    public BaseScreen popScreen2() {
        BaseScreen baseScreen = screenStack.pop();
        baseScreen.end();
        if (screenStack.empty()) {
            addScreen(new MainScreen(this));
        } else {
            screenStack.peek().show();
        }
        return baseScreen;
    }

    public static ShaderProgram getShader() {
        if (null == shader) {
            shader = SpriteBatch.createDefaultShader();
        }
        return shader;
    }

    /**
     * If compilation fails the error log is written, but the shader is still cached and returned.
     */
    public static ShaderProgram getShaderFont() {
        if (null == shaderfont) {
            shaderfont = new ShaderProgram(Gdx.files.internal("shader/font.vert"),
                    Gdx.files.internal("shader/font.frag"));
            if (!shaderfont.isCompiled()) {
                Gdx.app.error("fontShader", "compilation failed:\n" + shaderfont.getLog());
            }
        }
        return shaderfont;
    }

    public MusicPlayer getMusicPlayer() {
        return musicPlayer;
    }

    public MainMusicInstance getMusic() {
        return music;
    }

    public Csv getCsv() {
        return csv;
    }

    public static Viewport getViewport() {
        return viewport;
    }

    /**
     * A batch nulled by dispose is recreated here on the next request.
     */
    public static Batch getBatch() {
        if (null == batch) {
            batch = new CpuPolygonSpriteBatch();
        }
        return batch;
    }

    public static SkeletonRenderer getRenderer() {
        if (null == renderer) {
            renderer = new SkeletonRenderer();
        }
        return renderer;
    }

    /**
     * Setting the processor to null stops all input but keeps the multiplexer's contents, so
     * resumeInput restores the same processors.
     */
    public static void pauseInput() {
        Gdx.input.setInputProcessor(null);
    }

    public static void addInput(InputProcessor inputProcessor) {
        inputMultiplexer.clear();
        inputMultiplexer.addProcessor(inputProcessor);
        resumeInput();
    }


    /**
     * The multiplexer offers each event to the first processor and passes it to the second only
     * when the first does not handle it.
     */
    public static void addInput(InputProcessor inputProcessor, InputProcessor inputProcessor1) {
        inputMultiplexer.clear();
        inputMultiplexer.addProcessor(inputProcessor);
        inputMultiplexer.addProcessor(inputProcessor1);
        resumeInput();
    }


    public static void resumeInput() {
        Gdx.input.setInputProcessor(inputMultiplexer);
    }

    public static void rating() {
        doodleHelper.rating();
    }

    public static void flurryLog(String tips, String game, String money) {
        doodleHelper.flurry(tips, game, money);
    }

    /**
     * Screens still on the stack get hide rather than end as they are popped. The renderer is only
     * dropped, not disposed.
     */
    public void dispose() {
        super.dispose();
        Resource.dispose();
        if (null != musicPlayer) {
            musicPlayer.stop();
            musicPlayer = null;
        }
        if (null != music) {
            music.dispose();
            music = null;
        }
        if (null != batch) {
            batch.dispose();
            batch = null;
        }
        if (null != shader) {
            shader.dispose();
            shader = null;
        }
        if (null != shaderfont) {
            shaderfont.dispose();
            shaderfont = null;
        }
        if (null != screenStack) {
            while (!screenStack.empty()) {
                screenStack.pop().hide();
            }
            screenStack.clear();
        }
        doodleHelper.puaseDownLoadTask();
        renderer = null;
    }

    /**
     * Only the top screen receives the new size; addScreen gives each screen the size at the
     * moment it is pushed.
     */
    public void resize(int width, int height) {
        super.resize(width, height);
        if (!screenStack.empty()) {
            screenStack.peek().resize(width, height);
        }
    }

    /**
     * Only the top screen is paused; screens below it get no pause call.
     */
    public void pause() {
        super.pause();
        if (!screenStack.empty()) {
            screenStack.peek().pause();
        }

    }

    /**
     * Only the top screen is resumed, matching pause.
     */
    public void resume() {
        super.resume();
        if (!screenStack.empty()) {
            screenStack.peek().resume();
        }
    }

}
