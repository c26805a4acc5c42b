/*
 * Registers itself for activity lifecycle callbacks and tracks the most recently started or
 * resumed activity. It clears that activity when it is destroyed, then creates AppOpenManager with
 * this application.
 */
package com.bribenex.musictile;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The application: keeps the current activity and starts the app-open ad manager.
 */
public class OnetApplication extends Application implements Application.ActivityLifecycleCallbacks {
	private Activity curActivity;

	@Override
	public void onCreate() {
		super.onCreate();
		registerActivityLifecycleCallbacks(this);
		new AppOpenManager(this);
	}

	/**
	 * May return null before any activity has started or after the tracked one is destroyed.
	 */
	public Activity getCurActivity() {
		return curActivity;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
		curActivity = activity;
	}

	@Override
	public void onActivityResumed(Activity activity) {
		curActivity = activity;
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

	@Override
	public void onActivityDestroyed(Activity activity) {
		// Only the tracked activity is cleared, so an older activity destroyed after a newer one
		// started leaves the newer one in place.
		if (curActivity == activity)
			curActivity = null;
	}
}
