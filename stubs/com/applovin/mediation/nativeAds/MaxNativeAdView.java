// Stand-in for AppLovin MAX, an ad service that can't be had here: the view of a native ad.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.View;

public class MaxNativeAdView extends View {
    public MaxNativeAdView(Context context) {
        super(context);
    }
}
