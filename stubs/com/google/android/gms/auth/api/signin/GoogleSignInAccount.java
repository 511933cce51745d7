/* Stand-in for a Google sign-in account (sign-in is not rebuilt). */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String _id;
    private final String _serverAuthCode;

    public GoogleSignInAccount(String id, String serverAuthCode) {
        _id = id;
        _serverAuthCode = serverAuthCode;
    }

    public String getId() {
        return _id;
    }

    public String getServerAuthCode() {
        return _serverAuthCode;
    }
}
