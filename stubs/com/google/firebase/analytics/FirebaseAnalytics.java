/*
 * Stand-in for Firebase Analytics (it needs Google Play services and Google's servers; not rebuilt):
 * each event is written with its parameters to the Android log under its own tag.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics sInstance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        // Only logged here; Firebase itself uploads events to its servers.
        Log.i("FA", "logEvent " + name + " " + params);
    }

    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
    }
}
