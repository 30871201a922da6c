// Stand-in for com.google.android.gms.location.LocationListener (Google Play services location):
// hears the location updates asked for with LocationServices.FusedLocationApi.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
