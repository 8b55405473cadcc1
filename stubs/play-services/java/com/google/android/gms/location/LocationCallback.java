// Stand-in for Google Play services (the real library needs Google Play services on a device).
// It holds only the members this app calls.
package com.google.android.gms.location;

/** Receives location updates from FusedLocationProviderClient. */
public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
