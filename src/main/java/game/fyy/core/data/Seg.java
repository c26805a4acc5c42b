package game.fyy.core.data;

/**
 * One bend of a folded long note: beat relative to the note's start, x the column offset
 * (-100 = 0).
 */
public class Seg {
    private int x;
    private int[] beat;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int[] getBeat() {
        return beat;
    }

    public void setBeat(int[] beat) {
        this.beat = beat;
    }
}
