/*
 * Connects the host app to the AppsFlyer tracking SDK through a lazily created singleton with two
 * static entry points. LLInit starts tracking with the given key on the host activity's
 * Application and then sets the SDK's debug logging. LLLogRichEvent turns parallel key and value
 * arrays into a map and sends it as one named event. The first static call creates the singleton,
 * which registers a lifecycle listener whose hooks do nothing with LLActivity.selfInstance, so
 * that activity must be set first.
 */
package com.beldavel.LLAppsflyerManager;

import android.app.Activity;
import android.content.Intent;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLActivity.util.LLCustomDebug;
import com.beldavel.LLActivity.util.LLInterfaces;

import java.util.HashMap;
import java.util.Map;

public class LLAppsflyerManager {

    private static final String TAG = "LLAppsflyerManager";

    //get class instance
    private static LLAppsflyerManager getInstance()
    {
        return LLAppsflyerManager.Singleton.getInstance();
    }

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

    private LLAppsflyerManager()
    {
        LLCustomDebug.logDebug(TAG, "Start LLAppsflyerManager");
        LLActivity.selfInstance.AddHandler(_activityListener);
    }

    //static class to make LLAppsflyerManager singleton
    private static class Singleton
    {
        /**
         * Holder idiom: the instance is built once, on the first call to any static method.
         */
        private static final LLAppsflyerManager instance = new LLAppsflyerManager();

        private static LLAppsflyerManager getInstance()
        {
            return LLAppsflyerManager.Singleton.instance;
        }
    }

    //init appsflyer
    private void initialize(String key, boolean debug)
    {
        // All four conversion and attribution callbacks have empty bodies.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {

            }



            @Override
            public void onInstallConversionFailure(String errorMessage) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {

            }

            @Override
            public void onAttributionFailure(String errorMessage) {

            }

        };
        // The key is passed as given; the debug parameter turns the SDK's debug logging on or off.
        AppsFlyerLib.getInstance().startTracking(this.getCurrentActivity().getApplication(), key);
        AppsFlyerLib.getInstance().setDebugLog(debug);
        LLCustomDebug.logDebug(TAG, "LLAppsflyerManager initialize");
    }

    /**
     * Pairs entries by index, running over keys.length, so vals must be at least as long as keys
     * or an ArrayIndexOutOfBoundsException is thrown. A null keys array throws a
     * NullPointerException. Example: keys {"level","score"} with vals {"3","120"} gives {level=3,
     * score=120}. A repeated key keeps its last value.
     */
    private void logRichEvent(String eventName, int numParams, String[] keys, String[] vals)
    {
        Map<String, Object> values = new HashMap<>();
        for(int i = 0 ; i < keys.length; i++){
            values.put(keys[i], vals[i]);
        }
        AppsFlyerLib.getInstance().trackEvent(getCurrentActivity(), eventName, values);
    }

    //return current activity
    private Activity getCurrentActivity()
    {
        // Both the tracking start and the event calls take their context from
        // LLActivity.selfInstance.
        return LLActivity.selfInstance;
    }

    //return activity listener
    public LLInterfaces.ILLActivityListener getActivityListener()
    {
        return _activityListener;
    }

    //********************************* public static methods *************************//

    public static void LLInit(String key, boolean debug)
    {
        LLAppsflyerManager.getInstance().initialize(key, debug);
    }

    public static void LLLogRichEvent(String eventName, int numParams, String[] keys, String[] vals)
    {
        LLAppsflyerManager.getInstance().logRichEvent(eventName, numParams, keys, vals);
    }
}
