// Stand-in for Play services' GoogleApiClient (play-services-base needs Play services): the stand-in APIs need no connection, so it connects at once.
package com.google.android.gms.common.api;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    private boolean connected;

    private GoogleApiClient() {
    }

    public void connect() {
        connected = true;
    }

    public boolean isConnected() {
        return connected;
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(@NonNull ConnectionResult result);
    }

    public static final class Builder {
        private boolean autoManage;

        public Builder(Context context) {
        }

        /** An auto-managed client is connected when built; as connecting cannot fail, the listener is never called. */
        public Builder enableAutoManage(FragmentActivity activity, int clientId, OnConnectionFailedListener listener) {
            autoManage = true;
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        /** The stand-in APIs read their options where they are used, so none are kept here. */
        public Builder addApi(Api api, Object options) {
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient();
            if (autoManage) client.connect();
            return client;
        }
    }
}
