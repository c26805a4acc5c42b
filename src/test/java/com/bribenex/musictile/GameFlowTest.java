package com.bribenex.musictile;

import static com.bribenex.musictile.GameHost.byType;
import static com.bribenex.musictile.GameHost.count;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;


import game.fyy.core.Resource;
import game.fyy.core.SongStatus;
import game.fyy.core.component.ButtonWithLabel;
import game.fyy.core.component.MainStageBottomBarItem;
import game.fyy.core.data.GameData;
import game.fyy.core.data.UserData;
import game.fyy.core.dialog.ContinueDialog;
import game.fyy.core.dialog.EndDialog;
import game.fyy.core.dialog.MultiDialog;
import game.fyy.core.dialog.QuitDialog;
import game.fyy.core.dialog.ToEndDialog;
import game.fyy.core.group.ContainStageSong3;
import game.fyy.core.group.MainMidGroup;
import game.fyy.core.group.MainStageBottomBar;
import game.fyy.core.group.StartButton;
import game.fyy.core.screen.GameScreen;
import game.fyy.core.screen.MainScreen;
import game.fyy.core.screen.TutorialScreen;
import game.fyy.core.spine.MySpineActor;
import game.fyy.core.stage.BaseStage;
import game.fyy.core.stage.GameStage;
import game.fyy.core.stage.NewMainStage;
import game.fyy.core.util.MyScrollPane;

/** The jobs of the menu, the first run and a song, driven through the running program. */
@RunWith(HostRunner.class)
public class GameFlowTest {
    private String adsNoFill;
    private GameHost host;

    @Before
    public void noAds() {
        adsNoFill = System.getProperty("musictile.adsNoFill");
        System.setProperty("musictile.adsNoFill", "true");
    }

    @After
    public void stop() {
        if (host != null) host.stop();
        if (adsNoFill == null) System.clearProperty("musictile.adsNoFill");
        else System.setProperty("musictile.adsNoFill", adsNoFill);
    }

    /** Loading ends in the menu alone; back asks to quit or closes the open dialog; sections and settings. */
    @Test
    public void menu() {
        startAtMenu();
        assertTrue(host.onGame(() -> host.game.getScreenStack().size() == 1 && host.game.csv != null && GameData.loadover));
        NewMainStage menu = (NewMainStage) host.stage();

        host.back();
        host.await("quit dialog", () -> top(menu) instanceof QuitDialog && byType(menu.getRoot(), QuitDialog.class) != null);
        host.back();
        host.await("quit dialog closed", () -> menu.getDialogStack().isEmpty() && byType(menu.getRoot(), QuitDialog.class) == null);

        // the song with three difficulties opens its difficulty list; back closes it without asking to quit
        host.tapIn(host.find("Three Steps").getParent(), ButtonWithLabel.class);
        host.await("multi dialog", () -> top(menu) instanceof MultiDialog && "multiDialog".equals(top(menu).getName()));
        assertEquals(3, (int) host.onGame(() -> count(top(menu), ContainStageSong3.class)));
        host.back();
        host.await("multi dialog closed", () -> menu.getDialogStack().isEmpty() && byType(menu.getRoot(), MultiDialog.class) == null);
        assertSame(menu, host.stage());

        // bottom bar: left albums (MyScrollPane), right settings (plain ScrollPane), middle songs
        Group bar = host.onGame(() -> (Group) byType(menu.getRoot(), MainStageBottomBar.class));
        Actor[] items = host.onGame(() -> children(bar, MainStageBottomBarItem.class));
        host.tap(items[0]);
        host.await("left section", () -> menu.getSec() == NewMainStage.left && visible(menu, MyScrollPane.class) && !visible(menu, MainMidGroup.class));
        host.tap(items[2]);
        host.await("right section", () -> menu.getSec() == NewMainStage.right && visible(menu, ScrollPane.class) && !visible(menu, MyScrollPane.class));

        // the Sound switch of the settings page, once its rows have slid in, flips the tap sound setting
        host.waitMs(1000);
        boolean sound = host.onGame(UserData::getTapSoundTurnOn);
        Group soundRow = host.find("Sound").getParent();
        host.tap(host.onGame(() -> withListener(soundRow, Actor.class)));
        host.await("sound switched", () -> UserData.getTapSoundTurnOn() != sound);

        host.tap(items[1]);
        host.await("middle section", () -> menu.getSec() == NewMainStage.mid && visible(menu, MainMidGroup.class) && !visible(menu, ScrollPane.class));
    }

    /** A first run shows the guide songs; a card starts the guide game and records the login. */
    @Test
    public void firstRunGuide() {
        host = new GameHost();
        host.await("tutorial screen", () -> host.game.getScreenStack().peek() instanceof TutorialScreen);
        host.waitMs(1000);
        host.tap(host.find("Guide One"));
        host.await("guide game", () -> host.game.getScreenStack().peek() instanceof GameScreen);
        assertTrue(host.onGame(() -> host.game.getScreenStack().size() == 1
                && SongStatus.getInstance().getGameStaus() == SongStatus.GameStaus.guide
                && GameData.GUIDEMUSIC == 19998 && UserData.isLogin()));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("USER_DATA", 0).getBoolean("Login", false));
    }

    /** A song started from the list: a missed tile offers a continue, which runs out into the result panel. */
    @Test
    public void missedTileEndsInResult() {
        GameStage game = startFirstLight();
        host.await("continue dialog", () -> byType(game.getRoot(), ContinueDialog.class) != null);
        host.await("end dialog", () -> game.getRoot().findActor("endDialog") instanceof EndDialog
                && byType(game.getRoot(), ContinueDialog.class) == null);
    }

    /** Pause, Quit, and Yes on the confirmation end the song in the result panel; its home button leads to the menu. */
    @Test
    public void pauseQuit() {
        GameStage game = startFirstLight();
        // the icon shows when the music starts; the first tile passes the line soon after, so tap in that frame
        host.await("pause icon", () -> tapNow(game, pauseIcon(game.getRoot())));
        host.await("paused", () -> game.gameType == GameStage.GameType.pause);
        host.waitMs(600);
        host.tap(host.find("Quit"));
        host.await("to end dialog", () -> top(game) instanceof ToEndDialog);
        host.waitMs(600);
        host.tap(host.find("Yes"));
        host.await("end dialog", () -> game.getDialogStack().isEmpty() && game.getRoot().findActor("endDialog") instanceof EndDialog);
        host.waitMs(1000);
        host.tap(host.onGame(() -> withListener(game.getRoot().findActor("endDialog"), MySpineActor.class)));
        host.await("menu", () -> host.game.getScreenStack().peek() instanceof MainScreen && host.game.getScreenStack().size() == 1);
    }

    private void startAtMenu() {
        host = GameHost.returningUser();
        host.awaitMenu();
    }

    /** Starts "First Light" from the list and taps START; returns once play has begun. */
    private GameStage startFirstLight() {
        startAtMenu();
        host.tapIn(host.find("First Light").getParent(), ButtonWithLabel.class);
        host.await("game screen", () -> host.game.getScreenStack().peek() instanceof GameScreen);
        host.waitMs(1000);
        GameStage game = (GameStage) host.stage();
        host.tapIn(game.getRoot(), StartButton.class);
        host.await("playing", () -> game.gameType == GameStage.GameType.start);
        return game;
    }

    /** On the game thread: taps the actor at once if it is shown. */
    private static boolean tapNow(Stage stage, Actor a) {
        if (a == null || !a.isVisible()) return false;
        Vector2 p = stage.stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2)));
        Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
        Gdx.input.getInputProcessor().touchUp((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
        return true;
    }

    private static Actor top(BaseStage stage) {
        return stage.getDialogStack().isEmpty() ? null : stage.getDialogStack().peek();
    }

    private static Actor[] children(Group g, Class<?> type) {
        return java.util.Arrays.stream(g.getChildren().toArray()).filter(type::isInstance).toArray(Actor[]::new);
    }

    private static boolean visible(NewMainStage stage, Class<?> type) {
        for (Actor a : stage.getActors()) if (a.getClass() == type) return a.isVisible();
        return false;
    }

    private static Actor withListener(Group g, Class<?> type) {
        for (Actor c : g.getChildren()) if (type.isInstance(c) && c.getListeners().size > 0) return c;
        return null;
    }

    private static Image pauseIcon(Group root) {
        for (Actor a : root.getChildren()) {
            if (a instanceof Image && ((Image) a).getDrawable() instanceof TextureRegionDrawable
                    && ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion() == Resource.gameui.findRegion("4_2_pause")) {
                return (Image) a;
            }
        }
        return null;
    }
}
