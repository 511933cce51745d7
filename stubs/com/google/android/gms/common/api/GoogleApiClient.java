/*
 * Stand-in for Google Play services' API client (Play services and sign-in are not rebuilt): connect
 * tells the connection callbacks on the main thread; its APIs count as connected only while a player
 * is signed in.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Connecting always succeeds here, since the failure listener and scopes the builder is given are
 * dropped; unlike Play services, which reports a failed connection to OnConnectionFailedListener,
 * this stub never calls one.
 */
public class GoogleApiClient {
    public static final int SIGN_IN_MODE_OPTIONAL = 2;

    private final List<ConnectionCallbacks> _connectionCallbacks;
    private final Map<Api, Object> _apis;
    private boolean _connected;

    private GoogleApiClient(List<ConnectionCallbacks> connectionCallbacks, Map<Api, Object> apis) {
        _connectionCallbacks = connectionCallbacks;
        _apis = apis;
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                _connected = true;
                for (ConnectionCallbacks callbacks : _connectionCallbacks) {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    /**
     * The sign-in mode is ignored.
     */
    public void connect(int signInMode) {
        connect();
    }

    public boolean isConnected() {
        return _connected;
    }

    public boolean hasConnectedApi(Api api) {
        return _connected && _apis.containsKey(api) && Auth.GoogleSignInApi.isSignedIn();
    }

    /** The options that an API was added with. */
    public Object getApiOptions(Api api) {
        return _apis.get(api);
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final List<ConnectionCallbacks> _connectionCallbacks = new ArrayList<>();
        private final Map<Api, Object> _apis = new HashMap<>();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            _connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Api api) {
            _apis.put(api, null);
            return this;
        }

        public <O> Builder addApi(Api api, O options) {
            _apis.put(api, options);
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(_connectionCallbacks, _apis);
        }
    }
}
