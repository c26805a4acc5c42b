/*
 * Holds one chart note as plain mutable fields with getters and setters and no logic of its own.
 * The start is split into beatIndex, blockIndex and blockNum, matching the [beat, block, blocks]
 * triple that NodeJSON carries in one array, and the three endBeat fields do the same for the end.
 * kindOfNode picks one of the six kinds listed in the class comment, and segs carries the bends
 * used by folded long notes.
 */
package game.fyy.core.data;

/**
 * A note of the chart being played, built by GameStage.initNotes from a NodeJSON. kindOfNode:
 * 0 tap, 1 short hold, 2 wide, 3 slide, 4 long, 5 folded long.
 */
public class Node {
    private int column;
    private int dir;
    /**
     * Start position, one field per element of the start triple.
     */
    private int beatIndex;
    private int blockIndex;
    private int blockNum;
    private int endBeatIndex;
    /**
     * End position, split like the start; it only has meaning for notes that have an end.
     */
    private int endBeatBlockIndex;
    private int endBeatBlockNum;
    private boolean shortNote;
    /**
     * One of the codes 0 to 5 from the class comment; the value is stored as given and not checked
     * here.
     */
    private int kindOfNode;
    private Seg[] segs;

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

    public int getBeatIndex() {
        return beatIndex;
    }

    public void setBeatIndex(int beatIndex) {
        this.beatIndex = beatIndex;
    }

    public int getBlockIndex() {
        return blockIndex;
    }

    public void setBlockIndex(int blockIndex) {
        this.blockIndex = blockIndex;
    }

    public int getBlockNum() {
        return blockNum;
    }

    public void setBlockNum(int blockNum) {
        this.blockNum = blockNum;
    }

    public int getEndBeatIndex() {
        return endBeatIndex;
    }

    public void setEndBeatIndex(int endBeatIndex) {
        this.endBeatIndex = endBeatIndex;
    }

    public int getEndBeatBlockIndex() {
        return endBeatBlockIndex;
    }

    public void setEndBeatBlockIndex(int endBeatBlockIndex) {
        this.endBeatBlockIndex = endBeatBlockIndex;
    }

    public int getEndBeatBlockNum() {
        return endBeatBlockNum;
    }

    public void setEndBeatBlockNum(int endBeatBlockNum) {
        this.endBeatBlockNum = endBeatBlockNum;
    }

    public boolean isShortNote() {
        return shortNote;
    }

    public void setShortNote(boolean shortNote) {
        this.shortNote = shortNote;
    }

    public int getKindOfNode() {
        return kindOfNode;
    }

    public void setKindOfNode(int kindOfNode) {
        this.kindOfNode = kindOfNode;
    }

    public Seg[] getSegs() {
        return segs;
    }

    public void setSegs(Seg[] segs) {
        this.segs = segs;
    }
}
