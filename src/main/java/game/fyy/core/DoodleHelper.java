package game.fyy.core;

/**
 * Platform bridge from the game to the launcher: downloads, ads, rating and app events.
 */
public interface DoodleHelper {
    void downloadMusic(String folder, DownMusicListener downMusicListener, boolean reupdate);

    void downloadAudition(String filePath, int musicId, DownMusicListener downMusicListener);

    void puaseDownLoadTask();

    boolean isbaseDownload3Error();

    boolean isbaseDownload3Null();

    boolean checkNet();

    void rating();

    void flurry(String tips, String game, String money);

    void appsflyer_log_show_2(String value);

    boolean unLockAll();

    boolean isVideoAdsReady();

    void showVideoAds();

    void setVideoClosedRunnable(Runnable runnable);

    void setVideoSkippedRunnable(Runnable runnable);

    void showInterstitial();

    void showBanner(boolean show);

    // Ad results the launcher forwards from the ad SDK
    void onVideoAdsReady();

    void onVideoAdsClosed();

    void onVideoAdsSkipped();
}
