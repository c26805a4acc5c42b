/*
 * Keeps the user's per-label preference scores, stored through UserData as 16 floats joined by
 * '-'. updtaUserLabel parses that string into a shared static buffer, adds the song's label
 * weights scaled by point, and writes the result back.
 */
package game.fyy.core.util;

import game.fyy.core.data.Csv;
import game.fyy.core.data.SongData;
import game.fyy.core.data.UserData;

import java.util.HashMap;
import java.util.List;

public class RecommendUtil {
    /**
     * A scratch buffer reused by every update; its length fixes the 16 labels the stored string
     * holds.
     */
    private static float[]usermuisclove=new float[16];
    public static void updtaUserLabel(SongData songData,float point,MusicLabelClass musicLabel){
        String labels = UserData.getUserMusicLabel();
        // 初始化
        for (int i = 0; i < usermuisclove.length; i++) usermuisclove[i]=0;

        if(labels!=null){
            // 每个分类的关注度之间通过 '-' 连接
            String []labelScore = labels.split("-");
            // A string with more than 16 parts is ignored, leaving all zeros. A bad number keeps
            // the values parsed before it and leaves the rest at zero.
            if(labelScore.length<=usermuisclove.length) {
                try {
                    // 以防止出现乱七八糟的字符串问题。
                    for (int i = 0; i < labelScore.length; i++) {
                        usermuisclove[i] = Float.parseFloat(labelScore[i]); // 将字符串解析为float。
                    }
                } catch (NumberFormatException ignored) { }
            }
        }
        // getLabels must have at least 16 entries. For example, a stored 2.0 with weight 1 and
        // point -3 gives -1, which is clamped to 0; keeping values non-negative stops a minus sign
        // clashing with the separator.
        int []labelAllPoint = musicLabel.getLabels();
        StringBuilder labelScoreString = new StringBuilder();
        // label之间通过 - 连接，最后一个label后面没有 -，数值不能为负数。
        for (int i = 0; i < usermuisclove.length; i++) {
            usermuisclove[i]+=labelAllPoint[i]*point;
            usermuisclove[i] = Math.max(0,usermuisclove[i]); // 非负
            if(i==usermuisclove.length-1){
                labelScoreString.append(usermuisclove[i]);
            }else labelScoreString.append(usermuisclove[i]+"-");
        }
        UserData.setUserMusicLabel(labelScoreString.toString());
    }

    public static List<SongData>getRecommendedSong(Csv songData, int num){
        return songData.getAllSongData();
    }

    public static void addLabelLoveMessage(HashMap<Integer,MusicLabelClass>labelIds, float point, SongData songData){
    }
}
