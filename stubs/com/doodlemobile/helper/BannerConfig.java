// Stand-in for the doodlemobile ads helper's banner configuration (kept, not used).
package com.doodlemobile.helper;

public class BannerConfig {
    public BannerConfig(AdsType type, String unitId, boolean collapsible, BannerSize size, int refreshSeconds) {
    }
}
