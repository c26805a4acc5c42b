// Stand-in for Amazon APS's AdRegistration (setup calls do nothing).
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
    public static void getInstance(String appKey, Context context) {
    }

    public static void setAdNetworkInfo(DTBAdNetworkInfo info) {
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
    }
}
