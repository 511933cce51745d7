/* Stand-in for Tapdaq's creative types (the ad network is not rebuilt). */
package com.tapdaq.sdk;

public enum CreativeType {
    INTERSTITIAL_PORTRAIT,
    INTERSTITIAL_LANDSCAPE
}
