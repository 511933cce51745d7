/*
 * Stand-in for the Facebook SDK's login (the sign-in service is not rebuilt). A login starts the
 * login activity for a result, as the SDK does; when that result reaches the registered callback
 * manager, OK signs in with a new token made for this login and the permissions asked for, and cancel
 * does not.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.UUID;

public class LoginManager {
    public static final int LOGIN_REQUEST_CODE = 0xface;
    public static final String EXTRA_PERMISSIONS = "com.facebook.login.PERMISSIONS";

    private static final LoginManager sInstance = new LoginManager();

    private Collection<String> _permissions = new ArrayList<String>();

    public static LoginManager getInstance() {
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    // Grants every asked permission; real users can decline some.
                    AccessToken token = new AccessToken(UUID.randomUUID().toString(), new HashSet<String>(_permissions));
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                } else {
                    // Any non-OK result cancels; the real SDK may report onError.
                    callback.onCancel();
                }
                return true;
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        _permissions = permissions;
        Intent intent = new Intent().setClassName(activity, "com.facebook.FacebookActivity")
                .putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
