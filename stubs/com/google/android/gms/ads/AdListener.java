/*
 * Stand-in for Google Mobile Ads' AdListener (the ad network is not rebuilt): the events an
 * AdView reports, each empty until overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
