// Stand-in for PubMatic OpenWrap's SDK setup (does nothing).
package com.pubmatic.sdk.common;

import com.pubmatic.sdk.common.models.POBApplicationInfo;

public class OpenWrapSDK {
    public static void setApplicationInfo(POBApplicationInfo info) {
    }
}
