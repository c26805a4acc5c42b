// Stand-in for the doodlemobile ads helper's ad network type.
package com.doodlemobile.helper;

public enum AdsType {
    Admob, FacebookBidder
}
