// Stand-in for the doodlemobile ads helper's banner size.
package com.doodlemobile.helper;

public enum BannerSize {
    ADAPTIVE_BANNER_FULL
}
