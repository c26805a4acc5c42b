package com.bribenex.musictile;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import game.fyy.core.MainGame;
import game.fyy.core.screen.MainScreen;

/**
 * The program as it runs here: Robolectric starts AndroidLauncher, and libGDX's headless backend runs
 * the very MainGame that it built, with a stand-in GL and a 720x1280 screen. Input goes to the game
 * as a device would send it; the game's files and preferences are the launcher's.
 * Call it from the Robolectric test thread (it idles the main looper while it waits).
 */
final class GameHost {
    static final int WIDTH = 720, HEIGHT = 1280;

    final ActivityController<AndroidLauncher> controller;
    final AndroidLauncher activity;
    final MainGame game;
    final Loop app;
    private final Thread loopThread;
    final AtomicReference<Throwable> error = new AtomicReference<>();
    final AtomicInteger frames = new AtomicInteger();
    private volatile boolean background;
    // puts back the headless loop's Gdx globals, which AndroidApplication.onResume takes over
    private volatile Runnable globals;
    private long clock = System.nanoTime();

    GameHost() {
        // the device's free storage, which downloads check
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1 << 20, 1 << 20, 1 << 20);
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        activity = controller.get();
        game = (MainGame) activity.getApplicationListener();
        HeadlessApplicationConfiguration cfg = new HeadlessApplicationConfiguration();
        cfg.updatesPerSecond = 60;
        app = new Loop(cfg);
        try {
            java.lang.reflect.Field f = HeadlessApplication.class.getDeclaredField("mainLoopThread");
            f.setAccessible(true);
            loopThread = (Thread) f.get(app);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The headless loop with the launcher's preferences. */
    final class Loop extends HeadlessApplication {
        Loop(HeadlessApplicationConfiguration cfg) {
            super(new Device(), cfg);
        }

        @Override
        public Preferences getPreferences(String name) {
            return activity.getPreferences(name);
        }

        /** Pause or resume, on the game thread, as the Android backend hands them on: lifecycle listeners first. */
        void lifecycle(boolean resume) {
            synchronized (lifecycleListeners) {
                for (LifecycleListener l : lifecycleListeners) {
                    if (resume) l.resume();
                    else l.pause();
                }
            }
            guard(resume ? game::resume : game::pause);
        }
    }

    /** Starts the program for a user who has played before (Login saved), so loading ends in the menu. */
    static GameHost returningUser() {
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_DATA", 0).edit().putBoolean("Login", true).commit();
        return new GameHost();
    }

    /** Waits for the main menu and lets its opening play. */
    void awaitMenu() {
        await("main menu", () -> game.getScreenStack().peek() instanceof MainScreen);
        waitMs(1500);
    }

    /** Forwards the game loop, catching what the loop thread would only print. */
    private final class Device implements ApplicationListener {
        @Override
        public void create() {
            guard(() -> {
                Gdx.gl = Gdx.gl20 = FakeGL.create();
                Gdx.gl30 = null;
                Gdx.graphics = new Screen((MockGraphics) Gdx.graphics);
                // the device's files: assets from the package, local files in the app's folder
                Gdx.files = activity.getFiles();
                Gdx.input = new Touch();
                Gdx.audio = new DeviceAudio(Gdx.app);
                game.create();
                game.resize(WIDTH, HEIGHT);
                Application a = Gdx.app;
                Graphics g = Gdx.graphics;
                Input i = Gdx.input;
                Audio au = Gdx.audio;
                Files f = Gdx.files;
                Net n = Gdx.net;
                globals = () -> {
                    Gdx.app = a;
                    Gdx.graphics = g;
                    Gdx.input = i;
                    Gdx.audio = au;
                    Gdx.files = f;
                    Gdx.net = n;
                };
            });
        }

        @Override
        public void resize(int width, int height) {
        }

        @Override
        public void render() {
            if (background) return;
            if (error.get() == null) guard(game::render);
            frames.incrementAndGet();
        }

        @Override
        public void pause() {
            guard(game::pause);
        }

        @Override
        public void resume() {
            guard(game::resume);
        }

        @Override
        public void dispose() {
            guard(game::dispose);
        }
    }

    private void guard(Runnable r) {
        try {
            r.run();
        } catch (Throwable t) {
            t.printStackTrace();
            error.compareAndSet(null, t);
        }
    }

    /** The user leaves the app: the activity pauses and stops, the game pauses and renders no frames. */
    void background() {
        controller.pause().stop();
        onGame(() -> {
            background = true;
            app.lifecycle(false);
            return null;
        });
    }

    /** The user comes back: the activity starts and resumes, the game resumes and renders again. */
    void foreground() {
        controller.restart().resume();
        globals.run();
        onGame(() -> {
            app.lifecycle(true);
            background = false;
            return null;
        });
    }

    /** Whether the game loop runs (Gdx.app.exit() ends it). */
    boolean running() {
        return loopThread.isAlive();
    }

    /** The headless graphics with a screen size and a buffer format. */
    private static final class Screen extends MockGraphics {
        private final MockGraphics clock;

        Screen(MockGraphics clock) {
            this.clock = clock;
        }

        @Override public int getWidth() { return WIDTH; }
        @Override public int getHeight() { return HEIGHT; }
        @Override public int getBackBufferWidth() { return WIDTH; }
        @Override public int getBackBufferHeight() { return HEIGHT; }
        @Override public float getDeltaTime() { return clock.getDeltaTime(); }
        @Override public long getFrameId() { return clock.getFrameId(); }
        @Override public Graphics.BufferFormat getBufferFormat() {
            return new Graphics.BufferFormat(8, 8, 8, 8, 16, 0, 0, false);
        }
    }

    /** The headless input, keeping the processor that the game sets. */
    private static final class Touch extends MockInput {
        private InputProcessor processor;

        @Override public void setInputProcessor(InputProcessor processor) { this.processor = processor; }
        @Override public InputProcessor getInputProcessor() { return processor; }
    }

    /** Runs the Android main looper, its clock kept with real time, so delayed messages come when due. */
    private void idle() {
        long ms = (System.nanoTime() - clock) / 1000000;
        clock += ms * 1000000;
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Lets the game run for the given time, with the Android main looper running too. */
    void waitMs(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            idle();
            check();
            sleep(10);
        } while (System.currentTimeMillis() < end);
        check();
    }

    /** Waits until the condition holds, checked on the game thread; false after the timeout. */
    boolean waitFor(java.util.function.BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            if (onGame(condition::getAsBoolean)) return true;
            waitMs(50);
        }
        return false;
    }

    /** Runs the call on the game thread and returns its result. */
    <T> T onGame(java.util.function.Supplier<T> call) {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Throwable> thrown = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        app.postRunnable(() -> {
            try {
                result.set(call.get());
            } catch (Throwable t) {
                thrown.set(t);
            } finally {
                done.countDown();
            }
        });
        try {
            while (!done.await(10, TimeUnit.MILLISECONDS)) {
                idle();
                check();
                if (!running()) throw new IllegalStateException("the game has ended");
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (thrown.get() != null) throw new IllegalStateException(thrown.get());
        return result.get();
    }

    void check() {
        if (error.get() != null) throw new IllegalStateException("game loop failed", error.get());
    }

    /** The stage that takes input now (the top screen's). */
    Stage stage() {
        return onGame(() -> {
            InputProcessor p = Gdx.input.getInputProcessor();
            if (p instanceof InputMultiplexer) {
                for (InputProcessor q : ((InputMultiplexer) p).getProcessors()) {
                    if (q instanceof Stage) return (Stage) q;
                }
            }
            return p instanceof Stage ? (Stage) p : null;
        });
    }

    void tap(float x, float y) {
        drag(x, y, x, y);
    }

    /** Touch at (x1, y1) in stage coordinates, move to (x2, y2), lift. */
    void drag(float x1, float y1, float x2, float y2) {
        Stage stage = stage();
        onGame(() -> {
            InputProcessor in = Gdx.input.getInputProcessor();
            Vector2 a = stage.stageToScreenCoordinates(new Vector2(x1, y1));
            in.touchDown((int) a.x, (int) a.y, 0, Input.Buttons.LEFT);
            return null;
        });
        for (int i = 1; i <= 5 && (x1 != x2 || y1 != y2); i++) {
            float f = i / 5f;
            onGame(() -> {
                Vector2 b = stage.stageToScreenCoordinates(new Vector2(x1 + (x2 - x1) * f, y1 + (y2 - y1) * f));
                Gdx.input.getInputProcessor().touchDragged((int) b.x, (int) b.y, 0);
                return null;
            });
            waitMs(20);
        }
        onGame(() -> {
            Vector2 b = stage.stageToScreenCoordinates(new Vector2(x2, y2));
            Gdx.input.getInputProcessor().touchUp((int) b.x, (int) b.y, 0, Input.Buttons.LEFT);
            return null;
        });
    }

    /** Types the text as a keyboard sends it. */
    void type(String text) {
        for (char c : text.toCharArray()) onGame(() -> Gdx.input.getInputProcessor().keyTyped(c));
    }

    void back() {
        onGame(() -> {
            InputProcessor in = Gdx.input.getInputProcessor();
            in.keyDown(Input.Keys.BACK);
            in.keyUp(Input.Keys.BACK);
            return null;
        });
    }

    /** The first actor of the top stage whose label text contains the given text, or null. */
    Actor find(String text) {
        Stage stage = stage();
        return onGame(() -> find(stage.getRoot(), text));
    }

    private static Actor find(Actor a, String text) {
        if (a instanceof Label && ((Label) a).getText().toString().contains(text)) return a;
        if (a instanceof Group) {
            for (Actor c : ((Group) a).getChildren()) {
                Actor f = find(c, text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Waits for the condition, failing with what the screen shows. */
    void await(String what, java.util.function.BooleanSupplier condition) {
        if (!waitFor(condition, 60000)) throw new AssertionError("no " + what + " on\n" + screen());
    }

    /** Taps the centre of the actor. */
    void tap(Actor a) {
        if (a == null) throw new AssertionError("nothing to tap on\n" + screen());
        Vector2 c = centre(a);
        tap(c.x, c.y);
    }

    /** Taps the first actor of the type under the root. */
    void tapIn(Group root, Class<?> type) {
        tap(onGame(() -> byType(root, type)));
    }

    static Actor byType(Actor a, Class<?> type) {
        if (type.isInstance(a)) return a;
        if (a instanceof Group) {
            for (Actor c : ((Group) a).getChildren()) {
                Actor f = byType(c, type);
                if (f != null) return f;
            }
        }
        return null;
    }

    static int count(Actor a, Class<?> type) {
        int n = type.isInstance(a) ? 1 : 0;
        if (a instanceof Group) for (Actor c : ((Group) a).getChildren()) n += count(c, type);
        return n;
    }

    /** The centre of the actor in stage coordinates. */
    Vector2 centre(Actor a) {
        return onGame(() -> a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2)));
    }

    /** What the top screen shows: its stage's actors, one a line. */
    String screen() {
        Stage stage = stage();
        if (stage == null) return "(no stage takes input)\n";
        return onGame(() -> {
            StringBuilder out = new StringBuilder();
            for (Actor a : stage.getActors()) describe(a, "", out);
            return out.toString();
        });
    }

    private static void describe(Actor a, String indent, StringBuilder out) {
        Vector2 p = a.localToStageCoordinates(new Vector2(0, 0));
        Class<?> c = a.getClass();
        while (c.isAnonymousClass()) c = c.getSuperclass();
        out.append(indent).append(c.getSimpleName());
        if (a.getName() != null) out.append(" '").append(a.getName()).append('\'');
        if (a instanceof Label) out.append(" \"").append(((Label) a).getText()).append('"');
        out.append(String.format(" [%.0f,%.0f %.0fx%.0f]", p.x, p.y, a.getWidth(), a.getHeight()));
        if (!a.isVisible()) out.append(" hidden");
        out.append('\n');
        if (a instanceof Group && a.isVisible()) {
            for (Actor child : ((Group) a).getChildren()) describe(child, indent + "  ", out);
        }
    }

    void stop() {
        app.exit();
        try {
            long end = System.currentTimeMillis() + 10000;
            while (loopThread.isAlive() && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                loopThread.join(20);
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        controller.pause().stop().destroy();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
