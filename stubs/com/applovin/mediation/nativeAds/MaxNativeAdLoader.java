// Stand-in for AppLovin MAX, an ad service that can't be had here: loads native ads. Every load
// answers "no fill" unless a test's own call to setFill(true) fills them.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

public class MaxNativeAdLoader {
    private static boolean fill;

    private final String adUnitId;
    private final Context context;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    /** For tests only: whether later loads fill. */
    public static void setFill(boolean fill) {
        MaxNativeAdLoader.fill = fill;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) {
                listener.onNativeAdLoaded(new MaxNativeAdView(context), new MaxAd());
            } else {
                listener.onNativeAdLoadFailed(adUnitId, new MaxError());
            }
        });
    }

    public void destroy(MaxAd ad) {
        // The stand-in's ads hold nothing to release.
    }
}
