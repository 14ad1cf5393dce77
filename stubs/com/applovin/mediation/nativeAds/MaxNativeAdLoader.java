// Stand-in for AppLovin MAX, an ad service that can't be had here: loads native ads. Every load
// answers "no fill" unless a test's own call to setFill(true) fills them. Destroying an ad takes
// its view off the screen, whichever loader is asked; a destroyed loader answers no more loads.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

import java.util.HashMap;
import java.util.Map;

public class MaxNativeAdLoader {
    private static boolean fill;
    private static final Map<MaxAd, MaxNativeAdView> views = new HashMap<>();

    private final String adUnitId;
    private final Context context;
    private MaxNativeAdListener listener;
    private boolean destroyed;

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
            if (destroyed) {
                return;
            }
            if (fill) {
                MaxAd ad = new MaxAd();
                MaxNativeAdView view = new MaxNativeAdView(context);
                views.put(ad, view);
                listener.onNativeAdLoaded(view, ad);
            } else {
                listener.onNativeAdLoadFailed(adUnitId, new MaxError());
            }
        });
    }

    public void destroy(MaxAd ad) {
        MaxNativeAdView view = views.remove(ad);
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void destroy() {
        destroyed = true;
    }
}
