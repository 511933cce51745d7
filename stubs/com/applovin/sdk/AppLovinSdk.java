/* Stand-in for the AppLovin SDK (the ad network is not rebuilt): ads load only once it is set up. */
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinSdk {
    private static boolean sInitialized;

    public static void initializeSdk(Context context) {
        Log.d("AppLovinSdk", "initializeSdk");
        sInitialized = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}
