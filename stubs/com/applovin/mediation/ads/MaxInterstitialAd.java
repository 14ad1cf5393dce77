// Stand-in for AppLovin MAX, an ad service that can't be had here: a full-screen ad. Every load
// answers "no fill" unless a test's own call to setFill(true) fills them; a filled ad, once
// shown, reports that it was displayed and then hidden, as when the viewer closes it, or, after a
// test's own call to setDisplayFails(true), that it failed to display.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
    private static boolean fill;
    private static boolean displayFails;

    private final String adUnitId;
    private MaxAdListener listener;
    private MaxAd loadedAd;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    /** For tests only: whether later loads fill. */
    public static void setFill(boolean fill) {
        MaxInterstitialAd.fill = fill;
    }

    /** For tests only: whether later shows fail to display. */
    public static void setDisplayFails(boolean displayFails) {
        MaxInterstitialAd.displayFails = displayFails;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) {
                loadedAd = new MaxAd();
                listener.onAdLoaded(loadedAd);
            } else {
                listener.onAdLoadFailed(adUnitId, new MaxError());
            }
        });
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void showAd() {
        MaxAd shown = loadedAd;
        loadedAd = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (displayFails) {
                listener.onAdDisplayFailed(shown, new MaxError());
                return;
            }
            listener.onAdDisplayed(shown);
            listener.onAdHidden(shown);
        });
    }
}
