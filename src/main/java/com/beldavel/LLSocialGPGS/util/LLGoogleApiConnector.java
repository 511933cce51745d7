/*
 * Owns the single GoogleApiClient used for Play Games sign-in, drives the login flow and reports
 * each outcome to registered listeners. login connects the client if needed, and
 * onGoogleApiClientConnected then tries a silent sign-in and falls back to the sign-in screen.
 * Results from that screen and from connection resolutions come back through the activity listener
 * under RC_SIGN_IN and end in handleSignInResult or a failure. Each reported outcome goes through
 * notifyListener, which clears the _isConnecting flag that stops login from starting a second
 * attempt; on success handleSignInResult stores the server auth code first. The instance, client
 * and activity hook are all tied to LLActivity.selfInstance.
 */
package com.beldavel.LLSocialGPGS.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLActivity.util.LLCustomDebug;
import com.beldavel.LLActivity.util.LLInterfaces;

import java.util.ArrayList;
import java.util.List;

public class LLGoogleApiConnector
{
    private static final String TAG = "LLGoogleApiConnector";
    private static final int RC_SIGN_IN = 5102;

    private List<IConnectListener> _listeners = new ArrayList<>();
    private String _serverAuthCode;
    /**
     * Set by login and cleared only in notifyListener, so while an attempt is pending any further
     * login call is ignored.
     */
    private boolean _isConnecting;
    /**
     * Chooses between silentSignIn and the sign-in screen in onGoogleApiClientConnected; the
     * silent path may flip it to false partway through an attempt.
     */
    private boolean _isSilentLogin;
    private GoogleApiClient _googleApiClient;

    /**
     * Claims only RC_SIGN_IN results and returns false for any other request code.
     */
    private LLInterfaces.ILLActivityListener _activityListener = new LLInterfaces.ILLActivityListener()
    {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data)
        {
            LLCustomDebug.logDebug(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data + ")");
            if (requestCode == RC_SIGN_IN)
            {
                // A non-OK result, for example the user backing out of the sign-in screen, is
                // reported as a failed login.
                if (resultCode == Activity.RESULT_OK)
                {
                    LLCustomDebug.logDebug(TAG, "1");
                    GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                    // A connection resolution answers under the same code with no sign-in result;
                    // the client then connects again.
                    if (result != null)
                        handleSignInResult(result);
                    else
                        _googleApiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
                }
                else
                {
                    LLCustomDebug.logDebug(TAG, "failed 2");
                    notifyListener(false);
                }

                return true;
            }
            return false;
        }

        @Override
        public void onResume()
        {

        }

        @Override
        public void onPause()
        {

        }

        @Override
        public void onStop()
        {

        }

        @Override
        public void onDestroy()
        {

        }
    };

    private GoogleApiClient.ConnectionCallbacks _connectionCallbacks = new GoogleApiClient.ConnectionCallbacks()
    {

        @Override
        public void onConnected(Bundle bundle)
        {
            LLCustomDebug.logDebug(TAG, "Connected successful");
            // Reached both after login's connect and after the reconnect that follows a resolved
            // connection failure.
            onGoogleApiClientConnected();
        }

        @Override
        public void onConnectionSuspended(int cause)
        {
            LLCustomDebug.logDebug(TAG, "Connection suspended");
        }
    };

    private GoogleApiClient.OnConnectionFailedListener _onConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener()
    {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult)
        {
            // A resolvable failure, such as one needing the user to pick an account, is handed to
            // a system screen whose result returns through the activity listener; the attempt
            // stays pending until then.
            if (connectionResult.hasResolution())
                try
                {
                    LLCustomDebug.logDebug(TAG, "Start resolution");
                    connectionResult.startResolutionForResult(getCurrentActivity(), RC_SIGN_IN);
                }
                catch (IntentSender.SendIntentException e)
                {
                    _googleApiClient.connect();
                }
            else
            {

                LLCustomDebug.logDebug(TAG, "Connection failed");

                GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
                // getErrorDialog can return null when the error code has no user-facing fix, so
                // the dialog is optional but the failure is always reported.
                Dialog errorDialog = googleApiAvailability.getErrorDialog(getCurrentActivity(), connectionResult.getErrorCode(), RC_SIGN_IN);

                if (errorDialog != null)
                    errorDialog.show();

                notifyListener(false);
            }
        }
    };

    public static LLGoogleApiConnector getInstance()
    {
        return Singleton.getInstance();
    }

    public static GoogleApiClient getGoogleApiClient()
    {
        // Read by LLSocialGPGS to issue Games calls, each of which checks isClientConnected first.
        return LLGoogleApiConnector.getInstance()._googleApiClient;
    }

    public static boolean isClientConnected()
    {
        return LLGoogleApiConnector.getInstance().isConnected();
    }

    public String getServerAuthCode()
    {
        return _serverAuthCode;
    }

    /**
     * isSilent true tries silentSignIn before showing the sign-in screen; false goes straight to
     * the screen once the client is connected.
     */
    public void login(boolean isSilent)
    {
        LLCustomDebug.logDebug(TAG, "Call login");

        if (!_isConnecting)
        {
            _isSilentLogin = isSilent;
            _isConnecting = true;
            // Clears any code from an earlier sign-in, so a failed attempt leaves no stale code
            // behind.
            _serverAuthCode = "";

            // An already connected client gets no new onConnected callback, so the sign-in step is
            // called directly.
            if (!_googleApiClient.isConnected())
                _googleApiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
            else
                onGoogleApiClientConnected();
        }
    }

    public void logout()
    {
        LLCustomDebug.logDebug(TAG, "Call sign out...");
        // Does nothing unless both APIs are connected, and no listener is told about a sign-out.
        if (isConnected())
        {
            Games.signOut(_googleApiClient);
            Auth.GoogleSignInApi.signOut(_googleApiClient);
            LLCustomDebug.logDebug(TAG, "... sign out");
        }
    }

    /**
     * Adds without checking for duplicates, so registering the same listener twice makes it hear
     * each outcome twice.
     */
    public void setListener(IConnectListener listener)
    {
        _listeners.add(listener);
    }

    public void removeListener(IConnectListener listener)
    {
        _listeners.remove(listener);
    }

    private LLGoogleApiConnector()
    {
        LLCustomDebug.logDebug(TAG, "Start LLGoogleApiConnector");

        // Dereferences LLActivity.selfInstance directly, so the first getInstance call must come
        // after that activity exists.
        LLActivity.selfInstance.AddHandler(_activityListener);

        String gpgsWebClientId = getCurrentActivity().getString(com.beldavel.LLSocialGPGS.R.string.gpgs_web_client_id);
        // Requesting a server auth code for the web client id is what lets handleSignInResult read
        // one from the account later.
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestServerAuthCode(gpgsWebClientId)
                .requestProfile()
                .build();

        _googleApiClient = new GoogleApiClient.Builder(getCurrentActivity())
                .addConnectionCallbacks(_connectionCallbacks)
                .addOnConnectionFailedListener(_onConnectionFailedListener)
                .addApi(Games.API)
                .addScope(Games.SCOPE_GAMES)
                .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                .build();
    }

    /**
     * A connection to Google Play services alone is not enough: both the games and sign-in APIs
     * must have connected, since SIGN_IN_MODE_OPTIONAL lets the client connect without them.
     */
    private boolean isConnected()
    {
        return _googleApiClient != null
                && _googleApiClient.isConnected()
                && _googleApiClient.hasConnectedApi(Games.API)
                && _googleApiClient.hasConnectedApi(Auth.GOOGLE_SIGN_IN_API);
    }

    private void onGoogleApiClientConnected()
    {
        LLCustomDebug.logDebug(TAG, "onGoogleApiClientConnected");
        if (_isSilentLogin)
        {
            if (_googleApiClient.hasConnectedApi(Games.API) && _googleApiClient.hasConnectedApi(Auth.GOOGLE_SIGN_IN_API))
            {
                LLCustomDebug.logDebug(TAG, "GPGS silent connection possible");

                // silentSignIn may already hold a result, which is handled at once; otherwise the
                // result arrives later through the callback.
                OptionalPendingResult<GoogleSignInResult> pendingResult = Auth.GoogleSignInApi.silentSignIn(_googleApiClient);
                if (pendingResult.isDone())
                    handleSignInResult(pendingResult.get());
                else
                    pendingResult.setResultCallback(new ResultCallback<GoogleSignInResult>()
                    {
                        @Override
                        public void onResult(GoogleSignInResult signInResult)
                        {
                            handleSignInResult(signInResult);
                        }
                    });
            }
            else
            {
                LLCustomDebug.logDebug(TAG, "Silent login failed");

                // Try login with popup
                _isSilentLogin = false;
                // This recursive call takes the non-silent branch, so it recurses at most once.
                onGoogleApiClientConnected();
            }
        }
        else
        {
            LLCustomDebug.logDebug(TAG, "Retrying to connect with popup");
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(_googleApiClient);
            getCurrentActivity().startActivityForResult(signInIntent, RC_SIGN_IN);
        }
    }

    private void handleSignInResult(GoogleSignInResult result)
    {
        LLCustomDebug.logDebug(TAG, "Got GoogleSignInResult: " + result.toString());
        GoogleSignInAccount acct = result.getSignInAccount();

        // Requires both a success status and an account before the server auth code is read.
        if (result.isSuccess() && acct != null)
        {
            _serverAuthCode = acct.getServerAuthCode();

            LLCustomDebug.logDebug(TAG, "Server auth code received");
            LLCustomDebug.logDebug(TAG, "Id " + acct.getId());

            notifyListener(true);
        }
        else
        {
            LLCustomDebug.logDebug(TAG, "Сould not get server auth code. " + "signInResult.isSuccess: " + result.isSuccess() + " signInAccount: " + acct);
            notifyListener(false);
        }
    }

    private void notifyListener(boolean isSuccess)
    {
        if (_listeners != null)
        {
            // The flag is reset before the loop, so a listener may start a new login from inside
            // its callback.
            _isConnecting = false;

            for (IConnectListener listener : _listeners)
                if (isSuccess)
                    listener.onConnectedSucceed();
                else
                    listener.onConnectFailed();
        }
    }
    
    private Activity getCurrentActivity()
    {
        return LLActivity.selfInstance;
    }

    public interface IConnectListener
    {
        void onConnectedSucceed();

        void onConnectFailed();
    }

    /**
     * Holder class: the instance and its GoogleApiClient are built on the first getInstance call,
     * once, under the JVM's class-initialization locking.
     */
    private static class Singleton
    {
        private final static LLGoogleApiConnector instance = new LLGoogleApiConnector();

        private static LLGoogleApiConnector getInstance()
        {
            return instance;
        }
    }
}
