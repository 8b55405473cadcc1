package com.quarilia.www.schednotes_v2.Sync_gps.GPS_Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Finds the device position and sends it as the "location_update" broadcast with the doubles
 * "lat" and "lon". The last known GPS or network fix, if there is one, goes out at once; every
 * new fix from either provider goes out as it arrives, until the service is stopped. The caller
 * (the customer location screen) stops the service when it has its fix.
 */
public class getLocationService extends Service {

    LocationManager locationManager;
    LocationListener listener;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

        if (listener == null) {
            listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    sendLocation(location);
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
            };
        }

        try {
            // The freshest of the two last known fixes answers at once.
            Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location network = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            Location last = gps;
            if (last == null || (network != null && network.getTime() > last.getTime())) {
                last = network;
            }

            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener);
            }
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener);
            }

            if (last != null) {
                sendLocation(last);
            }
        } catch (SecurityException e) {
            // no location permission: nothing is sent
        }

        return START_NOT_STICKY;
    }

    void sendLocation(Location location) {
        Intent update = new Intent("location_update");
        update.putExtra("lat", location.getLatitude());
        update.putExtra("lon", location.getLongitude());
        sendBroadcast(update);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationManager != null && listener != null) {
            locationManager.removeUpdates(listener);
        }
    }
}
