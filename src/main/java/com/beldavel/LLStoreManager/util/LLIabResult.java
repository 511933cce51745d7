/*
 * Holds one flow's response code and message. isSuccess is true only for
 * BILLING_RESPONSE_RESULT_OK, so IABHELPER_BAD_RESPONSE and every store error count as failures.
 */
package com.beldavel.LLStoreManager.util;

/** The store's response code for one flow, with a readable message. */
public class LLIabResult {
    private final int _response;
    private final String _message;

    public LLIabResult(int response, String message) {
        _response = response;
        _message = message;
    }

    public boolean isSuccess() {
        return _response == LLIabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public int getResponse() {
        return _response;
    }

    @Override
    public String toString() {
        return "IabResult: " + _message + " (response: " + _response + ")";
    }
}
