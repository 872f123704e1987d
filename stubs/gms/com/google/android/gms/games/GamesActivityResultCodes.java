/*
 * Stand-in for Google Play Games' activity result codes (play-services-games can't be had here).
 */
package com.google.android.gms.games;

public final class GamesActivityResultCodes {
    /** Returned by a games screen when the player signed out there. */
    public static final int RESULT_SIGN_OUT = 10001;

    private GamesActivityResultCodes() {
    }
}
