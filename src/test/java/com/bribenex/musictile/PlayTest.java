/*
 * Robolectric tests that play the song "First Light" through GameHost and assert on the game's
 * state. enter() signs in a returning user, opens the song's game screen and hands back its
 * GameStage. play() then starts a simulated player that reposts itself to the game thread every
 * frame. The tests read game state through host.onGame and poll conditions with host.await. The
 * volatile flag playing is shared by the JUnit thread and that player. stop() clears it, which
 * ends the player, and also clears the no-fill property that the ad stubs DoodleAds and AppOpenAd
 * read on each call.
 */
package com.bribenex.musictile;

import static com.bribenex.musictile.GameHost.byType;
import static com.bribenex.musictile.GameHost.count;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

import game.fyy.core.Resource;
import game.fyy.core.component.ButtonWithLabel;
import game.fyy.core.component.NodeBase;
import game.fyy.core.component.NodeFoldLong;
import game.fyy.core.component.NodeLong;
import game.fyy.core.component.NodeSlideShort;
import game.fyy.core.data.GameData;
import game.fyy.core.data.UserData;
import game.fyy.core.dialog.ContinueDialog;
import game.fyy.core.dialog.EndDialog;
import game.fyy.core.group.SelectThemeGroup;
import game.fyy.core.group.StarObtainAd;
import game.fyy.core.group.StartButton;
import game.fyy.core.screen.GameScreen;
import game.fyy.core.stage.GameStage;

/** Play of a song: tiles hit at the line, the first-pass diamonds, the result panel, pickers, revive. */
@RunWith(HostRunner.class)
public class PlayTest {
    /**
     * Set by enter(), so it is still null when a test fails before entering a song, hence the null
     * check in stop().
     */
    private GameHost host;
    /**
     * Written on the JUnit thread and read by the player on the game thread, hence volatile.
     */
    private volatile boolean playing;

    @After
    public void stop() {
        playing = false;
        // Only themeAndSpeedPickers sets this; left set, the next test would get no fill from
        // every ad call.
        System.clearProperty("musictile.adsNoFill");
        if (host != null) host.stop();
    }

    /** Every tile kind hit in time gives 100000; first pass: diamond tiles, result, +500 by video. */
    @Test
    public void songPlayedToTheEnd() {
        GameStage game = enter("First Light");
        host.tapIn(game.getRoot(), StartButton.class);
        play(game);
        // the section at 5 s (event 32) turns on the fever look while the music runs
        host.await("fever section", () -> ((TextureRegionDrawable) game.getBeatLine().getDrawable()).getRegion()
                == Resource.themeui.findRegion("theme0_judgement4"));
        // A pause with no NodeBase left on the stage is the state the test treats as the end of
        // the tiles, when the diamond tiles come up.
        host.await("diamond tiles", () -> game.gameType == GameStage.GameType.pause && count(game.getRoot(), NodeBase.class) == 0);
        assertEquals(100000, (int) host.onGame(game::getNowScore));
        assertTrue(host.onGame(() -> UserData.getSongPassed(10001)));
        // i % 4 runs 0 to 3, giving x = 90, 270, 450 and 630 (180 apart) at y 900; the eight taps
        // touch each of those points twice.
        for (int i = 0; i < 8; i++) host.tap(90 + 180 * (i % 4), 900);
        host.await("result", () -> game.getRoot().findActor("endDialog") instanceof EndDialog);
        // The trailing space keeps each prefix from matching longer event names that begin the
        // same way.
        for (String event : new String[] {"level_start ", "level_complete "})
            assertTrue(event, ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                    .anyMatch(l -> l.msg.startsWith(event) && l.msg.contains("song_name=First Light")));
        host.waitMs(3000);
        int diamonds = host.onGame(UserData::getCollectStarCoinNum);
        assertTrue("grade sss gives 240 plus the collected", diamonds > 240);
        assertEquals(100000, (int) host.onGame(() -> UserData.getSongBestScore(10001)));
        // the +500 row, touched in its upper half
        Actor ad = host.onGame(() -> byType(game.getRoot(), StarObtainAd.class));
        Vector2 c = host.centre(ad);
        host.tap(c.x, c.y + 15);
        host.await("+500", () -> UserData.getCollectStarCoinNum() == diamonds + 500 && UserData.smallGameTimes() == 2);
    }

    /** The theme row shows at once; a locked theme needs a video (none: the no-ad dialog); speed x1.4. */
    @Test
    public void themeAndSpeedPickers() {
        GameStage game = enter("First Light");
        Actor themes = host.onGame(() -> byType(game.getRoot(), SelectThemeGroup.ThemeGroup.class));
        // A stage y of 0 or more means the theme row is already on screen, not waiting below it.
        assertTrue(host.onGame(() -> themes.localToStageCoordinates(new Vector2()).y) >= 0);
        StartButton start = (StartButton) host.onGame(() -> byType(game.getRoot(), StartButton.class));
        host.tap(217, 93);
        // StartButton type 1 is the state after a locked theme is picked; type 0 comes back once
        // the watched video unlocks it.
        host.await("video start", () -> start.getType() == 1);
        host.tap(start);
        host.await("theme 1 unlocked", () -> UserData.getThemeUnlock(1) && start.getType() == 0);
        // Set only after theme 1 is unlocked, so this first video still plays and only the next
        // one reports no fill.
        System.setProperty("musictile.adsNoFill", "true");
        host.tap(359, 93);
        host.await("video start", () -> start.getType() == 1);
        host.tap(start);
        host.await("no-ad dialog", () -> game.getRoot().findActor("PlayAdDialog") != null && game.getDialogStack().size() == 1);
        host.waitMs(800);
        host.tap(577, 907);
        host.await("closed", () -> game.getDialogStack().isEmpty() && game.getRoot().findActor("PlayAdDialog") == null);
        host.tap(668, 332);
        host.waitMs(1200);
        host.tap(host.find("x1.4"));
        host.await("speed", () -> UserData.getLastSelectSpeed() == 2 && GameData.noteHeight == 420);
    }

    /** A missed tile, Continue and a watched video: the tiles wait at the line and a touch plays on. */
    @Test
    public void missRevivedByVideo() {
        GameStage game = enter("First Light");
        // play() is not started here, so the first tile goes untouched and the continue dialog
        // appears.
        host.tapIn(game.getRoot(), StartButton.class);
        host.await("continue dialog", () -> byType(game.getRoot(), ContinueDialog.class) != null);
        host.waitMs(600);
        host.tap(host.find("Continue"));
        // The revive must be counted and the game left in ready before the player starts, so its
        // first touch is what resumes play.
        host.await("revived", () -> game.gameType == GameStage.GameType.ready && UserData.getRecoverTimes() == 1
                && byType(game.getRoot(), ContinueDialog.class) == null);
        play(game);
        host.await("playing again", () -> game.gameType == GameStage.GameType.start);
        host.await("diamond tiles", () -> game.gameType == GameStage.GameType.pause && count(game.getRoot(), NodeBase.class) == 0);
    }

    /** Leaving the app mid-song parks it and sets the reminders; back in the app they are gone, and a touch plays on. */
    @Test
    public void songParkedInTheBackground() {
        GameStage game = enter("First Light");
        host.tapIn(game.getRoot(), StartButton.class);
        play(game);
        host.await("playing", () -> game.gameType == GameStage.GameType.start && host.game.getMusicPlayer().isIsplaying());
        host.background();
        // The app schedules six alarms when it goes to the background; Robolectric's AlarmManager
        // shadow counts them.
        assertEquals(6, reminders());
        int frames = host.frames.get();
        host.waitMs(1000);
        // An unchanged frame count after a second shows that rendering stopped while the app was
        // in the background.
        assertEquals(frames, host.frames.get());
        host.foreground();
        assertEquals(0, reminders());
        assertEquals(GameStage.GameType.resume, host.onGame(() -> game.gameType));
        long at = host.onGame(() -> host.game.getMusicPlayer().getPosition());
        host.waitMs(500);
        // The music position does not move in the resume state until a touch.
        assertEquals(at, (long) host.onGame(() -> host.game.getMusicPlayer().getPosition()));
        host.tap(360, 5);
        host.await("playing on", () -> game.gameType == GameStage.GameType.start && host.game.getMusicPlayer().getPosition() > at);
    }

    private static int reminders() {
        // Counts the alarms scheduled through the application's AlarmManager, read from
        // Robolectric's shadow; a count of 0 after foreground() means they were all cancelled.
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size();
    }

    private GameStage enter(String song) {
        host = GameHost.returningUser();
        host.awaitMenu();
        // The button that opens a song is looked for under the parent of the song's title label.
        host.tapIn(host.find(song).getParent(), ButtonWithLabel.class);
        host.await("game screen", () -> host.game.getScreenStack().peek() instanceof GameScreen);
        host.waitMs(1000);
        return (GameStage) host.stage();
    }

    /** A player on the game thread: touches each tile as it reaches the line, holds longs, swipes slides. */
    private void play(GameStage game) {
        // Set before posting, so the first run does not return at once.
        playing = true;
        // Pointer id to the tile it is pressing; only the game thread touches this map.
        Map<Integer, NodeBase> held = new HashMap<>();
        // Pointer id to the touch point in stage coordinates, moved each frame while a slide is
        // dragged.
        Map<Integer, Vector2> at = new HashMap<>();
        host.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (!playing) return;
                InputProcessor in = Gdx.input.getInputProcessor();
                float line = game.getBeatLine().getY(Align.center);
                // Iterates over a copy because held.remove inside the loop would break an iterator
                // over the live key set.
                for (Integer p : held.keySet().toArray(new Integer[0])) {
                    NodeBase n = held.get(p);
                    Vector2 s = at.get(p);
                    if (n instanceof NodeSlideShort && !n.isClick()) {
                        int dir = n.getNote().getDir();
                        // Direction codes map to an 80-unit step per frame: 3 is +x, 9 is -x, 5 is
                        // +y, 17 is -y, and any other code does not move; a dir 3 touch at (90,
                        // 400) drags to (170, 400), then (250, 400).
                        s.add(dir == 3 ? 80 : dir == 9 ? -80 : 0, dir == 5 ? 80 : dir == 17 ? -80 : 0);
                        Vector2 t = game.stageToScreenCoordinates(s.cpy());
                        in.touchDragged((int) t.x, (int) t.y, p);
                    } else if (!(n instanceof NodeLong || n instanceof NodeFoldLong) || n.getTop() < line - 20
                            || game.gameType != GameStage.GameType.start) {
                        Vector2 t = game.stageToScreenCoordinates(s.cpy());
                        in.touchUp((int) t.x, (int) t.y, p, Input.Buttons.LEFT);
                        held.remove(p);
                    }
                }
                for (Actor a : game.getActors().toArray(Actor.class)) {
                    if (!(a instanceof NodeBase)) continue;
                    NodeBase n = (NodeBase) a;
                    // d is the distance from the note's centre down to the line; with noteY 500
                    // and noteHeight 200 the centre is at 600, so a line at 596 gives d = 4.
                    float d = n.getNoteY() + GameData.noteHeight / 2 - line;
                    // A tile is pressed only while -150 <= d <= 6: up to 6 above the line or up to
                    // 150 past it, and only if no pointer already holds it.
                    if (!n.isVisible() || n.isClick() || held.containsValue(n) || d > 6 || d < -150) continue;
                    // The press point is the tile's horizontal middle, or x 90 when its width is
                    // 0, at the note's centre converted to stage coordinates.
                    Vector2 s = n.localToStageCoordinates(new Vector2(n.getWidth() > 0 ? n.getWidth() / 2 : 90, n.getNoteY() - n.getY() + GameData.noteHeight / 2));
                    int p = 0;
                    while (held.containsKey(p)) p++;
                    // A copy is converted because stageToScreenCoordinates overwrites its
                    // argument, while s must stay in stage coordinates for later drags and the
                    // release.
                    Vector2 t = game.stageToScreenCoordinates(s.cpy());
                    in.touchDown((int) t.x, (int) t.y, p, Input.Buttons.LEFT);
                    held.put(p, n);
                    at.put(p, s);
                }
                // Reposts itself for the next frame; the loop ends only when playing is read as
                // false.
                Gdx.app.postRunnable(this);
            }
        });
    }
}
