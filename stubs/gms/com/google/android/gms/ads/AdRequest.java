/*
 * Stand-in for AdMob's AdRequest (the ads SDK and its server can't be had here).
 */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
