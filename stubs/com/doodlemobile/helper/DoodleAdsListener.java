// Stand-in for the doodlemobile ads helper's listener: the callbacks its host implements.
package com.doodlemobile.helper;

import android.app.Activity;
import android.os.Bundle;

public interface DoodleAdsListener {
    void onInterstitialAdLoaded();

    void onInterstitialAdShowed(AdsType adsType);

    void onInterstitialAdClosed();

    void onInterstitialAdLoadError(AdsType adsType, int errorCode);

    void onInterstitialAdEcpm(AdsType adsType, float ecpm, String s, String s1, String s2, String s3);

    void onFacebookInterstitialDisplayed();

    void onFacebookInterstitialDismissed();

    void onFacebookLoggingImpression(AdsType adsType, float ecpm, String s, String s1, String s2, String s3);

    void onVideoAdLoadError(AdsType adsType, int errorCode);

    void onVideoAdsEcpm(AdsType adsType, float ecpm, String s, String s1, String s2, String s3);

    void onVideoAdsShowedFailed(AdsType adsType);

    void onVideoAdsShowed(AdsType adsType);

    void onFacebookVideoCompleted();

    void onFacebookVideoClosed();

    void onFacebookVideoLoggingImpression(AdsType adsType, float ecpm, String s, String s1, String s2, String s3);

    void onAdaptiveBannerHeight(int height);

    BannerConfig[] getAdmobBannerConfigs();

    Activity getActivity();

    DAdsConfig[] getInterstitialConfigs();

    DAdsConfig[] getVideoAdsConfigs();

    void onVideoAdsReady(AdsType adsType);

    void onVideoAdsClosed(AdsType adsType);

    void onVideoAdsSkipped(AdsType adsType);

    void onVideoShowStart(AdsType adsType);

    void onLoadMaxAmazonBanner(DoodleAdsMaxAmazonListener listener);

    Bundle getCustomEventExtrasBundle();

    Class getCustomEventAdapterClass();

    String getApsAppKey();
}
