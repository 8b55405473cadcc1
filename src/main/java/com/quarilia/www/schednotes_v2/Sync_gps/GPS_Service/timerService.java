/*
 * Records GPS in the background. onCreate may go foreground first, then opens both databases and
 * builds one listener. Its location callback saves fixes, and its provider callbacks open or close
 * a GPS-off period. onCreate then brings the off table in line with the current GPS state, saves
 * the last known fix and registers for updates. onStartCommand only sets the restart mode.
 * onDestroy unregisters the listener before closing both databases.
 */
package com.quarilia.www.schednotes_v2.Sync_gps.GPS_Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.quarilia.www.schednotes_v2.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Kept running by Work_manager_service_checker. Stores every GPS fix in DatabaseHelper (the last
 * known one at start, then one about every minute) and the times GPS was switched off and back on
 * in DatabaseHelper_off. From API 26 it runs in the foreground with a notification.
 */
public class timerService extends Service {

    private static final String CHANNEL_ID = "gps_timer";
    // the worker's own notification uses id 1
    private static final int NOTIFICATION_ID = 2;
    /**
     * One minute: 60 × 1000 = 60000 ms, used as the minimum time between updates. With a minimum
     * distance of 0, standing still still yields fixes.
     */
    private static final long INTERVAL = 60 * 1000;

    LocationManager locationManager;
    LocationListener listener;
    DatabaseHelper db;
    DatabaseHelper_off db_off;
    /**
     * Locale.US keeps the digits ASCII. The same format is used for fix times and off/on times, in
     * the device's default time zone.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // NotificationChannel exists only from API 26, so both the channel and startForeground sit
        // behind this check. Older versions run it as a plain service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists makes no second one, so repeating this on
            // every onCreate leaves one channel.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "GPS", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);

            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText("Recording GPS")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .build();
            startForeground(NOTIFICATION_ID, notification);
        }

        db = new DatabaseHelper(getApplicationContext());
        db_off = new DatabaseHelper_off(getApplicationContext());
        locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

        listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                saveLocation(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
                // Only rows without an on_time are updated, so if GPS was never off, nothing
                // changes.
                db_off.updateOn(now());
            }

            @Override
            public void onProviderDisabled(String provider) {
                // Keeps at most one open period. A repeated disabled event, such as the start-up
                // call below after a restart while GPS stayed off, adds no row.
                if (!db_off.isOff()) {
                    db_off.insertOff(now());
                }
            }
        };

        // GPS may have changed while no service was listening.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // Called directly rather than waiting for a callback. If GPS came back on while no
            // service ran, the open period closes at the current time.
            listener.onProviderEnabled(LocationManager.GPS_PROVIDER);
        } else {
            listener.onProviderDisabled(LocationManager.GPS_PROVIDER);
        }

        try {
            // The stored time is the fix's own time, not now. If an earlier start already saved
            // this fix, the UNIQUE time column drops it.
            Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null) {
                saveLocation(last);
            }
            // onCreate runs on the main thread, so callbacks and their database writes use the
            // main looper.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, INTERVAL, 0, listener);
        } catch (SecurityException e) {
            // no location permission: no fixes are stored
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed. onCreate then
        // repeats all the setup.
        return START_STICKY;
    }

    void saveLocation(Location location) {
        db.insertLocation(location.getLatitude(), location.getLongitude(), dateFormat.format(new Date(location.getTime())));
    }

    String now() {
        return dateFormat.format(new Date());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering first stops further callbacks that would write through db and db_off.
        locationManager.removeUpdates(listener);
        db.close();
        db_off.close();
    }
}
