// Stand-in for Amazon APS's AdMob custom event adapter (type only).
package com.amazon.admob_adapter;

public class APSAdMobCustomEvent {
}
