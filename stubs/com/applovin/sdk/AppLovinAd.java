/* Stand-in for the AppLovin SDK's ad (the ad network is not rebuilt). */
package com.applovin.sdk;

public interface AppLovinAd {
}
