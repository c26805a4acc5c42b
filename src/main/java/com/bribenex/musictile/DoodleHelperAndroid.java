/*
 * Forwards each DoodleHelper call from the game to OkDownloadUtil's static download methods, to
 * DoodleAds, or to the AndroidLauncher, except flurry, which only logs. Video ad results come back
 * through onVideoAdsClosed and onVideoAdsSkipped. The game registers a closed and a skipped
 * runnable before showing a video. Whichever callback arrives first posts its runnable to the
 * libGDX thread and clears both, so the runnables must be set again before each showVideoAds call.
 */
package com.bribenex.musictile;

import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.doodlemobile.helper.DoodleAds;

import game.fyy.core.DoodleHelper;
import game.fyy.core.DownMusicListener;

/**
 * The game's platform bridge: downloads through OkDownloadUtil, ads through DoodleAds, rating and
 * app events through AndroidLauncher.
 */
public class DoodleHelperAndroid implements DoodleHelper {
	/**
	 * Used for the network check, store rating, AppsFlyer events and the unlock-all flag.
	 */
	private final AndroidLauncher androidLauncher;
	/**
	 * Set by setVideoClosedRunnable and cleared by runVideoResult after either result.
	 */
	private Runnable videoClosedRunnable;
	private Runnable videoSkippedRunnable;

	public DoodleHelperAndroid(AndroidLauncher androidLauncher) {
		this.androidLauncher = androidLauncher;
		// Installs the OkDownload singleton the downloads run on.
		new OkDownloadUtil(androidLauncher);
	}

	@Override
	public void downloadMusic(String folder, DownMusicListener downMusicListener, boolean reupdate) {
		OkDownloadUtil.downloadMusicFile(folder, downMusicListener, reupdate);
	}

	@Override
	public void downloadAudition(String filePath, int musicId, DownMusicListener downMusicListener) {
		OkDownloadUtil.downloadWordAudio(filePath, musicId, downMusicListener);
	}

	@Override
	public void puaseDownLoadTask() {
		OkDownloadUtil.pauseDownLoadTask();
	}

	@Override
	public boolean isbaseDownload3Error() {
		return OkDownloadUtil.isbaseDownloadTask3Error();
	}

	@Override
	public boolean isbaseDownload3Null() {
		return OkDownloadUtil.isbaseDownloadTask3Null();
	}

	@Override
	public boolean checkNet() {
		return androidLauncher.checkNet();
	}

	@Override
	public void rating() {
		androidLauncher.rateInGoogle();
	}

	@Override
	public void flurry(String tips, String game, String money) {
		// Writes the three values to the Android log under the tag "flurry" and goes no further.
		Log.d("flurry", tips + " " + game + " " + money);
	}

	@Override
	public void appsflyer_log_show_2(String value) {
		androidLauncher.AFADViewTrackEvent(value);
	}

	@Override
	public boolean unLockAll() {
		return androidLauncher.isUnlockall();
	}

	@Override
	public boolean isVideoAdsReady() {
		return DoodleAds.isVideoAdsReady();
	}

	@Override
	public void showVideoAds() {
		DoodleAds.showVideoAds();
	}

	@Override
	public void setVideoClosedRunnable(Runnable runnable) {
		// Replaces any runnable set earlier, so only one closed result is pending at a time.
		videoClosedRunnable = runnable;
	}

	@Override
	public void setVideoSkippedRunnable(Runnable runnable) {
		videoSkippedRunnable = runnable;
	}

	@Override
	public void showInterstitial() {
		DoodleAds.showInterstitial();
	}

	@Override
	public void showBanner(boolean show) {
		DoodleAds.showBanner(show);
	}

	@Override
	public void onVideoAdsReady() {
		// Readiness is asked of DoodleAds when a video is wanted.
	}

	@Override
	public void onVideoAdsClosed() {
		runVideoResult(videoClosedRunnable);
	}

	@Override
	public void onVideoAdsSkipped() {
		runVideoResult(videoSkippedRunnable);
	}

	// The reward runs once, on the game thread; both runnables belong to the video just shown.
	private void runVideoResult(Runnable runnable) {
		// Both are cleared before posting, so a second callback for the same video finds null and
		// does nothing. For example, if skipped arrives and then closed, only the skipped runnable
		// runs.
		videoClosedRunnable = null;
		videoSkippedRunnable = null;
		// Null means nothing was registered or the result was already consumed.
		if (runnable != null)
			Gdx.app.postRunnable(runnable);
	}
}
