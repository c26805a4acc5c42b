// Stand-in for Google Mobile Ads' AdSize: an anchored adaptive banner is 50 dp high, 90 dp on
// tablet widths.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new AdSize(widthDp >= 728 ? 90 : 50);
    }

    public int getHeight() {
        return height;
    }
}
