/*
 * Records analytics events with Firebase through one shared instance, which the nested holder
 * class creates on first use and which is reached only through the two static entry points.
 * LLGoogleManagerInit has to run before any event is logged, because until then the handle field
 * is null. It takes that handle from the activity in LLActivity.selfInstance, and
 * LLGoogleManagerLogEvent then sends an event carrying the two strings.
 */
package com.beldavel.LLGoogleAnalyticsManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLActivity.util.LLCustomDebug;
import com.beldavel.LLActivity.util.LLInterfaces;

public class LLGoogleAnalyticsManager {
    private static final String TAG = "LLGoogleAnalyticsManager";

    /**
     * Stays null until initialize runs.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    private LLGoogleAnalyticsManager() {
        LLCustomDebug.logDebug(TAG, "Start LLGoogleAnalyticsManager");
    }

    private static LLGoogleAnalyticsManager getInstance() {
        return LLGoogleAnalyticsManager.Singleton.getInstance();
    }

    private void initialize() {
        // LLActivity.selfInstance must already be set here; a second init call just fetches the
        // handle again.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getCurrentActivity());
        LLCustomDebug.logDebug(TAG, "LLGoogleAnalyticsManager initialize");
    }

    private void logEvent(String idName, String itemType) {
        Bundle params = new Bundle();
        params.putString("name", idName);
        params.putString("value", itemType);
        // Every call sends the same predefined SELECT_CONTENT event, so only the "name" and
        // "value" parameters tell events apart.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    private Activity getCurrentActivity() {
        return LLActivity.selfInstance;
    }

    private LLInterfaces.ILLActivityListener _activityListener = new LLInterfaces.ILLActivityListener() {
        @Override
        public void onResume() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onDestroy() {
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return false;
        }
    };

    public LLInterfaces.ILLActivityListener getActivityListener() {
        return _activityListener;
    }

    /*
     Main Methods for external call
     */
    public static void LLGoogleManagerInit() {
        getInstance().initialize();
    }

    public static void LLGoogleManagerLogEvent(String idName, String itemType) {
        getInstance().logEvent(idName, itemType);
    }

    private static class Singleton {
        /**
         * Built the first time getInstance touches the holder class, so the constructor and its
         * log line run once.
         */
        private static final LLGoogleAnalyticsManager INSTANCE = new LLGoogleAnalyticsManager();

        private static LLGoogleAnalyticsManager getInstance() {
            return INSTANCE;
        }

    }
}
