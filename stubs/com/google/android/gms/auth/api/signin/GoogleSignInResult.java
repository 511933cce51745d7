/* Stand-in for a Google sign-in result (sign-in is not rebuilt): successful when it has an account. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {
    private final GoogleSignInAccount _account;

    public GoogleSignInResult(GoogleSignInAccount account) {
        _account = account;
    }

    public boolean isSuccess() {
        return _account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return _account;
    }

    @Override
    public String toString() {
        return "GoogleSignInResult{success=" + isSuccess() + "}";
    }
}
