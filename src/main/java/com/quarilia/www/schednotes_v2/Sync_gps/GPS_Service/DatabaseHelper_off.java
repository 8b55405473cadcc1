package com.quarilia.www.schednotes_v2.Sync_gps.GPS_Service;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Device store of the times GPS was off, as timerService sees them: one row per period, its
 * off_time set when GPS is switched off and its on_time when it is switched back on
 * (yyyy-MM-dd HH:mm:ss). A row with no on_time is a period still going on.
 */
public class DatabaseHelper_off extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "gps_off.db";
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_NAME = "gps_off";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_OFF_TIME = "off_time";
    public static final String COLUMN_ON_TIME = "on_time";

    public DatabaseHelper_off(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_OFF_TIME + " TEXT, "
                + COLUMN_ON_TIME + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    // true while a period has no on_time yet
    public boolean isOff() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_NAME, COLUMN_ON_TIME + " IS NULL") > 0;
    }

    public void insertOff(String off_time) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_OFF_TIME, off_time);
        getWritableDatabase().insert(TABLE_NAME, null, values);
    }

    // closes the open period
    public void updateOn(String on_time) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ON_TIME, on_time);
        getWritableDatabase().update(TABLE_NAME, values, COLUMN_ON_TIME + " IS NULL", null);
    }
}
