/*
 * Builds analytics events as one event name, one parameter name and one string value, and hands
 * each to MainGame.flurryLog through flurryLog. Most helpers pack several facts into the value,
 * joined by underscores, such as song name plus score. Some first reduce a number to a bucket:
 * beats per minute become ten-wide ranges, day counts are capped at 30+, and stamp orders fall
 * into 45-wide category bands. The static String fields hold event and parameter names that
 * several helpers share.
 */
package game.fyy.core;

/**
 * Flurry统计相关
 *
 */
public class FlurryManager {
    /**
     * Event names that the level, button, setting and music helpers pair with their own parameter
     * names.
     */
    public static String SETTING = "setting";
    public static String BUTTONCLICK = "ButtonClick";
    public static String LEVELSTART = "levelStart";
    public static String LEVELING = "Leveling";
    public static String LEVELEXIT = "levelExit";
    public static String MUSICSTART = "MusicStart";
    public static String MUSICSTOP = "musicStop";

    /**
     * Event names chosen by an open flag in the video helpers: true gives videoOpen and false
     * gives videoClose.
     */
    public static String VIDEOOPEN = "videoOpen";
    public static String VIDEOCLOSE = "videoClose";

    // c_ means close, p_ means open
    public static String CONTINUE = "Continue";
    public static String UNLOCK = "Unlock";
    /**
     * Joined in front of Continue or Unlock in flurry_videoOpen_vp, which yields parameter names
     * such as vp_Continue or vc_Unlock.
     */
    public static String VC_ = "vc_";
    public static String VP_ = "vp_";

    /**
     * Serves as the parameter name in flurryLog_levelstart_songtype.
     */
    public static String SONGTYPE = "SongType";

    /**
     * Every helper below routes through this method, which passes its three strings unchanged to
     * MainGame.flurryLog.
     */
    public static void flurryLog(String eventName, String paramName, String paramValue) {
        MainGame.flurryLog(eventName, paramName, paramValue);
    }

    public static void flurryLog_levelstart_song(String songName) {
        String eventName = LEVELSTART;
        String paramName = "Song";
        flurryLog(eventName, paramName, songName);
    }

    /**
     * The value joins song and level type, so song Intro with type 3 is sent as Intro_3.
     */
    public static void flurryLog_levelstart_songtype(String songName, int levelType) {
        String eventName = LEVELSTART;
        String paramName = SONGTYPE;
        String paramValue = songName + "_" + levelType;
        flurryLog(eventName, paramName, paramValue);
    }

    /**
     * The arguments arrive score first, but the value puts the song first: score 0 with song Intro
     * gives Intro_0.
     */
    public static void flurryLog_levelstart_iffirstplay(int score, String songName) {
        String eventName = LEVELSTART;
        String paramName = "Iffirstplay";
        String paramValue = songName + "_" + score;
        flurryLog(eventName, paramName, paramValue);
    }

    public static void flurryLog_levelstart_ifdownload(int score, String songName) {
        String eventName = LEVELSTART;
        String paramName = "IfDownload";
        String paramValue = songName + "_" + score;
        flurryLog(eventName, paramName, paramValue);
    }

    public static void flurryLog_levelstart_restart(String songName) {
        String eventName = LEVELSTART;
        String paramName = "Restart";
        String paramValue = songName;
        flurryLog(eventName, paramName, paramValue);
    }

    /**
     * The value is the song followed by the continue count, for example Intro_2.
     */
    public static void flurryLog_leveling_continue(int times, String songName) {
        String eventName = LEVELING;
        String paramName = "Continue";
        String paramValue = songName + "_" + times;
        flurryLog(eventName, paramName, paramValue);
    }

    /**
     * Unlike the other level helpers, this one takes the song before the score, and the value
     * keeps that order: Intro_950.
     */
    public static void flurryLog_leveling_close(String songName, int score) {
        String eventName = LEVELING;
        String paramName = "Close";
        String paramValue = songName + "_" + score;
        flurryLog(eventName, paramName, paramValue);
    }

    public static void flurryLog_leveling_continuesuccess(int times, String songName) {
        String eventName = LEVELING;
        String paramName = "ContinueSuccess";
        String paramValue = songName + "_" + times;
        flurryLog(eventName, paramName, paramValue);
    }


    public static void flurryLog_leveling_freecontinue(String songName) {
        String eventName = LEVELING;
        String paramName = "FreeContinue";
        String paramValue = songName;
        flurryLog(eventName, paramName, paramValue);
    }

    /**
     * The value joins three fields: song Intro, score 950 and star 3 give Intro_950_3.
     */
    public static void flurryLog_levelexit_score(int level_score, String songName, int star) {
        String eventName = LEVELEXIT;
        String paramName = "Score";
        String paramValue = songName + "_" + level_score + "_" + star;
        flurryLog(eventName, paramName, paramValue);
    }

    public static void flurryLog_levelexit_song(String songName) {
        String eventName = LEVELEXIT;
        String paramName = "Song";
        String paramValue = songName;
        flurryLog(eventName, paramName, paramValue);
    }

    /**
     * Logs the song with its tempo bucket from beatRange, so Intro at 128 bpm gives Intro_120-130.
     */
    public static void flurryLog_musicstart_beat(String songName, int bpm) {
        String eventName = MUSICSTART;
        String param = "Beat";
        String value = songName + "_" + beatRange(bpm);
        flurryLog(eventName, param, value);
    }

    public static void flurryLog_musicstop_stopbeat(String songName, int bpm) {
        String eventName = MUSICSTOP;
        String param = "StopBeat";
        String value = songName + "_" + beatRange(bpm);
        flurryLog(eventName, param, value);
    }

    /**
     * The value is empty, so only the event and parameter names distinguish this click.
     */
    public static void flurryLog_buttonclick_settlereturn() {
        String eventName = BUTTONCLICK;
        String param = "SettleReturn";
        String value = "";
        flurryLog(eventName, param, value);
    }

    public static void flurryLog_buttonclick_settlefavorites(String songName, int count) {
        String eventName = BUTTONCLICK;
        String param = "SettleFavorites";
        String value = songName + "_" + count;
        flurryLog(eventName, param, value);
    }

    public static void flurryLog_buttonclick_settlerecommendfavorites(String songName, int count) {
        String eventName = BUTTONCLICK;
        String param = "SettleRecommendFavorites";
        String value = songName + "_" + count;
        flurryLog(eventName, param, value);
    }

    public static void flurryLog_buttonclick_settlerecommendaudition(String songName, int count) {
        String eventName = BUTTONCLICK;
        String param = "SettleRecommendAudition";
        String value = songName + "_" + count;
        flurryLog(eventName, param, value);
    }

    public static void flurryLog_buttonclick_search() {
        String eventName = BUTTONCLICK;
        String param = "Search";
        String value = "";
        flurryLog(eventName, param, value);
    }

    /**
     * This helper and flurryLog_ad_insert_day both report under the insertOpen event and differ
     * only in their parameter names.
     */
    public static void flurryLog_ad_adtype4(String adName) {
        String eventName = "insertOpen";
        String param = "insert";
        String value = adName;
        flurryLog(eventName, param, value);
    }

    /**
     * The interval string itself becomes the parameter name. Day counts above 30 collapse to 30+,
     * so 45 logs 30+ while 30 logs 30.
     */
    public static void flurryLog_ad_insert_day(String intervalTimeStr, long day) {
        String eventName = "insertOpen";
        String param = intervalTimeStr;
        String value = day > 30 ? "30+" : "" + day;
        flurryLog(eventName, param, value);
    }

    public static void flurryLog_setting_tutorial(int step) {
        String eventName = SETTING;
        String param = "Tutorial";
        String value = "Tutorial_" + step;
        flurryLog(eventName, param, value);
    }

    /**
     * Reduces location to two values: US when the flag is true, NON-US otherwise.
     */
    public static void flurryLog_country(boolean isInUs) {
        String eventName = "country";
        String param = "country";
        String value = isInUs ? "US"
                : "NON-US";
        flurryLog(eventName, param, value);
    }
    /**
     * An open video logs videoOpen with vp_Coins and a closed one logs videoClose with vc_Coins,
     * each with the constant value 1.
     */
    public static void flurry_videocions(boolean open) {
        flurryLog(open ? VIDEOOPEN : VIDEOCLOSE, open ? "vp_Coins" : "vc_Coins" , "1");
    }

    public static void flurry_videolife(boolean open) {
        flurryLog(open ? VIDEOOPEN : VIDEOCLOSE, open ? "vp_Life" : "vc_Life" , "1");
    }


    /**
     * Bands order by testing upper bounds in turn. For order 100, the tests <46 and <91 fail and
     * <136 passes, giving category(91-135). Zero and negative orders also land in the first band,
     * and 496 or more share the last.
     */
    public static void flurry_stampOrder_category(String category, int stampNum, int order) {
        String stampic = null;
        if(order < 46){
            stampic = "category(1-45)";
        }else if(order < 91){
            stampic = "category(46-90)";
        }else if(order < 136){
            stampic = "category(91-135)";
        }else if(order < 181){
            stampic = "category(136-180)";
        }else if(order < 226){
            stampic = "category(181-225)";
        }else if(order < 271){
            stampic = "category(226-270)";
        }else if(order < 316){
            stampic = "category(271-315)";
        }else if(order < 361){
            stampic = "category(316-360)";
        }else if(order < 406){
            stampic = "category(361-405)";
        }else if(order < 451){
            stampic = "category(406-450)";
        }else if(order < 496){
            stampic = "category(451-495)";
        }else{
            stampic = "category(496-)";
        }

        String eventName = "stampOrder";
        String param = stampic;
        // The value is category, a fixed tag and the stamp count, so category Animals with 7
        // stamps gives Animals_NumOfStamp_7.
        String value = category + "_NumOfStamp_" + stampNum;
        flurryLog(eventName, param, value);
    }

    public static void flurry_stamp_category(String category, int stampNum, int order) {
        String stampic = null;
        // Shifts order down by 10000 before the same banding as flurry_stampOrder_category. An
        // input of 10100 becomes 100 and lands in category(91-135), while any input below 10046
        // ends in category(1-45).
        order = order-10000;
        if(order < 46){
            stampic = "category(1-45)";
        }else if(order < 91){
            stampic = "category(46-90)";
        }else if(order < 136){
            stampic = "category(91-135)";
        }else if(order < 181){
            stampic = "category(136-180)";
        }else if(order < 226){
            stampic = "category(181-225)";
        }else if(order < 271){
            stampic = "category(226-270)";
        }else if(order < 316){
            stampic = "category(271-315)";
        }else if(order < 361){
            stampic = "category(316-360)";
        }else if(order < 406){
            stampic = "category(361-405)";
        }else if(order < 451){
            stampic = "category(406-450)";
        }else if(order < 496){
            stampic = "category(451-495)";
        }else{
            stampic = "category(496-)";
        }

        // Uses the stamp event, so these bands stay separate from the stampOrder event even when
        // the parameters match.
        String eventName = "stamp";
        String param = stampic;
        String value = category + "_NumOfStamp_" + stampNum;
        flurryLog(eventName, param, value);
    }


    /**
     * The local eventName holds only the parameter suffix, Continue or Unlock, and is not the
     * event that gets sent. With continues false and open true, the call is event videoOpen with
     * parameter vp_Unlock.
     */
    public static void flurry_videoOpen_vp(boolean continues, boolean open, String value) {
        String eventName = continues ? CONTINUE
                : UNLOCK;
        String param = (open ? VP_
                : VC_) + eventName;
        flurryLog((open ? VIDEOOPEN : VIDEOCLOSE), param, value);
    }

    /**
     * Caps the day count the same way as the insert-day helper: 31 or more logs 30+.
     */
    public static void flurry_videoclose_day(String intervalTimeStr, long day) {
        String eventName = VIDEOCLOSE;
        String param = intervalTimeStr;
        String value = day > 30 ? "30+" : "" + day;
        flurryLog(eventName, param, value);
    }


    /**
     * Unlike the capped helpers, this one passes the day string through as given, with no
     * bucketing.
     */
    public static void flurry_videoOpen_vpSkip(String day, boolean open) {
        String eventName = open ? VIDEOOPEN : VIDEOCLOSE;
        String param = open ? "vp_Skip" : "vc_Skip";
        String value = day;
        flurryLog(eventName, param, value);
    }

    /**
     * Values below 80 and above 300 get open-ended labels. Otherwise the last digit is dropped to
     * form a ten-wide range, so 128 gives 120-130, 80 gives 80-90 and 300 gives 300-310.
     */
    public static String beatRange(int bpm) {
        if (bpm < 80) {
            return "<80";
        } else if (bpm > 300) {
            return ">300";
        } else {
            int units = bpm % 10;
            int low = bpm - units;
            return low + "-" + (low + 10);
        }
    }

    /**
     * The constant value 1 marks that the step happened. The loadingEnd helper uses the same
     * scheme under the same event.
     */
    public static void flurryLog_newplayer_enter(){
        String eventName = "newPlayer";
        String param = "enter";
        String value = "1";
        flurryLog(eventName, param, value);
    }

    public static void flurryLog_newplayer_loadingEnd(){
        String eventName = "newPlayer";
        String param = "loadingEnd";
        String value = "1";
        flurryLog(eventName, param, value);
    }

    /**
     * The tutorial number is sent as text; the end helper below pairs with this one through the
     * same event and a different parameter.
     */
    public static void flurryLog_tutorial_start(int number){
        String eventName = "tutorial";
        String param = "start";
        String value = number+"";
        flurryLog(eventName, param, value);
    }

    public static void flurryLog_tutorial_end(int number){
        String eventName = "tutorial";
        String param = "end";
        String value = number+"";
        flurryLog(eventName, param, value);
    }


    /**
     * The genre number is sent as text.
     */
    public static void flurryLog_genres_enter(int genre){
        String eventName = "genres";
        String param = "enter";
        String value = genre + "";
        flurryLog(eventName, param, value);
    }

    /**
     * Builds a three-digit value with one flag each, in name, icon, sex order: name and sex set
     * without an icon gives 101.
     */
    public static void flurryLog_userinfo_setting(boolean isNameSet, boolean isIconSet, boolean isSexSet){
        String eventName = "userInfo";
        String param = "setting";
        String value = "" + (isNameSet ? 1 : 0) + (isIconSet?1:0) + (isSexSet?1:0);
        flurryLog(eventName, param, value);
    }

    /**
     * Appends a fixed _1 to the cue name, so cue Intro gives Intro_1.
     */
    public static void flurryLog_success_success(String cueName){
        String eventName = "success";
        String param = "success";
        String value = cueName+"_1";
        flurryLog(eventName, param, value);
    }

    public static void flurryLog_musicInfo_songInfo(String songInfo){
        String eventName = "musicInfo";
        String param = "songInfo";
        String value = songInfo;
        flurryLog(eventName, param, value);
    }

    /**
     * The value is the item name and its count, for example Slow_2.
     */
    public static void flurryLog_item_itemUsed(String itemName, int num){
        String eventName = "item";
        String param = "itemUsed";
        String value = itemName+"_"+num;
        flurryLog(eventName, param, value);
    }

    /**
     * Lists the three counts in slow, autoPlay, resurge order: 2, 0 and 1 give 2_0_1.
     */
    public static void flurryLog_item_itemCollected(int slow, int autoPlay, int resurge){
        String eventName = "item";
        String param = "itemCollected";
        String value = slow+"_"+autoPlay+"_"+resurge;
        flurryLog(eventName, param, value);
    }
    /**
     * The event and parameter strings match UNLOCK and SONGTYPE but are spelled out here, so
     * changing those fields leaves this event unchanged. Song Intro, type 2 and level 5 give
     * Intro_2_5.
     */
    public static void flurryLog_unlock_songtype(String songName, int levelType, int levelNum){
        String eventName = "Unlock";
        String param = "SongType";
        String value = songName + "_" + levelType+"_"+levelNum;
        flurryLog(eventName, param, value);
    }

}
