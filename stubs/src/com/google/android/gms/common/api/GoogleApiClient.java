// Stand-in for com.google.android.gms.common.api.GoogleApiClient (Google Play services): the
// connection to Google Play services that the location API is used through. The services are not
// rebuilt: connect always succeeds and reports onConnected on the main thread; while connected,
// LocationServices.FusedLocationApi hands on to the platform LocationManager of this client's
// context, and updates stop reaching listeners once the client is disconnected.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {

        private final Context contexto;
        private final ArrayList<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

        public Builder(Context context) {
            contexto = context;
        }

        /**
         * The api is ignored and build never checks that one was added. The real Builder throws
         * IllegalArgumentException without addApi.
         */
        public Builder addApi(Api<?> api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        /** Connecting never fails here, so the listener is never called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(contexto, callbacks);
        }
    }

    private final Context contexto;
    private final ArrayList<ConnectionCallbacks> callbacks;
    private final Handler principal = new Handler(Looper.getMainLooper());
    private boolean conectado;
    private boolean conectando;

    private final Runnable conectar = new Runnable() {
        @Override
        public void run() {
            conectando = false;
            conectado = true;
            for (ConnectionCallbacks c : new ArrayList<ConnectionCallbacks>(callbacks))
                c.onConnected(null);
        }
    };

    private GoogleApiClient(Context contexto, ArrayList<ConnectionCallbacks> callbacks) {
        this.contexto = contexto;
        this.callbacks = new ArrayList<ConnectionCallbacks>(callbacks);
    }

    /** The context this client was built with (the location stand-in reaches the platform through it). */
    public Context getContext() {
        return contexto;
    }

    public void connect() {
        if (conectado || conectando)
            return;
        conectando = true;
        principal.post(conectar);
    }

    public void disconnect() {
        principal.removeCallbacks(conectar);
        conectando = false;
        conectado = false;
    }

    public boolean isConnected() {
        return conectado;
    }
}
