/*
 * A WorkManager job that, on each run, stops timerService and starts it again as a foreground
 * service, then reports success with a fixed output message. Field initializers open the location
 * manager, both database helpers and the session first; the constructor then copies the signed-in
 * user's email, password and ids out of SessionManager. doWork only calls start_new.
 * checkingIfTimerIsRunning instead starts the service only when isMyServiceRunning_ does not find
 * it, and sendNotification posts a plain notification on a shared channel.
 */
package com.quarilia.www.schednotes_v2.work_manager;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.quarilia.www.schednotes_v2.R;
import com.quarilia.www.schednotes_v2.SessionManager;
import com.quarilia.www.schednotes_v2.Sync_gps.GPS_Service.DatabaseHelper;
import com.quarilia.www.schednotes_v2.Sync_gps.GPS_Service.DatabaseHelper_off;
import com.quarilia.www.schednotes_v2.Sync_gps.GPS_Service.timerService;

import java.util.HashMap;


public class Work_manager_service_checker extends Worker {

    LocationListener listener;
    boolean isLocationListenerRunning = false;
    LocationManager locationManager = (LocationManager)       getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

    String lat, lon;

    /**
     * Both helpers are built on the application context when the worker object is created, so each
     * run gets new instances.
     */
    private DatabaseHelper db = new DatabaseHelper(getApplicationContext());
    private DatabaseHelper_off db_off = new DatabaseHelper_off(getApplicationContext());

    SessionManager session = new SessionManager(getApplicationContext());

    //GET USER FROM SESSION MANAGER
    String user,password,employ_id,user_id,company_id;

    /**
     * Field initializers run before this body, so session is ready here; any key missing from the
     * session map leaves its field null.
     */
    public Work_manager_service_checker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);

        // get user data from session
        HashMap<String, String> user_account = session.getUserDetails();
        // getting user email from session
        user = user_account.get("email");
        // getting user password from session
        password = user_account.get("password");
        //get employee id
        employ_id = user_account.get("employee_id");
        //get user_id
        user_id = user_account.get("user_id");
        //get company_id
        company_id = user_account.get("company_id");

    }

    @NonNull
    @Override
    public Result doWork() {
        // The output Data holds one fixed string under the key output_message, which observers of
        // this work's result can read.
        Data output_data = new Data.Builder().putString("output_message", "GWapo ka android dev number 1").build();
        start_new();
        // Success is returned once the start request is made; the worker does not wait for the
        // service to come up.
        return Result.success(output_data);
    }


    // restarts the timer service
    public void start_new() {
        // Stopping first makes each run start a fresh service instance; a start alone on a
        // running service would only deliver another start command to it.
        getApplicationContext().stopService(new Intent(getApplicationContext(), timerService.class));
        // From API 26 a worker runs in the background, where only a foreground service may start.
        ContextCompat.startForegroundService(getApplicationContext(), new Intent(getApplicationContext(), timerService.class));
    }

    public void checkingIfTimerIsRunning() {
        // Below API 26 a background startService is permitted; from 26 on, startForegroundService
        // requires the service to call startForeground soon after starting.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // start service for pre api 26
            //check if service is running
            if (!isMyServiceRunning_(timerService.class)) {
                getApplicationContext().startService(new Intent(getApplicationContext(), timerService.class));
            }

        }
        else {
            if (!isMyServiceRunning_(timerService.class)) {
                getApplicationContext().startForegroundService(new Intent(getApplicationContext(), timerService.class));
            }
        }
    }

    private boolean isMyServiceRunning_(Class<timerService> serviceClass) {
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every service the platform will report; from API 26 on, that
        // list holds only this app's own services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matching is by fully qualified class name, so the first match returns true and an
            // empty list falls through to false.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void sendNotification(String title, String messageBody) {
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26; creating one whose id already exists does not duplicate
        // it, so calling this on every send is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("default", "Default", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(getApplicationContext(), "default")
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setSmallIcon(R.mipmap.ic_launcher);


        // The fixed id 1 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(1, notificationBuilder.build());
    }

}
