// Stand-in for Google Play services' GoogleApiClient (play-services is not served): it connects
// to the first Google account (type "com.google") in Android's AccountManager, and reports the
// outcome later on the main thread, never inside connect().
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public final class GoogleApiClient {
    private final Context context;
    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;
    private Account account;
    private boolean connecting;

    private GoogleApiClient(Builder builder) {
        this.context = builder.context;
        this.callbacks = builder.callbacks;
        this.failedListener = builder.failedListener;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean isConnected() {
        return account != null;
    }

    /**
     * The connected account, null while not connected.
     */
    public Account getAccount() {
        return account;
    }

    /**
     * With no Google account on the device the connection fails with a resolution that opens
     * Android's account chooser.
     */
    public void connect() {
        if (connecting || account != null) {
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connecting = false;
                Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
                if (accounts.length > 0) {
                    account = accounts[0];
                    callbacks.onConnected(null);
                } else {
                    Intent chooser = AccountManager.newChooseAccountIntent(null, null,
                            new String[]{"com.google"}, null, null, null, null);
                    failedListener.onConnectionFailed(new ConnectionResult(
                            PendingIntent.getActivity(context, 0, chooser, PendingIntent.FLAG_IMMUTABLE)));
                }
            }
        });
    }

    public void reconnect() {
        account = null;
        connect();
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        /**
         * This stub never calls it: a connection, once made, is never suspended.
         */
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private ConnectionCallbacks callbacks;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            this.failedListener = listener;
            return this;
        }

        /**
         * The API is ignored and is a String here, where the real builder takes an Api object;
         * nothing about it is checked before connecting.
         */
        public Builder addApi(String api) {
            return this;
        }

        /**
         * The scope is ignored and is a String here, where the real builder takes a Scope object.
         */
        public Builder addScope(String scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
