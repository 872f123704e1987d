/*
 * Stand-in for AdMob's InterstitialAd (the ads SDK and its server can't be had here): loadAd makes
 * the ad loading, then loaded on the main looper; show() of a loaded ad opens a plain dialog, and
 * closing it (its Close button, id closeButton, or BACK) reports onAdClosed. Each step is logged.
 */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class InterstitialAd {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener = new AdListener() {
    };
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        Log.i("StandIn", "InterstitialAd loading " + adUnitId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                loaded = true;
                Log.i("StandIn", "InterstitialAd loaded");
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            Log.i("StandIn", "InterstitialAd not loaded, not shown");
            return;
        }
        loaded = false;
        final Dialog ad = new Dialog(context);
        ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        text.setText("Advertisement");
        content.addView(text);
        Button close = new Button(context);
        close.setId(android.R.id.closeButton);
        close.setText("Close");
        close.setOnClickListener(view -> ad.dismiss());
        content.addView(close);
        ad.setContentView(content);
        ad.setOnDismissListener(dialog -> {
            Log.i("StandIn", "InterstitialAd closed");
            listener.onAdClosed();
        });
        ad.show();
        Log.i("StandIn", "InterstitialAd opened");
        listener.onAdOpened();
    }
}
