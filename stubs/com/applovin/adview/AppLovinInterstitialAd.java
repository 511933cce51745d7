/* Stand-in for the AppLovin SDK's interstitial (the ad network is not rebuilt): ready once the SDK is set up. */
package com.applovin.adview;

import android.content.Context;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
    public static boolean isAdReadyToDisplay(Context context) {
        return AppLovinSdk.isInitialized();
    }

    /**
     * Only logs; the real SDK displays an ad.
     */
    public static void show(Context context) {
        Log.d("AppLovinSdk", isAdReadyToDisplay(context) ? "interstitial shown and closed" : "no interstitial to show");
    }
}
