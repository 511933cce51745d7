/* Stand-in for Google sign-in's options (sign-in is not rebuilt): the web client id that server auth codes are asked for with. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(null);

    private final String _serverClientId;

    private GoogleSignInOptions(String serverClientId) {
        _serverClientId = serverClientId;
    }

    public String getServerClientId() {
        return _serverClientId;
    }

    public static class Builder {
        private String _serverClientId;

        public Builder(GoogleSignInOptions options) {
            _serverClientId = options._serverClientId;
        }

        public Builder requestServerAuthCode(String serverClientId) {
            _serverClientId = serverClientId;
            return this;
        }

        /**
         * Ignored here; the real builder adds the profile scope.
         */
        public Builder requestProfile() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(_serverClientId);
        }
    }
}
