/* Stand-in for Google Play services' pending result (sign-in is not rebuilt): this one is always done. */
package com.google.android.gms.common.api;

public class OptionalPendingResult<R> {
    private final R _result;

    public OptionalPendingResult(R result) {
        _result = result;
    }

    public boolean isDone() {
        return true;
    }

    public R get() {
        return _result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(_result);
    }
}
