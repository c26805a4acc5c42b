package game.fyy.core;

/**
 * Actions the loading dialog asks of its owner after a failed download.
 */
public interface DownFailListener {
    void reDownMusic();

    void updateInformation();
}
