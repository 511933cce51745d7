/* Stand-in for ironSource's integration check (the ad network is not rebuilt): logs what it checked. */
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
        Log.i("IntegrationHelper", "Activity: " + (activity != null ? "VERIFIED" : "NOT VERIFIED"));
        // Checks only key and units; ironSource's also checks adapters.
        for (IronSource.AD_UNIT adUnit : IronSource.AD_UNIT.values()) {
            Log.i("IntegrationHelper", adUnit + " set up with an app key: " + (IronSource.isSetUp(adUnit) ? "VERIFIED" : "NOT VERIFIED"));
        }
    }
}
