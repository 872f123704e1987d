/*
 * Stand-in for AdMob's MobileAds (the ads SDK and its server can't be had here): logs the call.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
        Log.i("StandIn", "MobileAds initialized " + applicationId);
    }
}
