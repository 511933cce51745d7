/*
 * Stand-in for the Tapdaq SDK (the ad network is not rebuilt). It is set up once: initialize keeps
 * the first config it is given and tells each init listener on the main thread. A load of a
 * registered placement succeeds, of any other fails; an interstitial is ready from its load to its
 * next show, and showing runs display, then close.
 */
package com.tapdaq.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tapdaq.sdk.common.TMAdError;
import com.tapdaq.sdk.listeners.TMAdListener;
import com.tapdaq.sdk.listeners.TMInitListener;

import java.util.HashSet;
import java.util.Set;

public class Tapdaq {
    private static final String TAG = "Tapdaq";
    private static final int NO_PLACEMENT = 100;
    private static final Tapdaq sInstance = new Tapdaq();

    private final Handler _mainHandler = new Handler(Looper.getMainLooper());
    private final Set<String> _readyPlacements = new HashSet<>();
    private TapdaqConfig _config;

    public static Tapdaq getInstance() {
        return sInstance;
    }

    public void initialize(Activity activity, String appId, String clientKey, TapdaqConfig config, final TMInitListener listener) {
        Log.d(TAG, "initialize " + appId);
        // Later configs are ignored, and keys are never checked, so init always succeeds.
        if (_config == null) {
            _config = config;
        }
        _mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.didInitialise();
            }
        });
    }

    public void loadInterstitial(Activity activity, final String placementTag, final TMAdListener listener) {
        _mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A registered tag loads without any network request.
                if (_config != null && _config.hasPlacement(placementTag)) {
                    _readyPlacements.add(placementTag);
                    listener.didLoad();
                } else {
                    listener.didFailToLoad(new TMAdError(NO_PLACEMENT, "placement not registered: " + placementTag));
                }
            }
        });
    }

    public boolean isInterstitialReady(Context context, String placementTag) {
        return _readyPlacements.contains(placementTag);
    }

    public void showInterstitial(Activity activity, String placementTag, final TMAdListener listener) {
        if (_readyPlacements.remove(placementTag)) {
            _mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.didDisplay();
                    listener.didClose();
                }
            });
        }
    }
}
