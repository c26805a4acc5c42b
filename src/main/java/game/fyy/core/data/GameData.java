package game.fyy.core.data;

import com.badlogic.gdx.Gdx;

import game.fyy.core.Configuration;
import game.fyy.core.component.SkinStatus;

/**
 * Shared game values. The game is 720 wide (four 180 lanes); its height follows the screen's
 * aspect, so the StretchViewport does not distort. Read Configuration only after the launcher set it.
 */
public class GameData {
    public static float gameWidth = 720f;
    public static float gameHeight = gameWidth * Configuration.screen_height / Configuration.screen_width;
    // banner height in game units
    public static float bannerHeight = Configuration.banner_screen_height * gameWidth / Configuration.screen_width;
    // note length scale against the 1280 high layout
    public static float SCREENRATIO = gameHeight / 1280f;
    // horizontal scale of the tiles in their lanes
    public static float scaleRadio = 1f;
    // judgement line height, inside the band 290 .. 2/3 of the height
    public static float DefaultLineY = gameHeight * 0.3f;
    public static SkinStatus skinStatus;

    // note geometry, set by GameStage for the chosen speed
    public static float noteHeight;
    public static float cutLength;
    public static float extraTouchArea;
    public static float beatHeight;

    public static boolean loadover;
    public static int GUIDEMUSIC;

    /**
     * True when the song ships in the assets (gameMusic/id/id.mc), false when it is downloaded.
     */
    public static boolean judgeLocal(int id) {
        return Gdx.files.internal("gameMusic/" + id + "/" + id + ".mc").exists();
    }
}
