/* Stand-in for the AppLovin SDK's load listener (the ad network is not rebuilt). */
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
