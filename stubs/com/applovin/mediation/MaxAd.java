// Stand-in for AppLovin MAX, an ad service that can't be had here: a loaded ad.
package com.applovin.mediation;

public class MaxAd {
}
