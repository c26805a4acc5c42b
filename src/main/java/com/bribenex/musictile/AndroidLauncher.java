/*
 * Prepares device data, starts the libGDX game MainGame and connects the Android side: music,
 * analytics, ads, consent, reviews and notifications. onCreate runs in a fixed order. initDevice
 * fills Configuration before the graphics settings read Configuration.device_state; then the game
 * is initialized, version and user flags are written to SharedPreferences, and consent is
 * requested. Ad SDKs start only through initAds, and only once consent allows ads. An
 * AtomicBoolean stops the two consent paths from starting them twice. The activity is its own
 * DoodleAdsListener: it supplies ad unit configs, passes video results to MainGame.doodleHelper
 * and logs load failures to Firebase Analytics.
 */
package com.bribenex.musictile;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amazon.admob_adapter.APSAdMobCustomEvent;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdUtil;
import com.amazon.device.ads.MRAIDPolicy;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AppsFlyerLib;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.doodlemobile.doodle_bi.DoodleBI;
import com.doodlemobile.helper.AdsType;
import com.doodlemobile.helper.BannerConfig;
import com.doodlemobile.helper.BannerSize;
import com.doodlemobile.helper.DAdsConfig;
import com.doodlemobile.helper.DoodleAds;
import com.doodlemobile.helper.DoodleAdsListener;
import com.doodlemobile.helper.DoodleAdsMaxAmazonListener;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.pubmatic.sdk.common.OpenWrapSDK;
import com.pubmatic.sdk.common.models.POBApplicationInfo;
import com.unity3d.ads.metadata.MetaData;

import game.fyy.core.Configuration;
import game.fyy.core.MainGame;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Passed as both activity and listener to DoodleAds.onCreate, so the getters below are what the ad
 * module reads for its banner, interstitial and video setup.
 */
public class AndroidLauncher extends AndroidApplication implements DoodleAdsListener {
	private AudioManager mAudioManager;
	private MusicPlayerAndroid musicPlayerAndroid;
	private FirebaseAnalyticsHelperAndroid firebaseAnalyticsHelperAndroid;
	private final boolean unlockall = false;
	/**
	 * Guards initAds. getAndSet returns the previous value, so only the first caller gets past the
	 * check.
	 */
	private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
	/**
	 * Set by onVideoShowStart and cleared after a close or skip. The close and skip callbacks are
	 * ignored unless a show actually started, so the game is told at most once per shown video.
	 */
	private boolean videoStart = false;
	FirebaseRemoteConfig mFirebaseRemoteConfig = null;
	private String streaming_media_jpString = "no",line_pop_usString = "no",line_pop_jpString="no" ;
	FirebaseAnalytics mFirebaseAnalytics = null;
	String versionName;
	String ver;
	/**
	 * Both fields are set only by setABTestFirebaseName from the stored preference flags.
	 */
	boolean isOldUser;
	private boolean oldVersionFisrtLogin;

	private ReviewManager reviewManager;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Created before anything else so rateInGoogle can use it at any later point.
		reviewManager = ReviewManagerFactory.create(this);
        // Must run before the graphics settings below, because it fills the Configuration fields,
        // including the device_state check that follows.
        initDevice();
		initImmersiveMode();
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

		config.useWakelock = true;
		// Two samples turn on multisample antialiasing. The two listed models get 0, which turns
		// it off for them.
		config.numSamples = 2;
		if(Build.MODEL.equals("MediaPad 10 FHD")||Build.MODEL.equals("MT25i")){
			config.numSamples = 0;
		}

		if(Configuration.device_state == Configuration.DeviceState.perfect){
			// Full 8 bits per colour channel only on devices rated perfect. Others keep the libGDX
			// default depth.
			config.r = config.g = config.b = 8;
		}

		musicPlayerAndroid=new MusicPlayerAndroid(this) ;
		firebaseAnalyticsHelperAndroid = new FirebaseAnalyticsHelperAndroid(this);
		initialize(new MainGame(musicPlayerAndroid,new DoodleHelperAndroid(this),firebaseAnalyticsHelperAndroid), config);

		// The returned version string is ignored. The call matters for its side effects: it sets
		// ver, which initAds later passes to DoodleBI, so it has to come before startGda.
		setABTestFirebaseName();
		if(Build.VERSION.SDK_INT>=15){
			// Any failure while setting up the Facebook SDK is swallowed so it cannot stop
			// start-up.
			try {
				FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));
				FacebookSdk.sdkInitialize(getApplicationContext());
				AppEventsLogger.activateApp(this);
			}catch(Exception e){}
		}

		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		startGda();
	}

	private void startGda(){
		ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
		ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(this);
		// Asynchronous. On success the consent form is shown if required, then ads start if
		// consent now allows them. Errors from either step are only logged.
		consentInformation.requestConsentInfoUpdate(
				this, params,
				() -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(
						this,
						loadAndShowError -> {
							if (loadAndShowError != null) {
								Log.w("doodle", String.format("%s: %s",
										loadAndShowError.getErrorCode(),
										loadAndShowError.getMessage()));
							}
							if (consentInformation.canRequestAds()) {
								initAds();
							}
						}
				),
				requestConsentError -> {
					Log.w("doodle", String.format("%s: %s",
							requestConsentError.getErrorCode(),
							requestConsentError.getMessage()));
				});

		// Also checked right away: consent stored from an earlier session can already allow ads,
		// so they need not wait for the update. If the callback later calls initAds too, the
		// AtomicBoolean turns that call into a no-op.
		if (consentInformation.canRequestAds()) {
			initAds();
		}
	}

	private void initAds() {
		// First call: getAndSet returns false and setup proceeds. Any later call: it returns true
		// and leaves at once.
		if (isMobileAdsInitializeCalled.getAndSet(true)) {
			return;
		}

		// Consent is marked as given for the Unity and AppLovin SDKs. This is reached only after
		// canRequestAds returned true in startGda.
		MetaData metaData = new MetaData(this);
		metaData.set("gdpr.consent", true);
		metaData.commit();

		AppLovinPrivacySettings.setHasUserConsent(true, getApplicationContext());

		BiddingKit.init(getApplication());
		DoodleAds.setVideoShowStrategy(DoodleAds.VideoShowStrategy.FirstFirst);
		// Needs ver, set earlier by setABTestFirebaseName, and the AppsFlyer device ID.
		DoodleBI.onCreate(getApplication(), AppsFlyerLib.getInstance().getAppsFlyerUID(this),ver);

		//启动广告模块
		try {
			// All Amazon, OpenWrap and AdMob setup here runs only on API 19 and above.
			if (Build.VERSION.SDK_INT > 18) {
				AdRegistration.getInstance("YOUR_AMAZON_APP_KEY", this);
				AdRegistration.setAdNetworkInfo(new DTBAdNetworkInfo(DTBAdNetwork.ADMOB));
				AdRegistration.setMRAIDSupportedVersions(new String[] {"1.0", "2.0", "3.0"});
				AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
				POBApplicationInfo appInfo = new POBApplicationInfo();
				try {
	                appInfo.setStoreURL(new URL("https://play.google.com/store/apps/details?id=com.bribenex.musictile"));
	            } catch (MalformedURLException e) {
	            }
				OpenWrapSDK.setApplicationInfo(appInfo);

				// DoodleAds is started only inside this callback, after AdMob reports each
				// adapter's state. The set of active adapters it receives names only MobileAds.
				MobileAds.initialize(this, initializationStatus -> {
					Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
					for (String adapterClass : statusMap.keySet()) {
						AdapterStatus status = statusMap.get(adapterClass);
						Log.d("DoodleAds", String.format(
								"admob Adapter name: %s, Description: %s, Latency: %d",
								adapterClass, status.getDescription(), status.getLatency()));
					}
					Set<String> activeAdapters=new HashSet<>();
					activeAdapters.add("com.google.android.gms.ads.MobileAds");
					DoodleAds.onCreate(this, this, activeAdapters);
				});
			}
		} catch (Error e){
			e.printStackTrace();
			DoodleAds.onCreate(this, this);
		}
	}

	public void requestNotificationPermission() {
		// Check if Android 13 or higher, request notification permission.
		if (Build.VERSION.SDK_INT >= 33) {
			if (!hasNotificationPermission()) {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.POST_NOTIFICATIONS},
						101);
			}
		}
	}

	public boolean hasNotificationPermission() {
		// Any exception during the check counts as not granted.
		boolean hasPermission = false;
		try {
			hasPermission = ContextCompat.checkSelfPermission(getApplicationContext(),
					Manifest.permission.POST_NOTIFICATIONS) ==
					PackageManager.PERMISSION_GRANTED;
		} catch(Exception e) {
			hasPermission = false;
		}
		return hasPermission;
	}

	@Override
	public boolean dispatchKeyEvent (KeyEvent event){
		// Gives the libGDX view focus before dispatching, so key events reach the game.
		View view=graphics.getView();
		view.requestFocus();
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onWindowFocusChanged (boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// System dialogs or bars can clear the immersive flags, so they are applied again whenever
		// focus returns.
		if (hasFocus) {
			//when starting the application, enter immersive mode
			this.enterImmersiveMode();
		}
	}

	/**
	 * The event name is the lowercased value, and the original value goes in the CONTENT
	 * parameter. For example, "Level_Win" logs event "level_win". A null value throws inside the
	 * try and nothing is logged.
	 */
	public void AFADViewTrackEvent(String val) {
		try {
			Map<String, Object> eventValues = new HashMap<String, Object>();
			eventValues.put(AFInAppEventParameterName.CONTENT, val);
			AppsFlyerLib.getInstance().logEvent(getApplicationContext(), val.toLowerCase(), eventValues);
		} catch (Exception ex) {
		}
	}

	public void setUserProperty() {
	}

	public void setUserProperty(int sound) {
	}

	@Override
	public void onPause() {
		super.onPause();
		// All steps share one try, so an exception in an early step skips the later ones. Existing
		// notifications are cancelled before NotificationUtil.add runs, and onStart cancels them
		// again when the app comes back.
		try{
			DoodleAds.onPause();
			musicPlayerAndroid.pause();
			mAudioManager.abandonAudioFocus(null);

			NotificationUtil.cancelAll(this);
			NotificationUtil.add(this);

		}catch (Exception e){

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// Clears notifications whenever the activity becomes visible.
			NotificationUtil.cancelAll(this);
		}catch (Exception e){

		}
	}

	public void  rateInGoogle(){
		try{
			// Uses the in-app review flow on API 21 and above. Older versions, or a failed review
			// request, open the store page instead.
			if(Build.VERSION.SDK_INT >= 21) {
				Task<ReviewInfo> request = reviewManager.requestReviewFlow();
				request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
					@Override
					public void onComplete(@NonNull Task<ReviewInfo> task) {
						if(task.isSuccessful()){
							ReviewInfo reviewInfo = task.getResult();
							// The outcome of the launched flow is not observed. Google Play
							// decides whether a dialog actually appears.
							reviewManager.launchReviewFlow(AndroidLauncher.this, reviewInfo);
						} else {
							//normal
							rateToGoogle();
						}
					}
				});
			}else {
				//normal
				rateToGoogle();
			}
		}catch (Exception e){

		}
	}


	public void  rateToGoogle(){
		try{
			// Posted to the UI thread so startActivity is called there whatever thread calls this
			// method.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						Intent goToMarket = new Intent(Intent.ACTION_VIEW);
						goToMarket.setData(Uri.parse("market://details?id="
								+ getPackageName()));
						startActivity(goToMarket);
					} catch (Exception e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						// Out-of-memory errors are rethrown after printing rather than swallowed.
						throw e;
					}
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		try{
			DoodleAds.onResume();
			// Uses a null listener, the ring stream and transient gain. onPause abandons with the
			// same null listener.
			mAudioManager.requestAudioFocus(null, AudioManager.STREAM_RING, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		}catch (Exception e){

		}
	}

	@Override
	public void onDestroy() {
		// Pending downloads are paused first, before the ad module and the libGDX backend are torn
		// down.
		OkDownloadUtil.pauseDownLoadTask();
		try{
			DoodleAds.onDestroy();

		}catch (Exception e){

		}
		super.onDestroy();
	}

	private void initImmersiveMode () {
		if (Build.VERSION.SDK_INT >= 19) {
			View decorView = getWindow().getDecorView();

			View.OnSystemUiVisibilityChangeListener listener = new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange (int visibility) {
					// Whenever the fullscreen flag is cleared, for example when the system bars
					// appear, the immersive flags are reapplied.
					if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
						enterImmersiveMode();
					}
				}
			};

			decorView.setOnSystemUiVisibilityChangeListener(listener);

			// after initiating the listener, call it to set the immersive mode
			this.enterImmersiveMode();
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void enterImmersiveMode () {
		if (Build.VERSION.SDK_INT >= 19) {
			// IMMERSIVE_STICKY lets a swipe show the bars only briefly; they hide again without
			// app code.
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

		}
	}

	// -------------ADS--------
	private int getAdWidth() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		// Dividing the width in pixels by density gives dp, e.g. 1080 px at density 3.0 gives
		// 360 dp.
		float widthPixels = outMetrics.widthPixels ;
		return (int) (widthPixels / outMetrics.density);
	}

	public int getAdHeight(){
		// Asks AdMob for the anchored adaptive banner height in dp at the current width, then
		// converts it to pixels. For example, a 50 dp height at density 3.0 gives 150 px.
		return  (int)  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,getAdWidth()).getHeight(),getResources().getDisplayMetrics());
	}

	// -------------ADS END--------

	@Override
	public void onInterstitialAdLoaded() {

	}

	@Override
	public void onInterstitialAdShowed(AdsType adsType) {

	}

	@Override
	public void onInterstitialAdClosed() {

	}

	@Override
	public void onInterstitialAdLoadError(AdsType adsType, int i) {
		// Logs an ad_load event with value "0" for an interstitial load failure, tagged with the
		// provider. It is skipped while the analytics instance is null.
		FirebaseAnalytics mFirebaseAnalytics = firebaseAnalyticsHelperAndroid.getmFirebaseAnalytics();
		if(mFirebaseAnalytics != null){
			Bundle bundle = new Bundle();
			bundle.putString("ad_type","interstitial");
			bundle.putString("ad_provider",adsType.toString());
			bundle.putString("value","0");
			mFirebaseAnalytics.logEvent("ad_load",bundle);
		}
	}

	@Override
	public void onInterstitialAdEcpm(AdsType adsType, float v, String s, String s1, String s2, String s3) {

	}

	@Override
	public void onFacebookInterstitialDisplayed() {

	}

	@Override
	public void onFacebookInterstitialDismissed() {

	}

	@Override
	public void onFacebookLoggingImpression(AdsType adsType, float v, String s, String s1, String s2, String s3) {

	}

	@Override
	public void onVideoAdLoadError(AdsType adsType, int i) {
		// Same event as the interstitial case, but with ad_type "rewarded".
		FirebaseAnalytics mFirebaseAnalytics = firebaseAnalyticsHelperAndroid.getmFirebaseAnalytics();
		if(mFirebaseAnalytics != null){
			Bundle bundle = new Bundle();
			bundle.putString("ad_type","rewarded");
			bundle.putString("ad_provider",adsType.toString());
			bundle.putString("value","0");
			mFirebaseAnalytics.logEvent("ad_load",bundle);
		}
	}

	@Override
	public void onVideoAdsEcpm(AdsType adsType, float v, String s, String s1, String s2, String s3) {

	}

	@Override
	public void onVideoAdsShowedFailed(AdsType adsType) {

	}

	@Override
	public void onVideoAdsShowed(AdsType adsType) {

	}

	@Override
	public void onFacebookVideoCompleted() {

	}

	@Override
	public void onFacebookVideoClosed() {

	}

	@Override
	public void onFacebookVideoLoggingImpression(AdsType adsType, float v, String s, String s1, String s2, String s3) {

	}

	public boolean checkNet() {
		// Returns true as soon as any network reports CONNECTED. A null manager or a null network
		// list gives false.
		ConnectivityManager connectivity = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivity == null) {
			return false;
		}
		NetworkInfo[] info = connectivity.getAllNetworkInfo();
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onAdaptiveBannerHeight(int i) {

	}

	@Override
	public BannerConfig[] getAdmobBannerConfigs() {
		// A single full-width adaptive AdMob banner.
		return new BannerConfig[]{new BannerConfig(AdsType.Admob,"YOUR_ADMOB_BANNER_UNIT_ID",false, BannerSize.ADAPTIVE_BANNER_FULL,30)};
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public DAdsConfig[] getInterstitialConfigs() {
		// Two interstitial sources in array order: the Facebook bidder first, then AdMob.
		return new DAdsConfig[]{
				new DAdsConfig(AdsType.FacebookBidder, "YOUR_FACEBOOK_APP_ID", "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID", 0, -90),
				new DAdsConfig(AdsType.Admob, "YOUR_ADMOB_INTERSTITIAL_UNIT_ID", null, 0 ,90)};
	}

	@Override
	public DAdsConfig[] getVideoAdsConfigs() {
		return new DAdsConfig[]{
				new DAdsConfig(AdsType.FacebookBidder, "YOUR_FACEBOOK_APP_ID", "YOUR_FACEBOOK_REWARDED_PLACEMENT_ID", 0, -90),
				new DAdsConfig(AdsType.Admob, "YOUR_ADMOB_REWARDED_UNIT_ID", null, 0 ,90)};
	}

	@Override
	public void onVideoAdsReady(AdsType adsType) {
		// Forwarded through the static MainGame.doodleHelper, so the game must be initialized
		// before ads report ready.
		MainGame.doodleHelper.onVideoAdsReady();
		Log.d("DoodleAds", " onVideoAdsReady:" + adsType);
	}

	@Override
	public void onVideoAdsClosed(AdsType adsType) {
		if(!videoStart) {
			return;
		}
		MainGame.doodleHelper.onVideoAdsClosed();
		Log.d("DoodleAds", " onVideoAdsClosed:" + adsType);
		// Cleared so a second close or skip for the same show is ignored.
		videoStart = false;
	}

	@Override
	public void onVideoAdsSkipped(AdsType adsType) {
		if(!videoStart) {
			return;
		}
		Log.d("DoodleAds", " onVideoAdsSkiped:" + adsType);
		MainGame.doodleHelper.onVideoAdsSkipped();
		videoStart = false;
	}

	@Override
	public void onVideoShowStart(AdsType adsType) {
		videoStart = true;
	}

	@Override
	public void onLoadMaxAmazonBanner(DoodleAdsMaxAmazonListener listener) {
	}

	@Override
	public Bundle getCustomEventExtrasBundle() {
		// Builds an Amazon request bundle for a 320x50 banner slot. It is handed to the AdMob
		// custom event class returned below.
		return DTBAdUtil.createAdMobBannerRequestBundle("YOUR_AMAZON_BANNER_SLOT_ID", 320, 50);
	}

	@Override
	public Class getCustomEventAdapterClass() {
		return APSAdMobCustomEvent.class;
	}

	@Override
	public String getApsAppKey() {
		return null;
	}

	/**
	 * Reads the SIM country code and uppercases it, for example "us" becomes "US". It falls back
	 * to "No Search" when there is no telephony service, the code is empty, or any Error or
	 * Exception is thrown.
	 */
	public String getCountry(Context context) {
		try {
			final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				final String simCountry = tm.getSimCountryIso();
				if (!TextUtils.isEmpty(simCountry)) {
					return simCountry.toUpperCase();
				}
			}
		} catch (Error | Exception e) {
			e.printStackTrace();
		}
		return "No Search";
	}

	public boolean getCountry(String country) {
		// True only for the exact uppercase "US", the form the method above returns.
		return country != null && country.equals("US");
	}

	public boolean isUnlockall() {
		return false;
	}

	protected String setABTestFirebaseName(){
		// Stays "Unkown" if the package lookup fails.
		versionName = "Unkown";
		PackageManager manager = this.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		ver = versionName;
		SharedPreferences data = getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = data.edit();
		oldVersionFisrtLogin = false;

		// Runs once per install: the "ver1.1.7" key marks that "AlbumNew6" has already been set to
		// true.
		boolean hasJokeTut = data.contains("ver1.1.7");
		if(!hasJokeTut){
			editor.putBoolean("AlbumNew6", true);
			editor.putBoolean("ver1.1.7",true);
			editor.commit();
		}

		// Defaults to true when the "OldUser" key has never been written.
		isOldUser = data.getBoolean("OldUser", true);
		boolean hasVersion = data.contains("Version");


		// No stored "Version" key. A user who never logged in is new: OldUser is false. One who
		// did log in is old: FirstIn and FirstOpen are set false. Either way "Version" and
		// "ver156" are written, so neither branch runs again.
		if (!hasVersion) {
			boolean login = data.getBoolean("Login",false);
			if(!login) {
				isOldUser = false;
				editor.putBoolean("OldUser", false);
				editor.putBoolean("ver156", true);
				editor.putString("Version", ver);
				editor.commit();
			}else{
				isOldUser = true;
				editor.putBoolean("OldUser", true);
				editor.putString("Version", ver);
				editor.putBoolean("ver156", true);
				editor.putBoolean("FirstIn",false);
				editor.putBoolean("FirstOpen",false);
				editor.commit();
			}
		} else {
			// "Version" exists but "ver156" does not: the user is treated as old, as in the
			// logged-in case. After "ver156" is stored, later launches skip both branches and keep
			// the stored OldUser.
			boolean ver156 = data.contains("ver156");
			if(!ver156){
				isOldUser = true;
				editor.putBoolean("OldUser", true);
				editor.putString("Version", ver);
				editor.putBoolean("ver156", true);
				editor.putBoolean("FirstIn",false);
				editor.putBoolean("FirstOpen",false);
				editor.commit();
			}
		}

		return ver;
	}

	private void initDevice() {
		// Banner height is stored before the screen size. getAdHeight measures the default display
		// itself.
		Configuration.banner_screen_height=getAdHeight();

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		Configuration.screen_width = metrics.widthPixels;
		Configuration.screen_height = metrics.heightPixels;

		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		Configuration.device_name = android.os.Build.MODEL;
		// Converts bytes to decimal megabytes. For example, 2,500,000,000 bytes gives 2500.
		Configuration.availableMem = (int) (memoryInfo.availMem / 1000000f);

		Configuration.APILevel = Build.VERSION.SDK_INT;
		Configuration.init_device();
		// Set false after init_device runs, whatever the device.
		Configuration.countryUs =false;
	}

}
