/* Stand-in for the Facebook SDK's access token (the sign-in service is not rebuilt): the current one is set by a login. */
package com.facebook;

import java.util.Set;

public class AccessToken {
    private static AccessToken sCurrentAccessToken;

    private final String _token;
    private final Set<String> _permissions;

    public AccessToken(String token, Set<String> permissions) {
        _token = token;
        _permissions = permissions;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        sCurrentAccessToken = accessToken;
    }

    public String getToken() {
        return _token;
    }

    public Set<String> getPermissions() {
        return _permissions;
    }
}
