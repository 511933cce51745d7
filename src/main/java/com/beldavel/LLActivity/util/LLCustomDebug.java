package com.beldavel.LLActivity.util;

import android.util.Log;

/** Debug log that writes to the Android log only while enabled. */
public class LLCustomDebug {
    /**
     * Off until setEnable(true). It is static, so one switch covers every tag.
     */
    private static boolean _enable;

    public static void setEnable(boolean enable) {
        _enable = enable;
    }

    public static void logDebug(String tag, String message) {
        if (_enable) {
            Log.d(tag, message);
        }
    }
}
