/*
 * Receives a note as fastjson binds it from the chart, with each position packed into an array;
 * Node holds the same data with each array element in its own field.
 */
package game.fyy.core.data;

/**
 * One entry of a chart's "note" array, read by fastjson: beat/endbeat are [beat, block, blocks].
 */
public class NodeJSON {
    private int column;
    private int dir;
    private int[] beat;
    /**
     * Same three-element form as beat.
     */
    private int[] endbeat;
    /**
     * fastjson binds this through setSeg, so the chart's key must be "seg".
     */
    private Seg[] seg;

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public int getDir() {
        return dir;
    }

    public void setDir(int dir) {
        this.dir = dir;
    }

    public int[] getBeat() {
        return beat;
    }

    public void setBeat(int[] beat) {
        this.beat = beat;
    }

    public int[] getEndbeat() {
        return endbeat;
    }

    public void setEndbeat(int[] endbeat) {
        this.endbeat = endbeat;
    }

    public Seg[] getSeg() {
        return seg;
    }

    public void setSeg(Seg[] seg) {
        this.seg = seg;
    }
}
