/* Stand-in for Google Play services' availability check (sign-in is not rebuilt): it has no error dialogs. */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability sInstance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return sInstance;
    }

    /**
     * Always null; the real one gives dialogs.
     */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return null;
    }
}
