// Stand-in for com.google.android.gms.location.LocationServices (Google Play services location):
// the entry point of the location API, handed on to the platform LocationManager by
// FusedLocationProviderApi.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api<?> API = new Api<Void>();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
