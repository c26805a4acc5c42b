/*
 * Loads and shows a full-screen app-open ad each time the whole process comes to the foreground.
 * The constructor subscribes to both activity callbacks, which keep currentActivity current, and
 * process lifecycle events. On process ON_START, a task posted for 400 ms later calls
 * showAdIfAvailable, but only if the application's current activity is an AndroidLauncher at that
 * moment. If no fresh ad is cached, showAdIfAvailable starts a load through fetchAd and returns,
 * so the ad appears on a later ON_START; a loaded ad stays usable for 4 hours from loadTime. While
 * an ad is on screen, isShowingAd blocks further shows until the dismiss or failure callback
 * clears the cached ad.
 */
package com.bribenex.musictile;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static final String LOG_TAG = "AppOpenManager";
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    /**
     * The cached loaded ad; null until the first load succeeds and again after each show is
     * dismissed or fails.
     */
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final OnetApplication onetApplication;
    private Activity currentActivity;
    /**
     * Static, so the flag is shared by every instance of this class.
     */
    private static boolean isShowingAd = false;
    /**
     * Set while a load is in flight and cleared by either load callback, so fetchAd never starts a
     * second overlapping load.
     */
    private boolean isLoadingAd;
    /**
     * Wall-clock milliseconds at which the cached ad finished loading.
     */
    private long loadTime = 0;

    public AppOpenManager(OnetApplication onetApplication) {
        this.onetApplication = onetApplication;
        onetApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // ON_START arrives on the main thread, so this Handler is bound to the main looper and the
        // check runs there after the 400 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = onetApplication.getCurActivity();
                if(activity!=null&&activity instanceof AndroidLauncher)showAdIfAvailable();
            }
        },400);
        Log.d(LOG_TAG, "on_Start"   );
    }
    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }
    public void showAdIfAvailable() {
        if (isShowingAd) {
            Log.d(LOG_TAG, "The app open ad is already showing.");
            return;
        }
        // With no fresh ad, this call only starts a load, so nothing is shown on this foreground
        // entry.
        if (!isAdAvailable()) {
            Log.d(LOG_TAG, "The app open ad is not ready yet.");
            fetchAd();//重新获取广告
            return;
        }
        // The callback is attached before show() so that dismiss and failure events reach this
        // instance and reset its state.
        this.appOpenAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        Log.d(LOG_TAG, "Ad dismissed fullscreen content.");
                        // Dismissal drops the used ad and immediately loads the next one, so a
                        // later ON_START can show it.
                        AppOpenManager.this.appOpenAd = null;//制成空
                        isShowingAd = false;
                        fetchAd();//重新获取广告
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        Log.d(LOG_TAG, adError.getMessage());
                        // Failure drops the ad without reloading; the next showAdIfAvailable call
                        // starts the load instead.
                        AppOpenManager.this.appOpenAd = null;//制成空
                        isShowingAd = false;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        Log.d(LOG_TAG, "Ad showed fullscreen content.");
                    }
                });
        // Set before show() so that any call that arrives while the ad is opening returns early.
        isShowingAd = true;//开为true
        this.appOpenAd.show(currentActivity);
        flurryOpenVideo();//日志埋点
    }

    public void flurryOpenVideo() {
        // Logs "openning_open" with "sub" as the string "1" each time a show is started.
        FirebaseAnalytics mFirebaseAnalytics=FirebaseAnalytics.getInstance(onetApplication);
        Bundle bundle = new Bundle();
        bundle.putString("sub", "1");
        mFirebaseAnalytics.logEvent("openning_open", bundle);
    }

    public void fetchAd() {
        // Skips the load when one is already running or a fresh ad is cached, so at most one
        // request is outstanding.
        if (isLoadingAd || isAdAvailable()) {
            return;
        }
        try{
            Log.d(LOG_TAG, "loadfetchAd.");
            isLoadingAd = true;  //设置为true
            loadCallback =
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            super.onAdFailedToLoad(adError);
                            isLoadingAd = false;
                        }
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            super.onAdLoaded(ad);
                            AppOpenManager.this.appOpenAd = ad;
                            // Starts the 4-hour freshness window used by isAdAvailable.
                            AppOpenManager.this.loadTime = (new Date()).getTime();
                            isLoadingAd = false;
                        }

                    };
            AdRequest request = getAdRequest();
            AppOpenAd.load(
                    this.onetApplication, AD_UNIT_ID, request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, this.loadCallback);
        }catch (Exception e){

        }

    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    public boolean isAdAvailable() {
        // The null check comes first, so loadTime is read only for an ad that has actually loaded.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);//4 hours
    }

    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        // For example, with numHours 4 the limit is 14,400,000 ms: an age of 14,399,999 passes,
        // and 14,400,000 does not.
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Both started and resumed update the activity that show() will use.
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Destroying any activity clears the reference, even one that was not the current
        // activity.
        currentActivity = null;
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }
}
