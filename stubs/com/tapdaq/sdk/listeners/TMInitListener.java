/* Stand-in for Tapdaq's init listener (the ad network is not rebuilt). */
package com.tapdaq.sdk.listeners;

import android.util.Log;

/**
 * Lacks Tapdaq's didFailToInitialise; this stub never fails to start.
 */
public class TMInitListener {
    public void didInitialise() {
        Log.d("Tapdaq", "didInitialise");
    }
}
