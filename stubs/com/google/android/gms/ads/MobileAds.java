/* Stand-in for Google Mobile Ads' MobileAds (the ad network is not rebuilt): remembers the app id it was set up with. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    private static String sAppId;

    public static void initialize(Context context, String appId) {
        Log.d("Ads", "MobileAds.initialize " + appId);
        sAppId = appId;
    }

    static boolean isSetUp() {
        return sAppId != null && !sAppId.isEmpty();
    }
}
