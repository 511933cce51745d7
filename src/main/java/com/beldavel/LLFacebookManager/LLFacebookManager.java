/*
 * Wraps Facebook login, access-token lookup and app-event logging behind static methods that
 * forward to a lazily created singleton. Creating the singleton registers a lifecycle listener
 * with LLActivity.selfInstance and sets up the callback manager and event logger. Any first static
 * call therefore needs the host activity already set. A fresh login finishes asynchronously:
 * results passed to the listener's onActivityResult go to the callback manager, which invokes
 * _facebookCallback, and that reports to the callbacks saved by the latest login call. Login state
 * is read from the SDK's current access token each time it is asked.
 */
package com.beldavel.LLFacebookManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.beldavel.LLActivity.ILLLibSetCallback;
import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLActivity.util.LLCustomDebug;
import com.beldavel.LLActivity.util.LLInterfaces;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;

public class LLFacebookManager
{
    private static final String TAG = "LLFacebookManager";
    private static final String PERMISSION_PROFILE = "public_profile";
    private static final String PERMISSION_EMAIL = "email";
    private static final String PERMISSION_FRIENDS = "user_friends";

    private static final boolean TEST = false;
    private static LLFacebookManager _instanceTest = null;

    private static LLFacebookManager getInstance()
    {
        return LLFacebookManager.Singleton.getInstance();
    }

    /**
     * Created in initialize, which runs in the private constructor. The listener forwards activity
     * results to it, and login registers _facebookCallback on it.
     */
    private CallbackManager _callbackManager;
    private AppEventsLogger logger;
    /**
     * This field and _callbackLogin are set only when login starts a fresh login. A later login
     * replaces them, and _facebookCallback reads whichever pair is current.
     */
    private ILLLibSetCallback _callbackGetToken;
    private ILLLibSetCallback _callbackLogin;
    private Object _activity;
    private LLInterfaces.ILLActivityListener _activityListener = new LLInterfaces.ILLActivityListener() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // Returns the callback manager's answer, which is true when the result belonged to a
            // Facebook request it handled.
            return _callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onDestroy() {

        }
    };

    /**
     * On success it first reports true to the login callback and then passes the token string to
     * the token callback. A success without a token reaches neither callback. Cancel and error
     * report only false to the login callback, and the token callback is not called.
     */
    private FacebookCallback<LoginResult> _facebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            if(loginResult.getAccessToken() != null){
                LLCustomDebug.logDebug(TAG, "Token is available : "+ loginResult.getAccessToken().getToken() );
                if(_callbackLogin != null){
                    _callbackLogin.OnCallback(true); //callback success login
                }
                if(_callbackGetToken != null){
                    _callbackGetToken.OnCallback(loginResult.getAccessToken().getToken());
                }
            }

        }

        @Override
        public void onCancel() {
            LLCustomDebug.logDebug(TAG, "Login cancelled");
            if(_callbackLogin != null){
                _callbackLogin.OnCallback(false); //callback fail login
            }
        }

        @Override
        public void onError(FacebookException error) {
            LLCustomDebug.logDebug(TAG, "Login error " + error.getMessage());
            if(_callbackLogin != null){
                _callbackLogin.OnCallback(false); //callback fail login
            }
        }
    };

    // public constructor that does nothing with the given activity
    public LLFacebookManager(Activity activity)
    {
    }

    public LLInterfaces.ILLActivityListener getActivityListener(){
        return _activityListener;
    }
    /**
     * The SDK setup runs here, so the first static call of any kind also initializes Facebook.
     */
    private LLFacebookManager()
    {
        LLCustomDebug.logDebug(TAG, "Start LLFacebookManager");
        LLActivity.selfInstance.AddHandler(_activityListener);
        initialize();
    }

    private static class Singleton
    {
        /**
         * Holder idiom: built once, on first access, even when several threads call at once.
         */
        private static final LLFacebookManager instance = new LLFacebookManager();

        private static LLFacebookManager getInstance()
        {
            return LLFacebookManager.Singleton.instance;
        }
    }

    //Initialize facebook sdk
    private void initialize()
    {
        LLCustomDebug.logDebug(TAG, "LLFacebookManager initialize");
        _callbackManager = CallbackManager.Factory.create();
        // App activation is tied to the Application, while the event logger is created from the
        // activity.
        AppEventsLogger.activateApp(getCurrentActivity().getApplication());
        logger = AppEventsLogger.newLogger(getCurrentActivity());
    }

    /**
     * A fresh login saves the login and token callbacks, registers _facebookCallback, and requests
     * the profile, email and friends read permissions. The outcome arrives later, through
     * _facebookCallback.
     */
    private void login(ILLLibSetCallback callbackActivated, ILLLibSetCallback callbackGetProfile, ILLLibSetCallback callbackGetEmail, ILLLibSetCallback callbackGetFriends, ILLLibSetCallback callbackGetToken){
        // If a token already exists, the login and token callbacks answer with it at once.
        if(!isLogin()) {
            _callbackLogin = callbackActivated;
            _callbackGetToken = callbackGetToken;
            LoginManager.getInstance().registerCallback(_callbackManager, _facebookCallback);
            LoginManager.getInstance().logInWithReadPermissions(
                    getCurrentActivity(),
                    Arrays.asList(PERMISSION_PROFILE, PERMISSION_EMAIL, PERMISSION_FRIENDS));
        } else {
            if(callbackActivated != null)
                callbackActivated.OnCallback(true);
            getCurrentUserToken(callbackGetToken);
        }
    }

    /**
     * When no token is held, the SDK is not called and the callback never runs. After a logout,
     * the callback receives false, the same value used for a failed login.
     */
    private void logout(ILLLibSetCallback callbackActivated){
        if(isLogin()){
            LoginManager.getInstance().logOut();
            if(callbackActivated != null)
            {
                callbackActivated.OnCallback(false);
            }
        }
    }

    private boolean isLogin(){
        return (AccessToken.getCurrentAccessToken() != null);
    }

    /**
     * Nothing happens when the user is logged out or the callback is null. Otherwise the callback
     * runs at once with the current token string.
     */
    private void getCurrentUserToken(ILLLibSetCallback callbackGetToken){
        if(isLogin()) {
            if (callbackGetToken != null)
                callbackGetToken.OnCallback(AccessToken.getCurrentAccessToken().getToken());
        }
    }

    private void getUserProfile(ILLLibSetCallback getProfile){
        // chua su dung
    }

    private void getUserEmail(ILLLibSetCallback getEmail){// chua su dung

    }

    private void getUserFriends(ILLLibSetCallback getFriends){// chua su dung

    }

    private Activity getCurrentActivity()
    {
        return LLActivity.selfInstance;
    }

    /**
     * Parameters are attached only when both arrays are given. Each key receives the value at the
     * same index as a string, so vals must be at least as long as keys. Example: event "win" with
     * value 2.0, keys {"level"} and vals {"5"} logs win, 2.0 with {level:"5"}. If either array is
     * null, only the name and value are logged.
     */
    private void logEvent(String eventName, double valueToSum, int numParams, String[] keys, String[] vals){
        Bundle bundle = new Bundle();
        if(keys != null && vals != null){
            for(int i=0; i<keys.length; i++)
            {
                bundle.putString(keys[i], vals[i]);
            }
            logger.logEvent(eventName,
                    valueToSum,
                    bundle);
        }else {
            logger.logEvent(eventName, valueToSum);
        }
        LLCustomDebug.logDebug(TAG, "logEvent : "+eventName);
    }

    private void logPurchase(double amount, String currency, String[] keys, String[] vals){
        Bundle bundle = new Bundle();
        // Currency.getInstance rejects a null code or one that is not ISO 4217 with an exception,
        // and this happens before anything is logged. "USD" is an example of an accepted code.
        Currency currencyCode = Currency.getInstance(currency);
        if(keys != null && vals != null) {
            for (int i = 0; i < keys.length; i++) {
                bundle.putString(keys[i], vals[i]);
            }
            // BigDecimal.valueOf uses the double's shortest decimal string, so 0.99 is sent as
            // 0.99 and not as its longer binary expansion.
            logger.logPurchase(BigDecimal.valueOf(amount),
                    currencyCode,
                    bundle);
        }else{
            logger.logPurchase(BigDecimal.valueOf(amount), currencyCode);
        }
        LLCustomDebug.logDebug(TAG, "logPurchase : "+amount+" "+currency);
    }


//-------------------------------------------------------------------------------------------------------------------------------------

    public static void LLFacebookLogin(ILLLibSetCallback callbackActivated)
    {
        // Passes null for every other callback, so the caller learns only whether the login
        // succeeded and never receives the token.
        LLFacebookManager.getInstance().login(callbackActivated, null, null, null, null);
    }

    public static void LLFacebookLoginWithGetData(ILLLibSetCallback callbackActivated, ILLLibSetCallback callbackGetProfile, ILLLibSetCallback callbackGetEmail, ILLLibSetCallback callbackGetFriends, ILLLibSetCallback callbackGetToken)
    {
        LLFacebookManager.getInstance().login(callbackActivated, callbackGetProfile, callbackGetEmail, callbackGetFriends, callbackGetToken);
    }

    public static void LLFacebookLogout(ILLLibSetCallback callbackActivated)
    {
        LLFacebookManager.getInstance().logout(callbackActivated);
    }

    public static boolean LLFacebookIsLogin()
    {
        return LLFacebookManager.getInstance().isLogin();
    }

    public static void LLFacebookGetCurrentUserToken(ILLLibSetCallback callbackGetToken)
    {
        LLFacebookManager.getInstance().getCurrentUserToken(callbackGetToken);
    }

    public static void LLFacebookGetCurrentUserProfile(ILLLibSetCallback getUser){
    }

    public static void LLFacebookGetCurrentUserEmail(ILLLibSetCallback getEmail){
    }

    public static void LLFacebookGetCurrentUserFriends(ILLLibSetCallback getFriends)
    {
    }

    public static void LLFacebookInit(String appID, String projectName, String token) {
    }

    /**
     * The params array is used as the keys, paired by index with vals.
     */
    public static void LLFacebookLogEvent(String eventName, double valueToSum, int numParams, String[] params, String[] vals){
        LLFacebookManager.getInstance().logEvent(eventName, valueToSum, numParams, params, vals);
    }

    public static void LLFacebookLogPurchase(double amount, String currency, int numParams, String[] params, String[] vals){
        LLFacebookManager.getInstance().logPurchase(amount, currency, params, vals);
    }

}
