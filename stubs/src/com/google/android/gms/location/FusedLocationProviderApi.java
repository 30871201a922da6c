// Stand-in for com.google.android.gms.location.FusedLocationProviderApi (Google Play services
// location): the device's location, through a connected GoogleApiClient. It hands on to the
// platform LocationManager of the client's context: the last location is the newest one any
// provider knows, and updates come from the enabled providers (GPS only at high accuracy) on the
// main thread until they are removed or the client is disconnected.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.IdentityHashMap;
import java.util.Map;

public class FusedLocationProviderApi {

    private final Map<LocationListener, Repasse> repasses = new IdentityHashMap<LocationListener, Repasse>();

    FusedLocationProviderApi() {
    }

    private static LocationManager gerenciador(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Location getLastLocation(GoogleApiClient client) {
        // The client is not checked here. The real API throws IllegalStateException when the
        // client is not connected.
        LocationManager lm = gerenciador(client);
        Location ultima = null;
        for (String provedor : lm.getAllProviders()) {
            Location l = lm.getLastKnownLocation(provedor);
            if (l != null && (ultima == null || l.getTime() > ultima.getTime()))
                ultima = l;
        }
        return ultima;
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        removeLocationUpdates(client, listener);
        LocationManager lm = gerenciador(client);
        Repasse repasse = new Repasse(lm, client, listener);
        for (String provedor : lm.getProviders(true)) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provedor)
                    || (LocationManager.GPS_PROVIDER.equals(provedor) && !request.altaPrecisao()))
                continue;
            // Updates always arrive on the main thread. The real API calls back on the caller's
            // thread, which must have a Looper.
            lm.requestLocationUpdates(provedor, request.tempoMinimo(), 0f, repasse, Looper.getMainLooper());
        }
        synchronized (repasses) {
            repasses.put(listener, repasse);
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        Repasse repasse;
        synchronized (repasses) {
            repasse = repasses.remove(listener);
        }
        if (repasse != null)
            repasse.lm.removeUpdates(repasse);
    }

    /** Hands the platform's updates on to the app's listener while the client stays connected. */
    private final class Repasse implements android.location.LocationListener {

        final LocationManager lm;
        final GoogleApiClient cliente;
        final LocationListener ouvinte;

        Repasse(LocationManager lm, GoogleApiClient cliente, LocationListener ouvinte) {
            this.lm = lm;
            this.cliente = cliente;
            this.ouvinte = ouvinte;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (!cliente.isConnected()) {
                synchronized (repasses) {
                    if (repasses.get(ouvinte) == this)
                        repasses.remove(ouvinte);
                }
                lm.removeUpdates(this);
                return;
            }
            ouvinte.onLocationChanged(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
