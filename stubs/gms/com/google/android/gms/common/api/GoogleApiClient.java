/*
 * Stand-in for Google Play services' GoogleApiClient (neither play-services nor a Play services
 * app can be had here): connect() always succeeds and reports onConnected to the callbacks.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final GoogleApiClient client = new GoogleApiClient();

        /**
         * The context is ignored here.
         */
        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks.add(callbacks);
            return this;
        }

        /** The stand-in never fails to connect, so the listener is never called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(String api) {
            client.apis.add(api);
            return this;
        }

        public Builder addScope(String scope) {
            client.apis.add(scope);
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }

    private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
    private final List<String> apis = new ArrayList<>();
    private boolean connected;

    /**
     * Connecting runs every callback's onConnected synchronously, before connect() returns, unlike
     * Play services, where connecting is asynchronous and onConnected arrives later on the main
     * thread.
     */
    public void connect() {
        if (!connected) {
            connected = true;
            Log.i("StandIn", "GoogleApiClient connected " + apis);
            for (ConnectionCallbacks callback : new ArrayList<>(callbacks)) {
                callback.onConnected(null);
            }
        }
    }

    public void disconnect() {
        connected = false;
        Log.i("StandIn", "GoogleApiClient disconnected");
    }

    public boolean isConnected() {
        return connected;
    }
}
