/*
 * Wraps the AppLovin ad SDK behind static entry points, each of which fetches a lazily created
 * singleton and forwards to a private instance method. The first static call builds the singleton,
 * which registers a lifecycle listener with LLActivity.selfInstance, so the host activity must
 * already be set by then. LLApplovinInit must run before the video methods, because it creates and
 * preloads the incentivized interstitial they dereference. The interstitial methods go straight to
 * the SDK's static interstitial API instead. A rewarded video reports back to its caller only when
 * the reward is verified.
 */
package com.beldavel.LLAppLovinManager;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinSdk;
import com.beldavel.LLActivity.ILLLibSetCallback;
import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLActivity.util.LLCustomDebug;
import com.beldavel.LLActivity.util.LLInterfaces;

import java.util.Map;

public class LLAppLovinManager {

    private static final String TAG = "LLApplovin";

    //get class instance
    private static LLAppLovinManager getInstance()
    {
        return LLAppLovinManager.Singleton.getInstance();
    }

    /**
     * Created only in initialize, and read without a null check by isVideoAdReady and ShowVideoAd.
     */
    private AppLovinIncentivizedInterstitial incentivizedInterstitial;
    /**
     * The reward listener reads this field when it fires, not when the ad was shown. A second
     * ShowVideoAd before the first reward arrives therefore sends the earlier reward to the newer
     * callback.
     */
    private ILLLibSetCallback _callbackFinish;
    //activity listener
    private LLInterfaces.ILLActivityListener _activityListener = new LLInterfaces.ILLActivityListener() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return false;
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onDestroy() {

        }
    };

    private LLAppLovinManager()
    {
        LLCustomDebug.logDebug(TAG, "Start LLApplovin");
        LLActivity.selfInstance.AddHandler(_activityListener);
    }

    //static class to make LLAppLovinManager singleton
    private static class Singleton
    {
        /**
         * Holder idiom: the JVM initializes this nested class on its first use, so the instance is
         * built lazily and exactly once, even with several threads.
         */
        private static final LLAppLovinManager instance = new LLAppLovinManager();

        private static LLAppLovinManager getInstance()
        {
            return LLAppLovinManager.Singleton.instance;
        }
    }

    //init applovin
    private void initialize()
    {
        LLCustomDebug.logDebug(TAG, "LLApplovin initialize");
        // Starts the SDK, then creates the incentivized ad and starts loading one right away. The
        // load result is only logged, and no retry happens here.
        AppLovinSdk.initializeSdk(this.getCurrentActivity());
        incentivizedInterstitial = AppLovinIncentivizedInterstitial.create(this.getCurrentActivity());
        incentivizedInterstitial.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(final AppLovinAd ad) {
                Log.d(TAG, "adReceived: "+ad.toString());
            }

            @Override
            public void failedToReceiveAd(final int errorCode) {
                Log.d(TAG, "failedToReceiveAd: "+errorCode);
            }
        });
    }

    private boolean isInterstitialAdReady()
    {
        return AppLovinInterstitialAd.isAdReadyToDisplay(this.getCurrentActivity());
    }

    private void ShowInterstitialAd()
    {
        LLCustomDebug.logDebug(TAG, "ShowInterstitialAd");
        AppLovinInterstitialAd.show(this.getCurrentActivity());
    }

    /**
     * Returns true when a rewarded ad is loaded. Otherwise it starts another preload and returns
     * false, so repeated polling both checks for an ad and refills it. For example, the first poll
     * after a failed load returns false and starts a new load, and a later poll returns true once
     * that load has finished.
     */
    private boolean isVideoAdReady()
    {
        boolean res = true;
        if (!incentivizedInterstitial.isAdReadyToDisplay()) {
            incentivizedInterstitial.preload(new AppLovinAdLoadListener() {
                @Override
                public void adReceived(final AppLovinAd ad) {
                    LLCustomDebug.logDebug(TAG, "adReceived: "+ad.toString());
                }

                @Override
                public void failedToReceiveAd(final int errorCode) {
                    Log.d(TAG, "failedToReceiveAd: "+errorCode);
                }
            });
            res = false;
        }
        return res;
    }

    private void ShowVideoAd(final ILLLibSetCallback callback)
    {
        _callbackFinish = callback;
        // Of the five reward outcomes, only userRewardVerified reaches the caller. Over-quota,
        // rejected, failed validation and declined views all end silently.
        incentivizedInterstitial.show(this.getCurrentActivity(), new AppLovinAdRewardListener() {
            @Override
            public void userRewardVerified(AppLovinAd ad, Map<String, String> response) {
                _callbackFinish.OnCallback();
            }

            @Override
            public void userOverQuota(AppLovinAd ad, Map<String, String> response) {
            }

            @Override
            public void userRewardRejected(AppLovinAd ad, Map<String, String> response) {
            }

            @Override
            public void validationRequestFailed(AppLovinAd ad, int responseCode) {
            }

            @Override
            public void userDeclinedToViewAd(AppLovinAd ad) {
            }
        });
    }

    //return current activity
    private Activity getCurrentActivity()
    {
        // Every SDK call in this class takes its context from the shared LLActivity.selfInstance.
        return LLActivity.selfInstance;
    }


    //return activity listener
    public LLInterfaces.ILLActivityListener getActivityListener()
    {
        return _activityListener;
    }





    //********************************* public static methods *************************//

    public static void LLApplovinInit()
    {
        LLAppLovinManager.getInstance().initialize();
    }


    public static void LLApplovinShowInterstitial()
    {
        LLAppLovinManager.getInstance().ShowInterstitialAd();
    }

    public static void LLApplovinShowVideo(ILLLibSetCallback callback)
    {
        LLAppLovinManager.getInstance().ShowVideoAd(callback);
    }

    public static boolean LLApplovinIsVideoReady()
    {
        return LLAppLovinManager.getInstance().isVideoAdReady();
    }

    public static boolean LLApplovinIsInterstitialReady()
    {
        return LLAppLovinManager.getInstance().isInterstitialAdReady();
    }






}
