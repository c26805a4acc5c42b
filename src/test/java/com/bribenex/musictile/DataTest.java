/*
 * Runs the game in a GameHost under HostRunner and checks its data paths. The first test loads as
 * a returning user, then checks the country default, the list of queued assets, the song list and
 * the country lookup. The second checks that a chart becomes tiles and section events and converts
 * beats to times. The third starts the game twice to show which settings are saved and which stay
 * only in memory. Test code runs on the game thread through host.onGame, and every test stops its
 * host in finally.
 */
package com.bribenex.musictile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Json;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import game.fyy.core.Configuration;
import game.fyy.core.Resource;
import game.fyy.core.SongStatus;
import game.fyy.core.component.NodeBase;
import game.fyy.core.component.SectionChange;
import game.fyy.core.data.Csv;
import game.fyy.core.data.FavoriteList;
import game.fyy.core.data.GameData;
import game.fyy.core.data.RecentlyList;
import game.fyy.core.data.SongData;
import game.fyy.core.data.UserData;
import game.fyy.core.screen.GameScreen;
import game.fyy.core.screen.LoadScreen;
import game.fyy.core.stage.GameStage;
import game.fyy.core.util.IPUtils;
import game.fyy.core.util.MAssetManager;

/** The data jobs: saved settings, the song list, a chart, the country check and the queued assets. */
@RunWith(HostRunner.class)
public class DataTest {
    /**
     * System property IPUtils reads for the country URL; the tests set it and restore it
     * afterwards.
     */
    private static final String COUNTRY = "musictile.countryUrl";

    /**
     * Points the country lookup at a closed port before the game starts, so the first lookup
     * fails.
     */
    @Test
    public void loadReadsSongListAssetsAndCountry() throws Exception {
        // Saved so restore can put back the caller's value, or clear it.
        String url = System.getProperty(COUNTRY);
        Configuration.countryJp = false;
        System.setProperty(COUNTRY, "http://127.0.0.1:" + freePort() + "/country");
        GameHost host = GameHost.returningUser();
        try {
            loaded(host);
            // no country server: the default stays
            host.waitMs(1500);
            // The failed request leaves countryJp at the false set above; the 1.5 s wait gives the
            // failure time to arrive.
            assertFalse(Configuration.countryJp);

            // Runs loadResource against a recording manager that only collects file names, then
            // compares them with the real manager.
            List<String> missing = host.onGame(() -> {
                List<String> queued = new ArrayList<>();
                MAssetManager real = Resource.assetManager;
                // Both load overloads are overridden, so every queued path is recorded whichever
                // overload loadResource uses.
                Resource.assetManager = new MAssetManager() {
                    @Override
                    public synchronized <T> void load(String f, Class<T> t) {
                        queued.add(f);
                    }

                    @Override
                    public synchronized <T> void load(String f, Class<T> t, AssetLoaderParameters<T> p) {
                        queued.add(f);
                    }
                };
                try {
                    Resource.loadResource();
                } finally {
                    // Restored in finally, so a throwing loadResource cannot leave the recorder in
                    // place.
                    Resource.assetManager.dispose();
                    Resource.assetManager = real;
                }
                List<String> bad = new ArrayList<>();
                for (String f : queued) {
                    // Each queued path must exist as an internal file and already be loaded by the
                    // real manager after startup.
                    if (!Gdx.files.internal(f).exists() || !real.isLoaded(f)) bad.add(f);
                }
                // The reverse check: each asset the real manager holds must exist as an internal
                // file.
                for (String f : real.getAssetNames()) {
                    if (!Gdx.files.internal(f).exists()) bad.add(f);
                }
                // Returning null when 100 or fewer paths were queued makes the assertion below
                // fail, so the check also requires a long queue.
                return queued.size() > 100 ? bad : null;
            });
            assertEquals(new ArrayList<String>(), missing);

            host.onGame(() -> {
                Csv csv = host.game.getCsv();
                // The daily song is checked to be 40001, flagged daily and double reward, and kept
                // out of both song lists.
                SongData daily = csv.getDailySong();
                assertEquals(40001, daily.getMusicId());
                assertTrue(daily.isDaily() && daily.isDoubleReward());
                assertFalse(ids(csv.getAllSongData()).contains(40001));
                assertFalse(ids(csv.getListSongDatas()).contains(40001));
                // one listed row for the group, its difficulties in order
                SongData three = song(csv, 20001);
                // 20001 is the listed head of a three-difficulty group; the other two are found
                // only in the full list.
                assertEquals(Arrays.asList(20001, 20002, 20003), ids(three.getMultiSongData()));
                assertFalse(ids(csv.getListSongDatas()).contains(20002));
                assertTrue(ids(csv.getAllSongData()).containsAll(Arrays.asList(20002, 20003)));
                SongData locked = song(csv, 10003);
                // 10003 is locked behind one unlock, costing 30 coins.
                assertEquals(1, locked.getUnLockNum());
                assertEquals(30, locked.getUnlockCoin());
                // getMapMp3 maps a music id to its audio path without the extension.
                assertEquals("songs/10002", csv.getMapMp3().get(10002));
                // Checked for two ids: 10001 counts as local and 10002 does not.
                assertTrue(GameData.judgeLocal(10001));
                assertFalse(GameData.judgeLocal(10002));
                return null;
            });

            // StubServer is given the port taken from the property, so the lookup reaches it at
            // the URL the game already uses; try-with-resources closes it afterwards.
            try (StubServer jp = new StubServer("country.py", port(), "JP")) {
                host.onGame(() -> {
                    IPUtils.checkCountryFromIp();
                    return null;
                });
                // The answer arrives asynchronously, so the test polls for up to 15 s instead of
                // reading the flag at once.
                assertTrue(host.waitFor(() -> Configuration.countryJp, 15000));
            }
        } finally {
            host.stop();
            // Reset so later tests start from the non-JP default.
            Configuration.countryJp = false;
            restore(url);
        }
    }

    /**
     * Opens song 10001 in normal mode and counts the tile actors by class, then reads the section
     * events and checks one beat-to-time conversion.
     */
    @Test
    public void chartBecomesEveryTileKindAndSectionEvents() throws Exception {
        GameHost host = GameHost.returningUser();
        try {
            loaded(host);
            // A TreeMap sorts the class names, so its toString gives a stable order to compare.
            TreeMap<String, Integer> kinds = new TreeMap<>();
            float[] sections = host.onGame(() -> {
                SongStatus.getInstance().setGameStaus(SongStatus.GameStaus.normal);
                SongStatus.getInstance().setSongData(song(host.game.getCsv(), 10001));
                // false skips the opening transition, so the tiles are on the stage at once.
                host.game.addScreen(new GameScreen(host.game, false));
                GameStage stage = ((GameScreen) host.game.getScreenStack().peek()).getStage();
                for (Actor a : stage.getActors()) {
                    if (a instanceof NodeBase) kinds.merge(a.getClass().getSimpleName(), 1, Integer::sum);
                }
                try {
                    // shakePositions is private, so it is read through reflection.
                    Field f = GameStage.class.getDeclaredField("shakePositions");
                    f.setAccessible(true);
                    SectionChange[] s = (SectionChange[]) f.get(stage);
                    // Flattened as time, type pairs: event i takes slots 2i and 2i + 1.
                    float[] out = new float[s.length * 2];
                    for (int i = 0; i < s.length; i++) {
                        out[2 * i] = s[i].getTime();
                        out[2 * i + 1] = s[i].getTypeEvent();
                    }
                    return out;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
            // Expects eleven tiles over six classes; the names must match NodeBase subclasses
            // exactly.
            assertEquals("{NodeFoldLong=1, NodeLong=1, NodeShort=4, NodeShortShort=1, NodeSlideShort=2, NodeWideShort=2}",
                    kinds.toString());
            // beats 4, 10, 16 at 120 BPM, offset 0
            assertTrue(Arrays.toString(sections),
                    Arrays.equals(new float[]{2000, 2, 5000, 32, 8000, 16}, sections));
            // a chart with a delay of 100 ms and a change from 120 to 60 BPM at beat 8 (at 4000 ms)
            float beat10 = host.onGame(() -> {
                // Writes a chart for 10002 to local storage just before its GameScreen is built.
                Gdx.files.local("dancingtile/music/songs/10002.mc").writeString("{\"time\":[{\"beat\":[0,0,1],\"bpm\":120,\"delay\":100},"
                        + "{\"beat\":[8,0,1],\"bpm\":60,\"delay\":100}],\"note\":[{\"beat\":[2,0,1],\"column\":0},{\"beat\":[12,0,1],\"column\":1},"
                        + "{\"beat\":[0,0,1],\"sound\":\"10002.mp3\",\"vol\":100,\"offset\":100,\"type\":1}]}", false);
                SongStatus.getInstance().setSongData(song(host.game.getCsv(), 10002));
                host.game.addScreen(new GameScreen(host.game, false));
                // Beat 10 is converted by the stage of the newly pushed screen.
                return ((GameScreen) host.game.getScreenStack().peek()).getStage().getTimesByBeatIndex(10);
            });
            // Beat 8 at 120 BPM ends at 8 × 500 = 4000 ms, two more beats at 60 BPM add 2 × 1000 =
            // 2000 ms, and the 100 ms delay is subtracted, giving 5900.
            assertEquals(4000 + 2000 - 100, beat10, 0.01f);
        } finally {
            host.stop();
        }
    }

    /**
     * Seeds the preferences before the first start, sets values through UserData, then checks them
     * after a second start.
     */
    @Test
    public void settingsKeptAcrossRestart() {
        // a saved day long past: the daily song starts afresh
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_DATA", 0).edit()
                .putBoolean("Login", true).putString("DailyDate", "20000101").putInt("DailyBestScore", 500)
                .putBoolean("DailyMusicPass", true).putInt("SmallGameTimes", 0).commit();
        // The first start sees the old saved day, so it resets the daily values: best score 500
        // reads as 0, the pass flag as false and the small-game count as 3.
        GameHost host = new GameHost();
        try {
            host.onGame(() -> {
                assertEquals(0, UserData.getDailyBestScore());
                assertFalse(UserData.getDailyMusicPass());
                assertEquals(3, UserData.smallGameTimes());
                // Saved while the date is today's, so the second start must keep it.
                UserData.setDailyBestScore(700);
                UserData.setBoolean("tapSoundTurnOn", false);
                UserData.setBoolean("settingAtmosphereTurnOn", false);
                UserData.setBoolean("settingHapticTurnOn", false);
                UserData.setBoolean("ShowRateOver", true);
                UserData.setBoolean("PlayOneSong", true);
                // Only values passed to a UserData setter or to RecentlyList.addMusic are expected
                // to survive the restart.
                List<Integer> favorite = FavoriteList.getInstance();
                favorite.add(10002);
                favorite.add(20001);
                UserData.setFavorite(new Json().toJson(favorite));
                // Twelve songs, then 3 again: only the last ten, 3 to 12, are kept, and replaying
                // 3 moves it to the end, giving 4 to 12 followed by 3.
                for (int id = 1; id <= 12; id++) RecentlyList.addMusic(id);
                RecentlyList.addMusic(3);
                // kept in memory only: a restart must not see it
                favorite.add(99999);
                RecentlyList.getInstance().add(99999);
                return null;
            });
        } finally {
            host.stop();
        }
        // A new host reads the preferences the first one wrote.
        host = new GameHost();
        try {
            host.onGame(() -> {
                assertFalse(UserData.getTapSoundTurnOn());
                assertFalse(UserData.getAtmosphereTurnOn());
                assertFalse(UserData.getHapticTurnOn());
                // Login was set only in the seeded preferences and must still read true.
                assertTrue(UserData.isShowRateOver() && UserData.isPlayOneSong() && UserData.isLogin());
                // 99999 was added to the in-memory list only, so it must be gone.
                assertEquals(Arrays.asList(10002, 20001), FavoriteList.getInstance());
                // newest last, ten kept, a replayed song moved to the end
                assertEquals(Arrays.asList(4, 5, 6, 7, 8, 9, 10, 11, 12, 3), RecentlyList.getInstance());
                // same day: not reset
                assertEquals(700, UserData.getDailyBestScore());
                return null;
            });
        } finally {
            host.stop();
        }
    }

    /**
     * Waits up to 60 s until loading has set loadover and the LoadScreen has left the top of the
     * stack, then requires that the asset manager has nothing left to load.
     */
    private static void loaded(GameHost host) {
        assertTrue("loading did not finish", host.waitFor(() -> GameData.loadover
                && !(host.game.getScreenStack().peek() instanceof LoadScreen), 60000));
        host.check();
        assertTrue(host.onGame(() -> Resource.assetManager.isFinished()));
    }

    /**
     * Searches the listed songs only, so an id that appears only in the full list, such as a
     * non-head difficulty, fails the test.
     */
    private static SongData song(Csv csv, int id) {
        for (SongData s : csv.getListSongDatas()) {
            if (s.getMusicId() == id) return s;
        }
        throw new AssertionError("song " + id + " not listed");
    }

    private static List<Integer> ids(List<SongData> songs) {
        List<Integer> out = new ArrayList<>();
        for (SongData s : songs) out.add(s.getMusicId());
        return out;
    }

    /**
     * Port 0 asks the system for any free port; the socket closes on return, so nothing listens
     * there afterwards.
     */
    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    private static int port() {
        String u = System.getProperty(COUNTRY);
        return Integer.parseInt(u.replaceAll(".*:(\\d+)/.*", "$1"));
    }

    private static void restore(String url) {
        // A property that was unset before the test is cleared rather than left set.
        if (url == null) System.clearProperty(COUNTRY);
        else System.setProperty(COUNTRY, url);
    }
}
