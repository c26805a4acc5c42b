/*
 * Drives the Android launcher through Robolectric and checks what it leaves in the "USER_DATA"
 * preferences, the alarm manager, the notification manager and the log. It also drives the running
 * game through GameHost against local HTTP content servers. Activity tests take an AndroidLauncher
 * through its lifecycle with an ActivityController and tear it down at the end. Game tests start a
 * GameHost, poll conditions with waitFor, run game calls on the game thread through onGame, and
 * stop the host in finally. Both download tests use startDownload, whose listener fills an
 * AtomicReference that the test then polls.
 */
package com.bribenex.musictile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import game.fyy.core.DownMusicListener;
import game.fyy.core.MainGame;
import game.fyy.core.component.ButtonWithLabel;
import game.fyy.core.dialog.NoADDialog;
import game.fyy.core.screen.GameScreen;
import game.fyy.core.screen.LoadScreen;

/** The Android jobs of AndroidLauncher: stored flags, reminders, downloads, rewarded unlock, rating. */
@RunWith(HostRunner.class)
public class LauncherTest {
    /** A file of the project, wherever the tests run. */
    private static File project(String path) {
        // Walks up from the working directory to the first folder holding pom.xml, so stub paths
        // resolve the same wherever the test run starts.
        File root = new File("").getAbsoluteFile();
        while (!new File(root, "pom.xml").exists()) root = root.getParentFile();
        return new File(root, path);
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences userData() {
        // Mode 0 is Context.MODE_PRIVATE; this is the store whose flags the launcher tests read
        // after setup.
        return context().getSharedPreferences("USER_DATA", 0);
    }

    private static List<ScheduledAlarm> alarms() {
        // Reads the alarms recorded by Robolectric's shadow alarm manager instead of real system
        // alarms.
        return shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void onCreateStoresNewOrOldUserFlags() {
        // setup() takes the activity through create, start and resume, which is where the flags
        // are written.
        ActivityController<AndroidLauncher> fresh = Robolectric.buildActivity(AndroidLauncher.class).setup();
        SharedPreferences p = userData();
        // The default is the opposite of the expected value, so the assertion passes only if
        // OldUser was actually stored as false.
        assertFalse(p.getBoolean("OldUser", true));
        assertTrue(p.getBoolean("ver156", false) && p.getBoolean("AlbumNew6", false) && p.getBoolean("ver1.1.7", false));
        assertEquals(fresh.get().ver, p.getString("Version", null));
        assertFalse(p.contains("FirstIn"));
        // The first activity is destroyed before the preferences are rewritten, so the second
        // launch sees only the seeded Login flag.
        fresh.pause().stop().destroy();

        // a user of an older version: Login saved, no Version yet
        p.edit().clear().putBoolean("Login", true).commit();
        ActivityController<AndroidLauncher> old = Robolectric.buildActivity(AndroidLauncher.class).setup();
        assertTrue(p.getBoolean("OldUser", false));
        // Both reads default to true, so this fails unless FirstIn and FirstOpen were each stored
        // as false.
        assertFalse(p.getBoolean("FirstIn", true) || p.getBoolean("FirstOpen", true));
        assertEquals(old.get().ver, p.getString("Version", null));
        old.pause().stop().destroy();
    }

    @Test
    public void pauseSchedulesRemindersAndStartCancelsThem() {
        ActivityController<AndroidLauncher> c = Robolectric.buildActivity(AndroidLauncher.class).setup();
        // A resumed activity has scheduled nothing yet.
        assertEquals(0, alarms().size());
        c.pause();
        List<ScheduledAlarm> alarms = alarms();
        // A single pause schedules six reminders.
        assertEquals(6, alarms.size());
        for (ScheduledAlarm a : alarms) {
            // getSavedIntent gives the intent wrapped in the alarm's PendingIntent, which must
            // target MyReceiver and carry the text extra.
            Intent i = shadowOf(a.operation).getSavedIntent();
            assertEquals(MyReceiver.class.getName(), i.getComponent().getClassName());
            assertNotNull(i.getStringExtra("text"));
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(a.getTriggerAtMs());
            // each reminder comes in the evening, 19:00-20:58, from today on
            int hour = at.get(Calendar.HOUR_OF_DAY);
            assertTrue("hour " + hour, hour == 19 || hour == 20);
            assertTrue(a.getTriggerAtMs() > System.currentTimeMillis() - 24 * 3600 * 1000L);
        }
        // restart() brings the stopped activity back through start, which must cancel all six
        // alarms.
        c.stop().restart();
        assertEquals(0, alarms().size());
        c.pause().stop().destroy();
    }

    @Test
    public void reminderAlarmPostsOneNotification() throws Exception {
        ActivityController<AndroidLauncher> c = Robolectric.buildActivity(AndroidLauncher.class).setup();
        c.pause();
        ScheduledAlarm first = alarms().get(0);
        String text = shadowOf(first.operation).getSavedIntent().getStringExtra("text");
        // Fires the PendingIntent as the alarm would. The broadcast reaches MyReceiver only once
        // idleMainLooper drains the main looper.
        first.operation.send();
        ShadowLooper.idleMainLooper();
        List<Notification> posted = shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        // The notification body is the alarm's text extra, and its title is the app name.
        assertEquals(text, posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(context().getString(R.string.app_name), posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        c.stop().destroy();
    }

    @Test
    public void rateReachesTheReviewFlow() {
        ActivityController<AndroidLauncher> c = Robolectric.buildActivity(AndroidLauncher.class).setup();
        // rating is static on MainGame and acts on the launcher set up above. The check passes
        // when any log line under the tag ReviewManager reads launchReviewFlow.
        MainGame.rating();
        assertTrue(ShadowLog.getLogsForTag("ReviewManager").stream().anyMatch(l -> l.msg.equals("launchReviewFlow")));
        c.pause().stop().destroy();
    }

    /** Downloads one song through MainGame.downMusic; returns "completed" or "error". */
    private static String download(GameHost host, String song) {
        AtomicReference<String> result = startDownload(host, song);
        // The waitFor result is ignored. On a 60 s timeout the reference is still null, and the
        // caller's assertEquals fails.
        host.waitFor(() -> result.get() != null, 60000);
        return result.get();
    }

    private static AtomicReference<String> startDownload(GameHost host, String song) {
        AtomicReference<String> result = new AtomicReference<>();
        // downMusic runs on the game thread, and the listener fires later. The reference stays
        // null until completed or error sets it.
        host.onGame(() -> {
            host.game.downMusic(song, new DownMusicListener() {
                @Override public void started() { }
                @Override public void progress(int done, int total) { }
                @Override public void completed() { result.set("completed"); }
                @Override public void error() { result.set("error"); }
            }, false);
            return null;
        });
        return result;
    }

    @Test
    public void songDownloadLandsWhereTheGameReadsIt() throws Exception {
        GameHost host = GameHost.returningUser();
        // StubServer serves content.py on port 8765. Try-with-resources closes it before the
        // finally stops the host.
        try (StubServer server = new StubServer("content.py", 8765)) {
            assertTrue(host.waitFor(() -> host.game.getCsv() != null, 60000));
            // The csv maps music id 10002 to the name used both for the download and as the path
            // under dancingtile/music.
            String song = host.onGame(() -> host.game.getCsv().getMapMp3().get(10002));
            assertEquals("completed", download(host, song));
            for (String ext : Arrays.asList(".mc", ".mp3")) {
                File local = host.onGame(() -> Gdx.files.local("dancingtile/music/" + song + ext).file());
                // Compares lengths with the file the stub serves, so a truncated or empty download
                // fails.
                long served = project("stubs/server/content/" + song + ext).length();
                assertTrue(served > 0);
                assertEquals(served, local.length());
            }
            // A song the server does not have must end in error, not completed.
            assertEquals("error", download(host, "songs/99999"));
        } finally {
            host.stop();
        }
    }

    @Test
    public void secondDownloadStartedWhileTheFirstSongPartRuns() throws Exception {
        GameHost host = GameHost.returningUser();
        // a content server that holds the first .mp3 and the second .mc until told
        CountDownLatch firstMp3Asked = new CountDownLatch(1), firstMp3Go = new CountDownLatch(1), secondMcGo = new CountDownLatch(1);
        // Uses port 8767, apart from the 8765 of StubServer.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8767), 0);
        // The default HttpServer executor handles one exchange at a time. Without a pool, a held
        // request would also stall the second download's requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            try {
                if (path.endsWith("10002.mp3")) {
                    firstMp3Asked.countDown();
                    firstMp3Go.await();
                }
                if (path.endsWith("10003.mc")) secondMcGo.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // The request path is mapped onto stubs/server/content, so the same files as
            // StubServer are served.
            byte[] body = Files.readAllBytes(project("stubs/server/content" + path).toPath());
            boolean head = ex.getRequestMethod().equals("HEAD");
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            // HEAD gets only the Content-Length header. The length -1 tells sendResponseHeaders
            // that no body follows.
            ex.sendResponseHeaders(200, head ? -1 : body.length);
            if (!head) ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // Keeps the previous content URL so finally can set it back after pointing the game at
        // this server.
        String url = System.getProperty("musictile.contentUrl");
        System.setProperty("musictile.contentUrl", "http://127.0.0.1:8767/");
        try {
            assertTrue(host.waitFor(() -> host.game.getCsv() != null, 60000));
            AtomicReference<String> first = startDownload(host, "songs/10002");
            // Waits until the first .mp3 request is held, so the second download starts while the
            // first is in its song part.
            assertTrue(host.waitFor(() -> firstMp3Asked.getCount() == 0, 30000));
            AtomicReference<String> second = startDownload(host, "songs/10003");
            // Releases the first .mp3 while the second .mc is still held, so the first download
            // finishes before the second can.
            firstMp3Go.countDown();
            assertTrue(host.waitFor(() -> first.get() != null, 30000));
            secondMcGo.countDown();
            // Only the outcome of the second download is asserted, through the assertEquals that
            // follows.
            host.waitFor(() -> second.get() != null, 30000);
            assertEquals("completed", second.get());
            // The second song's .mp3 must have been written locally despite the overlap.
            assertTrue(host.onGame(() -> Gdx.files.local("dancingtile/music/songs/10003.mp3").exists()));
        } finally {
            System.setProperty("musictile.contentUrl", url);
            server.stop(0);
            host.stop();
        }
    }

    private static Actor playButtonOf(GameHost host, String songName) {
        // find returns the label showing the song name. The PLAY button is a ButtonWithLabel among
        // the children of the same parent.
        Actor label = host.find(songName);
        assertNotNull(songName, label);
        for (Actor a : label.getParent().getChildren()) {
            if (a instanceof ButtonWithLabel) return a;
        }
        throw new AssertionError("no PLAY button for " + songName);
    }

    @Test
    public void rewardedVideoUnlocksLockedSongAndNoFillUnlocksNothing() throws Exception {
        // Set before the host starts, so the first ad request gets no fill.
        System.setProperty("musictile.adsNoFill", "true");
        GameHost host = GameHost.returningUser();
        try (StubServer server = new StubServer("content.py", 8765)) {
            // Waits until the loading screen is no longer on top of the screen stack, then pauses
            // so the menu accepts taps.
            assertTrue(host.waitFor(() -> !(host.game.getScreenStack().peek() instanceof LoadScreen), 60000));
            host.waitMs(2000);
            Actor play = playButtonOf(host, "Locked Gate");
            host.tap(host.centre(play).x, host.centre(play).y);
            host.waitMs(1500);
            Stage menu = host.stage();
            // The dialog is looked up by the name PlayAdDialog and must be the no-ad dialog.
            assertTrue(host.onGame(() -> menu.getRoot().findActor("PlayAdDialog") instanceof NoADDialog));
            // Without a video, the unlock key for song 10003 stays unset.
            assertFalse(userData().getBoolean("SongADunLock10003", false));

            // the video is there now: "Try again" shows it, and watching it unlocks the song
            System.clearProperty("musictile.adsNoFill");
            Actor again = host.find("Try again");
            host.tap(host.centre(again).x, host.centre(again).y);
            // Watching the video stores the unlock key in USER_DATA.
            assertTrue(host.waitFor(() -> userData().getBoolean("SongADunLock10003", false), 20000));
            // the song downloads and its game starts
            assertTrue(host.waitFor(() -> host.game.getScreenStack().peek() instanceof GameScreen, 60000));
        } finally {
            // Cleared again here, so a failure while the flag is still set does not carry the
            // no-fill flag into other tests.
            System.clearProperty("musictile.adsNoFill");
            host.stop();
        }
    }
}
