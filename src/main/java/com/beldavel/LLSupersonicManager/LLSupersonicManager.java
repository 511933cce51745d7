/*
 * Exposes the ironSource mediation SDK's interstitial and rewarded-video ads through static
 * methods that all forward to one lazily created instance. Creating that instance registers a
 * lifecycle listener on LLActivity.selfInstance that passes pause and resume on to IronSource. The
 * SDK listeners keep availability flags, which the show and query methods read, and pass
 * presentation, dismissal and click events on to callbacks the caller supplies. Callers are
 * expected to call LLSupersonicInit before showing anything, since that call registers the
 * listeners and starts the first interstitial load.
 */
package com.beldavel.LLSupersonicManager;

import android.app.Activity;
import android.content.Intent;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.beldavel.LLActivity.ILLLibSetCallback;
import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLActivity.util.LLCustomDebug;
import com.beldavel.LLActivity.util.LLInterfaces;

public class LLSupersonicManager {

    private final static String TAG = "LLSupersonicManager";
    private final static boolean TEST = false;
    private final static String IRON_SOURCE_SDK_VERSION = "6.6.5";
    private static LLSupersonicManager instanceTest;

    /**
     * Every static entry point goes through here. The nested holder class is only initialised on
     * first use, so the private constructor, and its handler registration on
     * LLActivity.selfInstance, runs on the first LLSupersonic call of any kind.
     */
    private static LLSupersonicManager getInstance() {
        return Singleton.getInstance();
    }

    /**
     * These stay null until the static setters run. Each listener checks for null, so events that
     * arrive before the callbacks are set are dropped without notice.
     */
    private ILLLibSetCallback _callbackInterstitialDidPresent;
    private ILLLibSetCallback _callbackInterstitialDidDismiss;
    private ILLLibSetCallback _callbackInterstitialClicked;
    private ILLLibSetCallback _callbackVideoDidPresent;
    private ILLLibSetCallback _callbackVideoDidDismiss;

    /**
     * These flags are written by the SDK listener callbacks and read by the show and query
     * methods. They start false, so nothing is shown until the SDK reports an ad.
     */
    private boolean _isInterstitialAvailable;
    private boolean _isVideoAvailable;
    /**
     * This is set when the SDK grants the reward, then read and cleared on close. For example,
     * rewarded then closed gives the dismiss callback true, while closed before any reward gives
     * false.
     */
    private boolean _videoCompleted;

    public LLInterfaces.ILLActivityListener getActivityListener() { return _activityListener; }
    /**
     * Only pause and resume reach IronSource. The other lifecycle events do nothing, and
     * onActivityResult returns false for every request.
     */
    private LLInterfaces.ILLActivityListener _activityListener = new LLInterfaces.ILLActivityListener() {

        @Override
        public void onPause() {
            IronSource.onPause(LLActivity.selfInstance);
        }

        @Override
        public void onResume() {
            IronSource.onResume(LLActivity.selfInstance);
        }

        @Override
        public void onStop() {

        }

        @Override
        public void onDestroy() {

        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return false;
        }
    };

    // Interstitial callbacks
    private InterstitialListener _interstitialListener = new InterstitialListener() {
        @Override
        public void onInterstitialAdReady() {
            LLCustomDebug.logDebug(TAG, "InterstitialAdReady");
            _isInterstitialAvailable = true;
        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError error) {
            LLCustomDebug.logDebug(TAG, "onInterstitialAdLoadFailed");
            // A failed load clears the flag, so showInterstitial does nothing until a later load
            // reports ready.
            _isInterstitialAvailable = false;
        }

        @Override
        public void onInterstitialAdOpened() {
        }

        @Override
        public void onInterstitialAdClosed() {
            LLCustomDebug.logDebug(TAG, "onInterstitialAdClosed");
            // The next interstitial starts loading as soon as one closes, so the flag that
            // showInterstitial cleared can turn true again through onInterstitialAdReady.
            IronSource.loadInterstitial();

            // Notify interstitial is finished
            if(_callbackInterstitialDidDismiss != null)
                _callbackInterstitialDidDismiss.OnCallback();
        }

        @Override
        public void onInterstitialAdShowSucceeded() {
            // Notify interstitial is started
            if (_callbackInterstitialDidPresent != null)
                _callbackInterstitialDidPresent.OnCallback(true);
        }

        // The present callback receives false here and true on a successful show, so one callback
        // reports both outcomes of a show attempt.
        @Override
        public void onInterstitialAdShowFailed(IronSourceError error) {
            LLCustomDebug.logDebug(TAG, "onInterstitialAdShowFailed");

            // Notify interstitial failed to show
            if (_callbackInterstitialDidPresent != null)
                _callbackInterstitialDidPresent.OnCallback(false);
        }

        @Override
        public void onInterstitialAdClicked() {
            LLCustomDebug.logDebug(TAG, "onInterstitialAdClicked");

            // Notify interstitial was clicked
            if(_callbackInterstitialClicked != null)
                _callbackInterstitialClicked.OnCallback();
        }
    };

    private RewardedVideoListener _rewardedVideoListener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAdOpened() {
            LLCustomDebug.logDebug(TAG, "onRewardedVideoAdOpened");

            // Notify video is started
            if(_callbackVideoDidPresent != null)
                _callbackVideoDidPresent.OnCallback(true);
        }

        @Override
        public void onRewardedVideoAdClosed() {
            LLCustomDebug.logDebug(TAG, "onRewardedVideoAdClosed");

            // Notify video is finished
            boolean videoCompleted = _videoCompleted;
            // The flag is cleared before the callback runs so the next video starts from a clean
            // state even if the callback shows another ad.
            _videoCompleted = false;
            if(_callbackVideoDidDismiss != null)
                _callbackVideoDidDismiss.OnCallback(videoCompleted);
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            LLCustomDebug.logDebug(TAG, "onRewardedVideoAvailabilityChanged = " + available);
            // The flag mirrors whatever the SDK reports. Unlike the interstitial flag, showVideoAd
            // does not clear it.
            _isVideoAvailable = available;
        }

        @Override
        public void onRewardedVideoAdStarted() {
        }

        @Override
        public void onRewardedVideoAdEnded() {
        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            LLCustomDebug.logDebug(TAG, "onRewardedVideoAdRewarded");
            _videoCompleted = true;
        }

        // A failed show reports false through the present callback only. The dismiss callback is
        // not called for this attempt.
        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
            LLCustomDebug.logDebug(TAG, "onRewardedVideoAdShowFailed");

            // Notify video failed to show
            if(_callbackVideoDidPresent != null)
                _callbackVideoDidPresent.OnCallback(false);
        }
    };

    public LLSupersonicManager(Activity activity, String supersonicAppId) {
    }

    /**
     * This assumes LLActivity.selfInstance is already set when the first static call arrives,
     * because the handler is registered on it here.
     */
    private LLSupersonicManager() {
        LLCustomDebug.logDebug(TAG, "Start LLSupersonicManager");
        LLActivity.selfInstance.AddHandler(_activityListener);
    }

    private void initialize(Activity activity, String supersonicAppId) {
        LLCustomDebug.logDebug(TAG, "Initialize");
        // The listeners are set before init and the first load, so the flags and callbacks see the
        // events those calls produce.
        IronSource.setInterstitialListener(_interstitialListener);
        IronSource.setRewardedVideoListener(_rewardedVideoListener);
        IronSource.setAdaptersDebug(TEST);
        IronSource.shouldTrackNetworkState(activity, true);
        // Both ad units are requested, but only interstitials are loaded explicitly.
        // Rewarded-video availability arrives through onRewardedVideoAvailabilityChanged.
        IronSource.init(activity, supersonicAppId, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);
        IronSource.loadInterstitial();
    }

    private void setInterstitialCallbacks(
            ILLLibSetCallback callbackInterstitialDidPresent, ILLLibSetCallback callbackInterstitialDidDismiss, ILLLibSetCallback callbackInterstitialClicked) {
        _callbackInterstitialDidPresent = callbackInterstitialDidPresent;
        _callbackInterstitialDidDismiss = callbackInterstitialDidDismiss;
        _callbackInterstitialClicked = callbackInterstitialClicked;
    }

    private void setVideoCallbacks(
            ILLLibSetCallback callbackVideoDidPresent, ILLLibSetCallback callbackVideoDidDismiss) {
        _callbackVideoDidPresent = callbackVideoDidPresent;
        _callbackVideoDidDismiss = callbackVideoDidDismiss;
    }

    private boolean isInterstitialAvailable() {
        return _isInterstitialAvailable;
    }

    private void fetchInterstitial() {
        IronSource.loadInterstitial();
    }

    /**
     * The flag is cleared before showing, so a second call while the ad is up does nothing. It
     * becomes true again only after a later load, such as the reload on close or a fetch, reports
     * ready.
     */
    private void showInterstitial() {
        if (_isInterstitialAvailable) {
            _isInterstitialAvailable = false;
            IronSource.showInterstitial();
        }
    }

    private boolean isVideoAvailable() {
        return _isVideoAvailable;
    }

    /**
     * When no video is available this returns without any callback, so callers should check
     * LLSupersonicIsVideoAvailable first if they need to know.
     */
    private void showVideoAd() {
        if (_isVideoAvailable) {
            IronSource.showRewardedVideo();
        }
    }

    private void validateIntegration() {
        IntegrationHelper.validateIntegration(LLActivity.selfInstance);
    }

    /**
     * This returns the fixed constant and does not query the SDK.
     */
    private String getVersion() {
        return IRON_SOURCE_SDK_VERSION;
    }

    /**
     * The SDK is initialised with LLActivity.selfInstance as its activity. The caller passes only
     * the app key.
     */
    public static void LLSupersonicInit(String supersonicAppId) {
        getInstance().initialize(LLActivity.selfInstance, supersonicAppId);
    }

    public static void LLSupersonicSetInterstitialCallbacks(
            ILLLibSetCallback callbackInterstitialDidPresent, ILLLibSetCallback callbackInterstitialDidDismiss, ILLLibSetCallback callbackInterstitialClicked) {
        getInstance().setInterstitialCallbacks(callbackInterstitialDidPresent, callbackInterstitialDidDismiss, callbackInterstitialClicked);
    }

    public static void LLSupersonicSetVideoCallbacks(
            ILLLibSetCallback callbackVideoDidPresent, ILLLibSetCallback callbackVideoDidDismiss) {
        getInstance().setVideoCallbacks(callbackVideoDidPresent, callbackVideoDidDismiss);
    }

    public static void LLSupersonicFetchInterstitial() {
        getInstance().fetchInterstitial();
    }

    public static void LLSupersonicShowInterstitial() {
        getInstance().showInterstitial();
    }

    /**
     * This returns the cached flag from the listener and does not ask the SDK directly.
     */
    public static boolean LLSupersonicIsInterstitialAvailable() {
        return getInstance().isInterstitialAvailable();
    }

    public static void LLSupersonicShowVideoAd() {
        getInstance().showVideoAd();
    }

    public static boolean LLSupersonicIsVideoAvailable() {
        return getInstance().isVideoAvailable();
    }

    public static void LLSupersonicValidateIntegration() {
        getInstance().validateIntegration();
    }

    public static String LLSupersonicGetVersion() {
        return getInstance().getVersion();
    }

    /**
     * This is a holder class: the JVM creates instance once, when getInstance is first called.
     */
    private static class Singleton {
        private final static LLSupersonicManager instance = new LLSupersonicManager();
        private static LLSupersonicManager getInstance() {
            return Singleton.instance;
        }
    }
}
