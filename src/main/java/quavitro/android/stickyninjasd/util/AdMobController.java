/*
 * Keeps one interstitial ad loaded and shows it when the game signals an ad moment, no more than
 * once every two minutes. initialize must run before any other call, since each one uses the ad it
 * creates. Loads go through requestNewInterstitial(Activity), which skips them while an ad is
 * loading or loaded. The listener reloads after failures and closes, and stamps lastAdTime when an
 * ad opens.
 */
package quavitro.android.stickyninjasd.util;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdMobController
{
    /**
     * 1000 * 60 * 2 = 120000 milliseconds.
     */
    private static final long MIN_AD_DELAY = 1000 * 60 * 2; // 2 minutes

    private static final class AdMobControllerHolder
    {
        private static final AdMobController instance = new AdMobController();
    }

    private final AdListener statusListener = new AdListener()
    {
        @Override
        public void onAdOpened()
        {
            lastAdTime = System.currentTimeMillis();
        }

        @Override
        public void onAdFailedToLoad(int errorCode)
        {
            // Reloads directly, without the loading check, after a failed load or a closed ad.
            requestNewInterstitial();
        }

        @Override
        public void onAdClosed()
        {
            requestNewInterstitial();
        }
    };

    protected Activity parent;
    private InterstitialAd mInterstitialAd;
    /**
     * Zero lets the first onAdEvent pass the delay check.
     */
    private long lastAdTime = 0;

    private AdMobController()
    {
    }

    public static AdMobController getInstance()
    {
        return AdMobControllerHolder.instance;
    }

    public void initialize(Activity activity)
    {
        parent = activity;

        MobileAds.initialize(activity, "ca-app-pub-0000000000000000");

        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        mInterstitialAd.setAdListener(statusListener);
        requestNewInterstitial(activity);
    }

    public void onStart(Activity activity)
    {
        requestNewInterstitial(activity);
    }

    public void onResume(Activity activity)
    {
        requestNewInterstitial(activity);
    }

    public void onAdEvent(final Activity activity)
    {
        // Example: an ad opened at 500000 sets a cutoff of 620000, so a call at 600000 does
        // nothing and a call at 620001 tries to show.
        long presentTime = System.currentTimeMillis();

        // only show ad if MIN_AD_DELAY has passed since the last one
        if (presentTime > lastAdTime + MIN_AD_DELAY && activity != null)
        {
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (mInterstitialAd.isLoaded())
                    {
                        mInterstitialAd.show();
                    } else
                    {
                        // No ad shows this time, and a load starts unless one is already running.
                        requestNewInterstitial(activity);
                    }
                }
            });
        }
    }

    private void requestNewInterstitial(Activity activity)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Avoids a second load while one runs or while an ad is already waiting.
                if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded())
                {
                    requestNewInterstitial();
                }
            }
        });
    }

    @Deprecated
    private void requestNewInterstitial()
    {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
}
