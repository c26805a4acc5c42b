// Stand-in for the AppsFlyer attribution SDK: events are only written to the log.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public String getAppsFlyerUID(Context context) {
        return "local";
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d("AppsFlyer", eventName + " " + eventValues);
    }
}
