package game.fyy.core.component;

/**
 * A section event of a chart: its time (beats when read, then ms) and its event type.
 */
public class SectionChange {
    private float time;
    private int typeEvent;
    private int state;

    public SectionChange(float time, int typeEvent, int state) {
        this.time = time;
        this.typeEvent = typeEvent;
        this.state = state;
    }

    public float getTime() {
        return time;
    }

    public void setTime(float time) {
        this.time = time;
    }

    public int getTypeEvent() {
        return typeEvent;
    }
}
