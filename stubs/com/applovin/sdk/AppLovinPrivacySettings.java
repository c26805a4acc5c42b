// Stand-in for AppLovin's privacy settings (does nothing).
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    public static void setHasUserConsent(boolean hasConsent, Context context) {
    }
}
