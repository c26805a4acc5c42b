// Stand-in for Facebook BiddingKit (does nothing).
package com.facebook.biddingkit.bridge;

import android.app.Application;

public class BiddingKit {
    public static void init(Application application) {
    }
}
