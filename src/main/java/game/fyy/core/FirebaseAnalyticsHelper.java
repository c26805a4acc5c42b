/*
 * Abstract analytics API called by the shared game code, with a platform subclass implementing
 * each method. The FirebaseAnalytics_log overloads take an event name alone, with one key/value
 * pair, or with two pairs. The other methods take typed song, diamond and level values for fixed
 * events.
 */
package game.fyy.core;

/**
 * Analytics events the game logs; the platform subclass sends them.
 */
public abstract class FirebaseAnalyticsHelper {
    public abstract void FirebaseAnalytics_log(String event);

    /**
     * Event with a single key/value parameter pair.
     */
    public abstract void FirebaseAnalytics_log(String event, String key, String value);

    /**
     * Event with two key/value parameter pairs, given in order.
     */
    public abstract void FirebaseAnalytics_log(String event, String k1, String v1, String k2, String v2);

    public abstract void setUserProperty(int count);

    public abstract void favorites(String loc, String song_name, String song_id);

    public abstract void diamond_use(int value, String song_name, String song_id);

    public abstract void diamond_collect(int value, String type, String song_name, String song_id);

    public abstract void level_start(String song_name, String song_id, String entryType, int totalRound, int songRound);

    public abstract void level_revive(String song_name, int value);

    public abstract void level_complete(String song_name, String song_id, int playTime, int totalTime, int perfect, int cool, int good, int bpm, int totalRound, int songRound, int value);

    public abstract void level_failed(String song_name, String song_id, int playTime, int perfect, int bpm, int totalRound, int songRound, int value);

    public abstract void unlock_song(String song_name, String song_id, int value, String unlock_type, String unlock_loc);
}
