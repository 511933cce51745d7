/*
 * Loads and shows Tapdaq interstitials for a single placement, through static methods that forward
 * to one lazily created instance. Initialisation registers the placement for portrait and
 * landscape interstitials and starts the SDK. After the SDK reports it is initialised the first
 * interstitial loads, and each close starts the next load with the same listener. The listener
 * keeps a readiness flag for the availability query and passes display, load-failure and close
 * events to the show and finish callbacks. Every SDK call uses LLActivity.selfInstance as its
 * activity.
 */
package com.beldavel.LLTapdaqManager;

import android.app.Activity;

import com.beldavel.LLActivity.ILLLibSetCallback;
import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLActivity.util.LLCustomDebug;
import com.tapdaq.sdk.CreativeType;
import com.tapdaq.sdk.Tapdaq;
import com.tapdaq.sdk.TapdaqConfig;
import com.tapdaq.sdk.ads.TapdaqPlacement;
import com.tapdaq.sdk.common.TMAdError;
import com.tapdaq.sdk.listeners.TMAdListener;
import com.tapdaq.sdk.listeners.TMInitListener;

import java.util.Arrays;

public class LLTapdaqManager {
    private final static String TAG = "LLTapdaqManager";
    private final static boolean TEST = false;
    private final static boolean DEBUG_TAPDAQ = false;
    private static LLTapdaqManager instanceTest;

    private static LLTapdaqManager getInstance() {
        return Singleton.getInstance();
    }

    private Object _activity;
    /**
     * The show callback receives true on display and false on any load failure. A failed
     * background reload after a close therefore also reports false, with no show having been
     * requested.
     */
    private ILLLibSetCallback _callbackShow;
    private ILLLibSetCallback _callbackFinish;
    /**
     * This is true only after a load whose readiness the SDK confirms, and it is cleared on a
     * failed load or a close.
     */
    private boolean _isLoadInterstitial;
    /**
     * This stays null until initialize gets past its key checks, and every load, readiness check
     * and show uses it.
     */
    private String _placementTag;

    private TMInitListener _tmInitListener = new TMInitListener() {
        @Override
        public void didInitialise() {
            super.didInitialise();
            LLCustomDebug.logDebug(TAG, "Tapdaq initialized");
            // The first load waits until the SDK confirms it is initialised, and it uses the same
            // listener as shows and reloads.
            Tapdaq.getInstance().loadInterstitial(getCurrentActivity(), _placementTag, _tmInterstitialListener);
        }
    };
    private TMAdListener _tmInterstitialListener = new TMAdListener() {
        @Override
        public void didLoad() {
            LLCustomDebug.logDebug(TAG, "Interstitial loaded");
            // Readiness is asked back from the SDK rather than assumed to be true after a load.
            _isLoadInterstitial = Tapdaq.getInstance().isInterstitialReady(getCurrentActivity(), _placementTag);
        }

        @Override
        public void didFailToLoad(TMAdError error) {
            LLCustomDebug.logDebug(TAG, "Interstitial error load, code " + error.getErrorCode() + ": " + error.getErrorMessage());
            _isLoadInterstitial = false;

            // Notify interstitial failed
            if(_callbackShow != null)
                _callbackShow.OnCallback(false);
        }

        @Override
        public void didDisplay() {
            LLCustomDebug.logDebug(TAG, "Interstitial display");

            // Notify interstitial is started
            if(_callbackShow != null)
                _callbackShow.OnCallback(true);
        }

        @Override
        public void didClose() {
            LLCustomDebug.logDebug(TAG, "Interstitial close");
            // The shown interstitial is used up until the reload below reports a new one.
            _isLoadInterstitial = false;

            // Notify interstitial is finished
            if (_callbackFinish != null)
                _callbackFinish.OnCallback();

            // Passing this reuses the same listener object, so the reload's events update the same
            // flag and callbacks.
            Tapdaq.getInstance().loadInterstitial(getCurrentActivity(), _placementTag, this);
        }
    };

    public LLTapdaqManager(Activity activity, String appId, String clientKey, String placementTag, boolean isPortrait, boolean isTestMode) {

    }

    private LLTapdaqManager() {
        LLCustomDebug.logDebug(TAG, "Start LLTapdaqManager");
    }

    private void initialize(String appId, String clientKey, String placementTag, boolean isPortrait, boolean isTestMode) {
        // If the app id or client key is null or empty, initialisation returns at once. No tag is
        // stored, the SDK is not started, and availability stays false.
        if(appId == null || appId.isEmpty() || clientKey == null || clientKey.isEmpty())
            return;

        LLCustomDebug.logDebug(TAG, "Start tapdaq initialize");

        Activity activity = getCurrentActivity();
        // A null or empty tag falls back to "default", so passing "" registers and loads the
        // "default" placement.
        _placementTag = (placementTag!=null && !placementTag.isEmpty())?placementTag:"default";

        TapdaqPlacement placement = TapdaqPlacement.createPlacement(Arrays.asList(CreativeType.INTERSTITIAL_PORTRAIT, CreativeType.INTERSTITIAL_LANDSCAPE), _placementTag);

        TapdaqConfig config = new TapdaqConfig(activity);

        config.registerPlacement(placement);
        Tapdaq.getInstance().initialize(activity, appId, clientKey, config, _tmInitListener);
    }

    private void setCallbacks(
            ILLLibSetCallback callbackShow, ILLLibSetCallback callbackFinish) {
        _callbackShow = callbackShow;
        _callbackFinish = callbackFinish;
    }

    /**
     * This checks the SDK's readiness directly rather than the cached flag. If the ad is not ready
     * nothing happens and no callback fires.
     */
    private void showInterstitial() {
        if (Tapdaq.getInstance().isInterstitialReady(getCurrentActivity(), _placementTag))
            Tapdaq.getInstance().showInterstitial(getCurrentActivity(), _placementTag, _tmInterstitialListener);
    }

    private Activity getCurrentActivity() {
        return LLActivity.selfInstance;
    }

    public static void LLTapdaqInit(String appId, String clientKey, String placementTag, boolean isPortrait, boolean isTestMode) {
        getInstance().initialize(appId, clientKey, placementTag, isPortrait, isTestMode);
    }

    public static void LLTapdaqSetCallbacks(ILLLibSetCallback callbackShow, ILLLibSetCallback callbackFinish) {
        getInstance().setCallbacks(callbackShow, callbackFinish);
    }

    /**
     * This reads the flag set by the listener and does not query the SDK.
     */
    public static boolean LLTapdaqIsInterstitialAvailable() {
        return getInstance()._isLoadInterstitial;
    }

    public static void LLTapdaqShowInterstitial() {
        getInstance().showInterstitial();
    }

    private static class Singleton {
        private final static LLTapdaqManager instance = new LLTapdaqManager();
        private static LLTapdaqManager getInstance() {
            return Singleton.instance;
        }
    }

}
