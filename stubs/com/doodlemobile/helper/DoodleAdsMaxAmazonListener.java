// Stand-in for the doodlemobile ads helper's Amazon banner listener (type only).
package com.doodlemobile.helper;

public interface DoodleAdsMaxAmazonListener {
}
