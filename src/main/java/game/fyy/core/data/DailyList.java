package game.fyy.core.data;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Starts a new day of the daily song: its best score and pass are cleared and the daily uses of the
 * video-for-diamonds offer are given back. The day is kept through UserData.
 */
public class DailyList {
    private static final int SMALL_GAME_TIMES = 3;

    public static void init() {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        if (!today.equals(UserData.getDailyDate())) {
            UserData.setDailyDate(today);
            UserData.setDailyBestScore(0);
            UserData.setDailyMusicPass(false);
            UserData.setSmallGameTimes(SMALL_GAME_TIMES);
        }
    }
}
