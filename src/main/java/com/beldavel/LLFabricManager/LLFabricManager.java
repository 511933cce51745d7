/*
 * Starts Fabric with the Crashlytics and Answers kits for the host activity, reached through a
 * single static method. LLFabricManagerInit first creates the singleton on demand, and that
 * registers a lifecycle listener whose hooks do nothing with LLActivity.selfInstance. It then
 * builds the Fabric instance and installs it. The host activity must therefore exist before the
 * call.
 */
package com.beldavel.LLFabricManager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLActivity.util.LLCustomDebug;
import com.beldavel.LLActivity.util.LLInterfaces;

import io.fabric.sdk.android.Fabric;

public class LLFabricManager {
    private static final String TAG = "LLFabricManager";

    //get class instance
    private static LLFabricManager getInstance()
    {
        return LLFabricManager.Singleton.getInstance();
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

    private LLFabricManager()
    {
        LLCustomDebug.logDebug(TAG, "Start LLFabricManager");
        LLActivity.selfInstance.AddHandler(_activityListener);
    }

    //static class to make LLFabricManager singleton
    private static class Singleton
    {
        /**
         * Holder idiom: the instance is created once, on first access through getInstance.
         */
        private static final LLFabricManager instance = new LLFabricManager();

        private static LLFabricManager getInstance()
        {
            return LLFabricManager.Singleton.instance;
        }
    }

    //init
    private void init()
    {
        LLCustomDebug.logDebug(TAG, "LLFabricManager initialize");
        // debuggable follows the app's build: on in a debuggable build only.
        Fabric fabric = new Fabric.Builder(getCurrentActivity())
                .kits(new Crashlytics(), new Answers())
                .debuggable((getCurrentActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                .build();
        // Hands the configured instance to Fabric.with, which starts the two kits listed in the
        // builder.
        Fabric.with(fabric);
    }

    //return current activity
    private Activity getCurrentActivity()
    {
        // The builder and the debuggable check both read this shared activity.
        return LLActivity.selfInstance;
    }

    //return activity listener
    public LLInterfaces.ILLActivityListener getActivityListener()
    {
        return _activityListener;
    }

    //********************************* public static method *************************//

    public static void LLFabricManagerInit()
    {
        LLFabricManager.getInstance().init();
    }


}
