/*
 * Stand-in for AdMob's AdListener (the ads SDK and its server can't be had here).
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdOpened() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
