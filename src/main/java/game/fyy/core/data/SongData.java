/*
 * Holds one song's row as package-private fields with getters, so only code in this package can
 * fill them; unLockNum is the one value with a public setter. multiSongData links the difficulties
 * of one song, and getMultiSongData hands out that list itself, not a copy.
 */
package game.fyy.core.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One song of the song list (one row of data/songs.csv), filled by Csv.
 */
public class SongData {
    /**
     * Tags a song as hot or new; dataState may stay unset for songs with neither tag.
     */
    public enum SongDataState {
        hotMusic, newMusic
    }

    /**
     * Key used throughout the data classes: per-song UserData keys and the preview file path are
     * both built from it.
     */
    int musicId;
    String songNmae;
    String singerName;
    String imgName;
    String difficulty;
    String time;
    int bmp;
    float speedL;
    float speedMusic;
    int useOsu;
    int unLockNum;
    int unlockCoin;
    int premium;
    int songbookId;
    SongDataState dataState;
    boolean daily;
    boolean doubleReward;
    // the difficulties of a multi-difficulty song, this one first; empty for a single chart
    final List<SongData> multiSongData = new ArrayList<>();

    public int getMusicId() {
        return musicId;
    }

    public String getSongNmae() {
        return songNmae;
    }

    public String getSingerName() {
        return singerName;
    }

    public String getImgName() {
        return imgName;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public String getTime() {
        return time;
    }

    public int getBmp() {
        return bmp;
    }

    public float getSpeedL() {
        return speedL;
    }

    public float getSpeedMusic() {
        return speedMusic;
    }

    public int getUseOsu() {
        return useOsu;
    }

    public int getUnLockNum() {
        return unLockNum;
    }

    /**
     * Public so unlock counts can change at runtime; the change lives only in memory unless a
     * caller stores it.
     */
    public void setUnLockNum(int unLockNum) {
        this.unLockNum = unLockNum;
    }

    public int getUnlockCoin() {
        return unlockCoin;
    }

    public int getPremium() {
        return premium;
    }

    public int getSongbookId() {
        return songbookId;
    }

    public SongDataState getDataState() {
        return dataState;
    }

    public boolean isDaily() {
        return daily;
    }

    public boolean isDoubleReward() {
        return doubleReward;
    }

    /**
     * Returns the live list, so adding to or clearing it changes this song's set of difficulties.
     */
    public List<SongData> getMultiSongData() {
        return multiSongData;
    }
}
