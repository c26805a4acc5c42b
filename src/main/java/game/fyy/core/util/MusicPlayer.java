package game.fyy.core.util;

/**
 * Song player used in play; positions are in milliseconds.
 */
public interface MusicPlayer {
    void init(String assets, int musicId, String song, boolean isListen);

    void start();

    void pause();

    void stop();

    boolean isIsplaying();

    long getPosition();

    void setPosition(long position);

    void setTempo(float tempo);

    void setVolume(float volume);

    float[] getFFtDst();

    boolean newSample();

    void setListener(MusicPlayerListener listener);

    void setMusicId(int musicId);

    int getMusicId();

    void dispose();

    /**
     * Handed through to the platform player; the game defines no callbacks on it.
     */
    interface MusicPlayerListener {
    }
}
