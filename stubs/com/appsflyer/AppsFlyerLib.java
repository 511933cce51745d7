/*
 * Stand-in for the AppsFlyer SDK (the attribution service is not rebuilt): each call it receives is
 * written with its values to the Android log under its own tag; while debug logging is on, each is
 * also written at debug level.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib sInstance = new AppsFlyerLib();

    private boolean _debugLog;

    public static AppsFlyerLib getInstance() {
        return sInstance;
    }

    private void log(String message) {
        Log.i(TAG, message);
        if (_debugLog) {
            Log.d(TAG, message);
        }
    }

    public void startTracking(Application application, String key) {
        log("startTracking " + key);
    }

    public void setDebugLog(boolean debugLog) {
        _debugLog = debugLog;
        log("setDebugLog " + debugLog);
    }

    /**
     * Only logged; the real SDK sends the event to AppsFlyer's servers.
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        log("trackEvent " + eventName + " " + eventValues);
    }
}
