/*
 * Stand-in for the AppLovin SDK's rewarded ad (the ad network is not rebuilt): a preload is received
 * on the main thread once the SDK is set up, and fails before; showing a received ad plays it through,
 * verifies the reward and uses the ad up.
 */
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

public class AppLovinIncentivizedInterstitial {
    public static final int SDK_DISABLED = -22;

    private AppLovinAd _ad;

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (AppLovinSdk.isInitialized()) {
                    _ad = new AppLovinAd() {
                        @Override
                        public String toString() {
                            return "rewarded ad " + Integer.toHexString(hashCode());
                        }
                    };
                    listener.adReceived(_ad);
                } else {
                    listener.failedToReceiveAd(SDK_DISABLED);
                }
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return _ad != null;
    }

    public void show(Context context, AppLovinAdRewardListener listener) {
        AppLovinAd ad = _ad;
        _ad = null;
        if (ad != null) {
            // Always verified, with an empty response; the real SDK checks with its server and may
            // reject.
            listener.userRewardVerified(ad, new HashMap<String, String>());
        }
    }
}
