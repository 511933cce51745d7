/* Stand-in for Google Play services' connection result (sign-in is not rebuilt): an error code with no resolution. */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {
    private final int _errorCode;

    public ConnectionResult(int errorCode) {
        _errorCode = errorCode;
    }

    /**
     * Always false; real results may have one.
     */
    public boolean hasResolution() {
        return false;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("no resolution for error " + _errorCode);
    }

    public int getErrorCode() {
        return _errorCode;
    }
}
