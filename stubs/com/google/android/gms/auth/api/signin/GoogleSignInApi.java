/*
 * Stand-in for Google sign-in (sign-in is not rebuilt). The sign-in intent is started for a result,
 * as with the real service; an OK result read back through getSignInResultFromIntent signs a player
 * in, with a server auth code made for that sign-in when the client's options asked for one. From
 * then on silent sign-in succeeds, until sign-out.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;

import java.util.UUID;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private GoogleSignInOptions _options;
    private String _playerId;

    public Intent getSignInIntent(GoogleApiClient client) {
        _options = (GoogleSignInOptions) client.getApiOptions(Auth.GOOGLE_SIGN_IN_API);
        return new Intent(ACTION_SIGN_IN);
    }

    /** An OK result with data: the player signed in; with no data there is no sign-in result. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        // Any non-null data signs in, whatever the result code; the real API reads a status from
        // the data.
        _playerId = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
        return new GoogleSignInResult(newSignIn());
    }

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        return new OptionalPendingResult<>(new GoogleSignInResult(isSignedIn() ? newSignIn() : null));
    }

    private GoogleSignInAccount newSignIn() {
        boolean codeAsked = _options != null && _options.getServerClientId() != null;
        return new GoogleSignInAccount(_playerId, codeAsked ? "4/" + UUID.randomUUID() : null);
    }

    public void signOut(GoogleApiClient client) {
        _playerId = null;
    }

    public boolean isSignedIn() {
        return _playerId != null;
    }
}
