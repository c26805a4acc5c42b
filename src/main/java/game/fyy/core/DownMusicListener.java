package game.fyy.core;

/**
 * Progress of a song or preview download; called on the game thread.
 */
public interface DownMusicListener {
    void started();

    void progress(int currentOffset, int totalLength);

    void completed();

    void error();
}
