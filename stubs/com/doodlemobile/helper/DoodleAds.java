// Stand-in for the doodlemobile ads helper (interstitial, rewarded video and banner mediation).
// Ads load at once. A shown video plays for a second, then reports onVideoShowStart and
// onVideoAdsClosed (a watched video) on the main thread. System property
// musictile.adsNoFill=true makes it report no fill.
// Nothing here grants a purchase.
package com.doodlemobile.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Set;

public class DoodleAds {
    private static final String TAG = "DoodleAds";
    private static final int NO_FILL = 3;
    private static final long VIDEO_MS = 1000;
    private static DoodleAdsListener listener;

    public enum VideoShowStrategy {
        FirstFirst
    }

    private static boolean noFill() {
        return Boolean.getBoolean("musictile.adsNoFill");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void later(Runnable runnable) {
        new Thread(() -> {
            try {
                Thread.sleep(VIDEO_MS);
            } catch (InterruptedException e) {
                return;
            }
            post(runnable);
        }).start();
    }

    public static void setVideoShowStrategy(VideoShowStrategy strategy) {
    }

    public static void onCreate(Activity activity, DoodleAdsListener adsListener, Set<String> activeAdapters) {
        onCreate(activity, adsListener);
    }

    public static void onCreate(Activity activity, DoodleAdsListener adsListener) {
        listener = adsListener;
        if (noFill()) {
            adsListener.onInterstitialAdLoadError(AdsType.Admob, NO_FILL);
            adsListener.onVideoAdLoadError(AdsType.Admob, NO_FILL);
        } else {
            adsListener.onInterstitialAdLoaded();
            adsListener.onVideoAdsReady(AdsType.Admob);
        }
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    public static void onDestroy() {
        listener = null;
    }

    public static boolean isVideoAdsReady() {
        return listener != null && !noFill();
    }

    public static void showVideoAds() {
        final DoodleAdsListener adsListener = listener;
        if (adsListener == null)
            return;
        Log.d(TAG, "showVideoAds");
        // the game sets its reward callbacks after asking for the video, as it plays
        later(() -> {
            if (noFill()) {
                adsListener.onVideoAdsShowedFailed(AdsType.Admob);
                return;
            }
            adsListener.onVideoShowStart(AdsType.Admob);
            adsListener.onVideoAdsShowed(AdsType.Admob);
            adsListener.onVideoAdsClosed(AdsType.Admob);
        });
    }

    public static void showInterstitial() {
        final DoodleAdsListener adsListener = listener;
        if (adsListener == null || noFill())
            return;
        Log.d(TAG, "showInterstitial");
        post(() -> {
            adsListener.onInterstitialAdShowed(AdsType.Admob);
            adsListener.onInterstitialAdClosed();
        });
    }

    public static void showBanner(boolean show) {
        Log.d(TAG, "showBanner " + show);
    }
}
