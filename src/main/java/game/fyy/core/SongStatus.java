/*
 * Lazily created singleton holding the game mode, which starts as normal, and the chosen SongData,
 * which stays null until setSongData is called.
 */
package game.fyy.core;

import game.fyy.core.data.SongData;

/**
 * The song chosen for the next game and how it was entered.
 */
public class SongStatus {
    public enum GameStaus {
        guide, normal, tutorial
    }

    private static SongStatus instance;
    private GameStaus gameStaus = GameStaus.normal;
    private SongData songData;

    public static SongStatus getInstance() {
        // The first call creates the instance, and every later call returns that same object.
        if (instance == null) {
            instance = new SongStatus();
        }
        return instance;
    }

    public GameStaus getGameStaus() {
        return gameStaus;
    }

    public void setGameStaus(GameStaus gameStaus) {
        this.gameStaus = gameStaus;
    }

    public SongData getSongData() {
        return songData;
    }

    public void setSongData(SongData songData) {
        this.songData = songData;
    }
}
