/*
 * Stand-in for the ironSource mediation SDK (the ad network is not rebuilt). After init with a
 * non-empty app key, rewarded video becomes available and an interstitial load reports ready; before
 * that, or with an empty key, a load fails. Shown ads run their open, show or reward, and close
 * events. Events arrive on the main thread.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;
import java.util.List;

public class IronSource {
    private static final String TAG = "IronSource";
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private static InterstitialListener sInterstitialListener;
    private static RewardedVideoListener sRewardedVideoListener;
    private static String sAppKey;
    private static List<AD_UNIT> sAdUnits = Arrays.asList();
    private static boolean sInterstitialReady;

    public enum AD_UNIT {
        INTERSTITIAL,
        REWARDED_VIDEO
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        sInterstitialListener = listener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        sRewardedVideoListener = listener;
    }

    /**
     * Only writes the flag to the log, unlike the real SDK, which uses it to turn on debug logging
     * for its mediation adapters.
     */
    public static void setAdaptersDebug(boolean enabled) {
        Log.d(TAG, "setAdaptersDebug " + enabled);
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
        Log.d(TAG, "shouldTrackNetworkState " + track);
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        Log.d(TAG, "init " + appKey + " " + Arrays.toString(adUnits));
        sAppKey = appKey;
        sAdUnits = Arrays.asList(adUnits);
        if (isSetUp(AD_UNIT.REWARDED_VIDEO)) {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    sRewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
                }
            });
        }
    }

    /** Whether init was given a non-empty app key and this ad unit. */
    public static boolean isSetUp(AD_UNIT adUnit) {
        return sAppKey != null && !sAppKey.isEmpty() && sAdUnits.contains(adUnit);
    }

    public static void loadInterstitial() {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                sInterstitialReady = isSetUp(AD_UNIT.INTERSTITIAL);
                if (sInterstitialListener == null) {
                    Log.d(TAG, "loadInterstitial before init");
                } else if (sInterstitialReady) {
                    sInterstitialListener.onInterstitialAdReady();
                } else {
                    sInterstitialListener.onInterstitialAdLoadFailed(
                            new IronSourceError(IronSourceError.ERROR_CODE_INIT_FAILED, "init with an app key first"));
                }
            }
        });
    }

    public static void showInterstitial() {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!sInterstitialReady) {
                    sInterstitialListener.onInterstitialAdShowFailed(
                            new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "no interstitial loaded"));
                    return;
                }
                sInterstitialReady = false;
                sInterstitialListener.onInterstitialAdOpened();
                sInterstitialListener.onInterstitialAdShowSucceeded();
                sInterstitialListener.onInterstitialAdClosed();
            }
        });
    }

    public static void showRewardedVideo() {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isSetUp(AD_UNIT.REWARDED_VIDEO)) {
                    sRewardedVideoListener.onRewardedVideoAdShowFailed(
                            new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "no rewarded video available"));
                    return;
                }
                // All these events run back to back in one main-thread task and show no ad, unlike
                // the real SDK, which plays a video before the reward and close events.
                sRewardedVideoListener.onRewardedVideoAdOpened();
                sRewardedVideoListener.onRewardedVideoAdStarted();
                sRewardedVideoListener.onRewardedVideoAdEnded();
                sRewardedVideoListener.onRewardedVideoAdRewarded(new Placement("DefaultRewardedVideo"));
                sRewardedVideoListener.onRewardedVideoAdClosed();
            }
        });
    }

    /**
     * Only logs here, unlike the real SDK, which uses these activity lifecycle calls to pause and
     * resume its own work.
     */
    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }
}
