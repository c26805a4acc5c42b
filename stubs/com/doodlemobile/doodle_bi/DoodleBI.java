// Stand-in for the doodlemobile BI (analytics) SDK: records nothing, only logs the call.
package com.doodlemobile.doodle_bi;

import android.app.Application;
import android.util.Log;

public class DoodleBI {
    public static void onCreate(Application application, String appsFlyerUid, String version) {
        Log.d("DoodleBI", "onCreate version=" + version);
    }
}
