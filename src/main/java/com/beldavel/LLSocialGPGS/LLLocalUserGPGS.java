/*
 * Exposes the device user's Play Games sign-in through static entry points that forward to one
 * lazily created instance. Building that instance registers a listener with the shared
 * LLGoogleApiConnector. authenticate stores the caller's callback and starts a silent-first login
 * on the connector, and the listener later relays the connector's success or failure to that
 * callback on the UI thread of LLActivity.selfInstance. Sign-in state and the server auth code are
 * read straight from the connector rather than kept here.
 */
package com.beldavel.LLSocialGPGS;

import android.app.Activity;

import com.beldavel.LLActivity.ILLLibSetCallback;
import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLActivity.util.LLCustomDebug;
import com.beldavel.LLSocialGPGS.util.LLGoogleApiConnector;

/** The wrapper class for local user on the device for the Google Play Services. */
public class LLLocalUserGPGS
{
    private static final String TAG = "LLLocalUserGPGS";

    /**
     * Holds only the most recent caller; if a login is already running the connector ignores the
     * new request, so this replaced callback receives the outcome of the earlier attempt.
     */
    private ILLLibSetCallback _callbackAuthenticate;
    private ILLLibSetCallback _callbackLoadFriends;
    private ILLLibSetCallback _loginCallback;

    /**
     * Results are posted to the UI thread so the callback runs there whatever thread the connector
     * reports from; if authenticate was never called, the outcome is only logged.
     */
    private LLGoogleApiConnector.IConnectListener _googleApiListener = new LLGoogleApiConnector.IConnectListener()
    {
        @Override
        public void onConnectedSucceed()
        {
            LLCustomDebug.logDebug(TAG, "connected");
            if (_callbackAuthenticate != null)
                getCurrentActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        _callbackAuthenticate.OnCallback(true);
                    }
                });
        }

        @Override
        public void onConnectFailed()
        {
            LLCustomDebug.logDebug(TAG, "connect failed");
            if (_callbackAuthenticate != null)
                getCurrentActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        _callbackAuthenticate.OnCallback(false);
                    }
                });
        }
    };

    private static LLLocalUserGPGS getInstance()
    {
        return Singleton.getInstance();
    }

    /**
     * Runs once, on the first static call, and needs LLActivity.selfInstance to be set, since
     * creating the connector builds its client from that activity.
     */
    private LLLocalUserGPGS()
    {
        LLCustomDebug.logDebug(TAG, "Start LLLocalUserGPGS");

        initialize(LLActivity.selfInstance);
    }

    private void initialize(Activity activity)
    {
        LLGoogleApiConnector.getInstance().setListener(_googleApiListener);
    }

    private void authenticate(ILLLibSetCallback callbackAuthenticate)
    {
        _callbackAuthenticate = callbackAuthenticate;
        // Passing true asks the connector to try a silent sign-in first and fall back to the
        // sign-in screen.
        LLGoogleApiConnector.getInstance().login(true);
    }

    private void signOut()
    {
        LLGoogleApiConnector.getInstance().logout();
    }

    private String getServerAuthCode()
    {
        return LLGoogleApiConnector.getInstance().getServerAuthCode();
    }

    private void loadFriends(ILLLibSetCallback callbackLoadFriends)
    {

    }

    private void getFriends()
    {

    }

    /**
     * True only when the client is connected with both the games and sign-in APIs, not merely when
     * a server auth code is held.
     */
    private boolean isAuthenticated()
    {
        return LLGoogleApiConnector.isClientConnected();
    }

    private boolean isUnderage()
    {
        // TODO: Not implemented for now.
        return false;
    }

    private Activity getCurrentActivity()
    {
        return LLActivity.selfInstance;
    }

    public static void LLLocalUserGPGSAuthenticate(ILLLibSetCallback callbackAuthenticate)
    {
        getInstance().authenticate(callbackAuthenticate);
    }

    public static String LLLocalUserGPGSGetServerAuthCode()
    {
        return getInstance().getServerAuthCode();
    }

    public static void LLLocalUserGPGSLoadFriends(ILLLibSetCallback callbackLoadFriends)
    {
        getInstance().loadFriends(callbackLoadFriends);
    }

    public static void LLLocalUserGPGSGetFriends()
    {

    }

    public static boolean LLLocalUserGPGSIsAuthenticated()
    {
        return getInstance().isAuthenticated();
    }

    public static boolean LLLocalUserGPGSIsUnderage()
    {
        return getInstance().isUnderage();
    }

    public static void LLLocalUserGPGSSignOut()
    {
        getInstance().signOut();
    }


    private static class Singleton
    {
        private final static LLLocalUserGPGS instance = new LLLocalUserGPGS();

        private static LLLocalUserGPGS getInstance()
        {
            return instance;
        }
    }
}
