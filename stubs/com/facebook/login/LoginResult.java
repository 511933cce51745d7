/* Stand-in for the Facebook SDK's login result (the sign-in service is not rebuilt). */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken _accessToken;

    public LoginResult(AccessToken accessToken) {
        _accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return _accessToken;
    }
}
