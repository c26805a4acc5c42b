package game.fyy.core.data;

/**
 * One entry of a chart's "time" array (bpm change), read by fastjson; beatIndex and times (ms) are
 * worked out by GameStage.
 */
public class NodeBPM {
    private int[] beat;
    private float bpm;
    private float delay;
    private float beatIndex;
    private float times;

    public int[] getBeat() {
        return beat;
    }

    public void setBeat(int[] beat) {
        this.beat = beat;
    }

    public float getBpm() {
        return bpm;
    }

    public void setBpm(float bpm) {
        this.bpm = bpm;
    }

    public float getDelay() {
        return delay;
    }

    public void setDelay(float delay) {
        this.delay = delay;
    }

    public float getBeatIndex() {
        return beatIndex;
    }

    public void setBeatIndex(float beatIndex) {
        this.beatIndex = beatIndex;
    }

    public float getTimes() {
        return times;
    }

    public void setTimes(float times) {
        this.times = times;
    }
}
