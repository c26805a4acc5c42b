package game.fyy.core.data;

/**
 * The sound entry at the end of an old ("$ver") chart, read by fastjson for its offset.
 */
public class GameStageData {
    private float offset;

    public float getOffset() {
        return offset;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }
}
