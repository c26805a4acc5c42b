/*
 * Wraps one Preferences store behind typed static getters and setters, each bound to a fixed key;
 * per-song and per-theme keys append the id to a prefix. init must run before any other call,
 * since every method uses the prefs field it sets. Each setter writes and flushes right away, so a
 * change is stored before the call returns, at the cost of one flush per value. Most getters
 * default to false or 0; the three sound and feel switches and theme 0's unlock default to true,
 * and the two list keys to "[]".
 */
package game.fyy.core.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * The player's saved state: libGDX Preferences "USER_DATA" (on Android the SharedPreferences file
 * that AndroidLauncher also writes). Every write is flushed at once.
 */
public class UserData {
    /**
     * Null until init sets it.
     */
    private static Preferences prefs;

    public static void init() {
        prefs = Gdx.app.getPreferences("USER_DATA");
    }

    /**
     * Shared by the int and string setters so no write is left unflushed; the float and long
     * setters repeat the same two steps inline.
     */
    private static void putInt(String key, int value) {
        prefs.putInteger(key, value);
        prefs.flush();
    }

    private static void putString(String key, String value) {
        prefs.putString(key, value);
        prefs.flush();
    }

    /**
     * Public so callers can store flags under their own keys; these share one namespace with the
     * fixed keys below, so writing "Login" here is what isLogin reads.
     */
    public static void setBoolean(String key, boolean value) {
        prefs.putBoolean(key, value);
        prefs.flush();
    }

    /**
     * A missing key reads as false, which every flag getter built on this helper inherits.
     */
    public static boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    // settings
    public static boolean getTapSoundTurnOn() {
        // Defaults to true, so a fresh install starts with tap sounds on; the atmosphere and
        // haptic switches below do the same.
        return prefs.getBoolean("tapSoundTurnOn", true);
    }

    public static boolean getAtmosphereTurnOn() {
        return prefs.getBoolean("settingAtmosphereTurnOn", true);
    }

    public static boolean getHapticTurnOn() {
        return prefs.getBoolean("settingHapticTurnOn", true);
    }

    public static boolean getFixedLine() {
        return prefs.getBoolean("FixedLine", false);
    }

    public static void setFixedLine(boolean value) {
        setBoolean("FixedLine", value);
    }

    public static int getAudioSyncValue() {
        return prefs.getInteger("AudioSyncValue", 0);
    }

    public static void setAudioSyncValue(int value) {
        putInt("AudioSyncValue", value);
    }

    // 0 = none saved
    public static float getLastBeatLineY() {
        return prefs.getFloat("LastBeatLineY", 0);
    }

    public static void setLastBeatLineY(float value) {
        prefs.putFloat("LastBeatLineY", value);
        prefs.flush();
    }

    public static void setAutoShowLineDialog(boolean value) {
        setBoolean("AutoShowLineDialog", value);
    }

    // login / rate flags
    public static boolean isLogin() {
        return getBoolean("Login");
    }

    /**
     * Kept as a long, unlike the int counters below, and 0 before the first write.
     */
    public static long getLoginTimes() {
        return prefs.getLong("LoginTimes", 0);
    }

    public static void setLoginTimes(long value) {
        prefs.putLong("LoginTimes", value);
        prefs.flush();
    }

    public static boolean isShowRateOver() {
        return getBoolean("ShowRateOver");
    }

    public static boolean isPlayOneSong() {
        return getBoolean("PlayOneSong");
    }

    public static void setGuideSongId(int value) {
        putInt("GuideSongId", value);
    }

    // counters
    public static int getCollectStarCoinNum() {
        return prefs.getInteger("CollectStarCoinNum", 0);
    }

    public static void setCollectStarCoinNum(int value) {
        putInt("CollectStarCoinNum", value);
    }

    /**
     * Uses left of the daily offer; 0 until DailyList first stores the per-day allowance.
     */
    public static int smallGameTimes() {
        return prefs.getInteger("SmallGameTimes", 0);
    }

    public static void setSmallGameTimes(int value) {
        putInt("SmallGameTimes", value);
    }

    public static int getTotalVideoShowTimes() {
        return prefs.getInteger("TotalVideoShowTimes", 0);
    }

    public static void setTotalVideoShowTimes(int value) {
        putInt("TotalVideoShowTimes", value);
    }

    public static int getTotalUnlockSongNum() {
        return prefs.getInteger("TotalUnlockSongNum", 0);
    }

    public static void setTotalUnlockSongNum(int value) {
        putInt("TotalUnlockSongNum", value);
    }

    public static int getTotalPlayedTimes() {
        return prefs.getInteger("TotalPlayedTimes", 0);
    }

    public static void setTotalPlayedTimes(int value) {
        putInt("TotalPlayedTimes", value);
    }

    public static int getTotalMusicPassTimes() {
        return prefs.getInteger("TotalMusicPassTimes", 0);
    }

    public static void setTotalMusicPassTimes(int value) {
        putInt("TotalMusicPassTimes", value);
    }

    public static int getTotalInterstitialShowTimes() {
        return prefs.getInteger("TotalInterstitialShowTimes", 0);
    }

    public static void setTotalInterstitialShowTimes(int value) {
        putInt("TotalInterstitialShowTimes", value);
    }

    public static void setInterstitialTime(long value) {
        prefs.putLong("InterstitialTime", value);
        prefs.flush();
    }

    public static int getRecoverTimes() {
        return prefs.getInteger("RecoverTimes", 0);
    }

    public static void setRecoverTimes(int value) {
        putInt("RecoverTimes", value);
    }

    // per song, keyed by music id
    public static boolean getSongPlayed(int id) {
        // Per-song keys append the id to the prefix, so song 12 reads "SongPlayed12".
        return getBoolean("SongPlayed" + id);
    }

    public static void setSongPlayed(int id, boolean value) {
        setBoolean("SongPlayed" + id, value);
    }

    public static boolean getSongADunLock(int id) {
        return getBoolean("SongADunLock" + id);
    }

    public static void setSongADunLock(int id, boolean value) {
        setBoolean("SongADunLock" + id, value);
    }

    public static boolean getSongPassed(int id) {
        return getBoolean("SongPassed" + id);
    }

    public static void setSongPassed(int id, boolean value) {
        setBoolean("SongPassed" + id, value);
    }

    /**
     * 0 for a song that has never been scored.
     */
    public static int getSongBestScore(int id) {
        return prefs.getInteger("SongBestScore" + id, 0);
    }

    public static void setSongBestScore(int id, int value) {
        putInt("SongBestScore" + id, value);
    }

    /**
     * The key spelling is part of the saved data: changing it would make every stored play count
     * read as 0.
     */
    public static int getMusicPlayeedTimes(int id) {
        return prefs.getInteger("MusicPlayeedTimes" + id, 0);
    }

    public static void setMusicPlayeedTimes(int id, int value) {
        putInt("MusicPlayeedTimes" + id, value);
    }

    public static int getLastPlaySong() {
        return prefs.getInteger("LastPlaySong", 0);
    }

    public static void setLastPlaySong(int id) {
        putInt("LastPlaySong", id);
    }

    // daily song (reset each day by DailyList)
    public static int getDailyBestScore() {
        return prefs.getInteger("DailyBestScore", 0);
    }

    public static void setDailyBestScore(int value) {
        putInt("DailyBestScore", value);
    }

    public static boolean getDailyMusicPass() {
        return getBoolean("DailyMusicPass");
    }

    public static void setDailyMusicPass(boolean value) {
        setBoolean("DailyMusicPass", value);
    }

    /**
     * Package-private so the daily reset in this package drives it; it holds the yyyyMMdd date of
     * the last reset.
     */
    static String getDailyDate() {
        return prefs.getString("DailyDate", "");
    }

    static void setDailyDate(String value) {
        putString("DailyDate", value);
    }

    // themes (theme 0 is always free) and speed
    public static boolean getThemeUnlock(int theme) {
        // The default depends on the theme: theme 0 reads as unlocked with no key stored, and any
        // other theme reads as locked until set.
        return prefs.getBoolean("ThemeUnlock" + theme, theme == 0);
    }

    public static void setThemeUnlock(int theme, boolean value) {
        setBoolean("ThemeUnlock" + theme, value);
    }

    public static int getLastSelectTheme() {
        return prefs.getInteger("LastSelectTheme", 0);
    }

    public static void setLastSelectTheme(int value) {
        putInt("LastSelectTheme", value);
    }

    public static boolean getUseLastTheme() {
        return getBoolean("UseLastTheme");
    }

    public static void setUseLastTheme(boolean value) {
        setBoolean("UseLastTheme", value);
    }

    public static int getLastSelectSpeed() {
        return prefs.getInteger("LastSelectSpeed", 0);
    }

    public static void setLastSelectSpeed(int value) {
        putInt("LastSelectSpeed", value);
    }

    // lists as JSON arrays of music ids (FavoriteList, RecentlyList)
    static String getFavorite() {
        // Defaults to the JSON text of an empty array, so FavoriteList.init parses it into an
        // empty list on first run; setFavorite must be given the same JSON form.
        return prefs.getString("Favorite", "[]");
    }

    public static void setFavorite(String json) {
        putString("Favorite", json);
    }

    /**
     * Same empty-array default as the favourites; only code in this package can write it, through
     * the package-private setter.
     */
    static String getRecently() {
        return prefs.getString("Recently", "[]");
    }

    static void setRecently(String json) {
        putString("Recently", json);
    }

    public static boolean getAddFavorite() {
        return getBoolean("AddFavorite");
    }

    public static void setAddFavorite(boolean value) {
        setBoolean("AddFavorite", value);
    }
}
