// Stand-in for com.google.android.gms.location.LocationRequest (Google Play services location): how
// often and how precisely location updates are wanted. The fused location stand-in hands these on
// to the platform LocationManager (GPS too only at PRIORITY_HIGH_ACCURACY).
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private int prioridade = 102;
    private long intervalo = 60 * 60 * 1000;
    private long intervaloMinimo = intervalo / 6;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        prioridade = priority;
        return this;
    }

    /**
     * A negative interval is kept here, while the real setter throws IllegalArgumentException.
     */
    public LocationRequest setInterval(long millis) {
        intervalo = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        intervaloMinimo = millis;
        return this;
    }

    boolean altaPrecisao() {
        return prioridade == PRIORITY_HIGH_ACCURACY;
    }

    /** The shortest time between two updates. */
    long tempoMinimo() {
        return Math.min(intervalo, intervaloMinimo);
    }
}
