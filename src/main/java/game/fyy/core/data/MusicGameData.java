package game.fyy.core.data;

/**
 * Values of the chart being played.
 */
public class MusicGameData {
    private float musicBMP;
    private int lastBeat;
    private float totalBeattime;

    public float getMusicBMP() {
        return musicBMP;
    }

    public void setMusicBMP(float musicBMP) {
        this.musicBMP = musicBMP;
    }

    public int getLastBeat() {
        return lastBeat;
    }

    public void setLastBeat(int lastBeat) {
        this.lastBeat = lastBeat;
    }

    // seconds from the first to the last beat
    public float getTotalBeattime() {
        return totalBeattime;
    }

    public void setTotalBeattime(float totalBeattime) {
        this.totalBeattime = totalBeattime;
    }
}
