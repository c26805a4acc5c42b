// Stand-in for Amazon APS's DTBAdUtil: the banner request bundle holds the slot and size.
package com.amazon.device.ads;

import android.os.Bundle;

public class DTBAdUtil {
    public static Bundle createAdMobBannerRequestBundle(String slotId, int width, int height) {
        Bundle bundle = new Bundle();
        bundle.putString("slot", slotId);
        bundle.putInt("width", width);
        bundle.putInt("height", height);
        return bundle;
    }
}
