/* Stand-in for Tapdaq's ad listener (the ad network is not rebuilt): each event empty until overridden. */
package com.tapdaq.sdk.listeners;

import com.tapdaq.sdk.common.TMAdError;

public class TMAdListener {
    public void didLoad() {
    }

    public void didFailToLoad(TMAdError error) {
    }

    public void didDisplay() {
    }

    public void didClose() {
    }
}
