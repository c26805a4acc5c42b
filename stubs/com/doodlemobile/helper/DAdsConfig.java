// Stand-in for the doodlemobile ads helper's interstitial / rewarded configuration (kept, not used).
package com.doodlemobile.helper;

public class DAdsConfig {
    public DAdsConfig(AdsType type, String appId, String placementId, int flag, int priority) {
    }
}
