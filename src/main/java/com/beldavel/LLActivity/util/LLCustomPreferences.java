package com.beldavel.LLActivity.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/** The app's shared preferences, in the file named after its package. */
public class LLCustomPreferences {
    /**
     * Every helper here uses this one private file.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /** Hands out a copy, which the caller may change and put back. */
    public static Set<String> getStringSet(Context context, String key, Set<String> defValues) {
        // The framework's returned set must not be changed, so callers get a copy to edit and
        // store.
        Set<String> values = getPreferences(context).getStringSet(key, defValues);
        // Null only when the key is absent and defValues is null.
        return values == null ? null : new HashSet<String>(values);
    }

    public static void putStringSet(Context context, String key, Set<String> values) {
        // apply() returns before the write reaches disk.
        getPreferences(context).edit().putStringSet(key, values).apply();
    }

    public static void remove(Context context, String key) {
        getPreferences(context).edit().remove(key).apply();
    }
}
