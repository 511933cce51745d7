/* Stand-in for ironSource's error (the ad network is not rebuilt): a code and a message. */
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    public static final int ERROR_CODE_NO_ADS_TO_SHOW = 509;
    public static final int ERROR_CODE_INIT_FAILED = 508;

    /**
     * No getters for these here, unlike ironSource's class.
     */
    private final int _errorCode;
    private final String _errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        _errorCode = errorCode;
        _errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "errorCode:" + _errorCode + ", errorMessage:" + _errorMessage;
    }
}
