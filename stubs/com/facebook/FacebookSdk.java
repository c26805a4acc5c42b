// Stand-in for the Facebook SDK's setup calls (do nothing).
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static void setApplicationId(String applicationId) {
    }

    public static void sdkInitialize(Context context) {
    }
}
