// Stand-in for AppLovin MAX, an ad service that can't be had here: why an ad did not load.
package com.applovin.mediation;

public class MaxError {
}
