package game.fyy.core.data;

/**
 * The speed of one round of play (start and end beat are not kept).
 */
public class SpeedData {
    private float changeBpm;
    private int section;
    private int round;

    public void resetInformation(float changeBpm, int startBeat, int endBeat, int section) {
        this.changeBpm = changeBpm;
        this.section = section;
    }

    public float getChangeBpm() {
        return changeBpm;
    }

    public int getSection() {
        return section;
    }

    public int getRound() {
        return round;
    }
}
