/* Stand-in for Tapdaq's ad error (the ad network is not rebuilt). */
package com.tapdaq.sdk.common;

public class TMAdError {
    private final int _errorCode;
    private final String _errorMessage;

    public TMAdError(int errorCode, String errorMessage) {
        _errorCode = errorCode;
        _errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return _errorCode;
    }

    public String getErrorMessage() {
        return _errorMessage;
    }
}
