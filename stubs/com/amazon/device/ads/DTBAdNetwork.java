// Stand-in for Amazon APS's ad network names.
package com.amazon.device.ads;

public enum DTBAdNetwork {
    ADMOB
}
