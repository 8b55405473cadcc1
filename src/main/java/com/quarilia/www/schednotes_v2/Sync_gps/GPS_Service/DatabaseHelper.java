/*
 * Stores GPS fixes in a local SQLite table. onCreate builds the table when the database file is
 * first opened. onUpgrade drops and rebuilds it when DATABASE_VERSION rises. insertLocation adds
 * one row per call and lets the UNIQUE time column skip duplicates.
 */
package com.quarilia.www.schednotes_v2.Sync_gps.GPS_Service;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Device store of the GPS fixes that timerService receives: one row per fix with its latitude,
 * longitude and time (yyyy-MM-dd HH:mm:ss). A fix already stored (same time) is not stored again.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "gps_location.db";
    /**
     * Raising this runs onUpgrade on existing installs, which deletes every stored fix.
     */
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_NAME = "gps_location";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_LAT = "lat";
    public static final String COLUMN_LON = "lon";
    public static final String COLUMN_TIME = "time";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Example: fixes at 12:00:05.2 and 12:00:05.9 both format to "…12:00:05", so UNIQUE on
        // time keeps only the first.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_LAT + " REAL, "
                + COLUMN_LON + " REAL, "
                + COLUMN_TIME + " TEXT UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public void insertLocation(double lat, double lon, String time) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_LAT, lat);
        values.put(COLUMN_LON, lon);
        values.put(COLUMN_TIME, time);
        // CONFLICT_IGNORE makes a clash on time skip the row instead of throwing.
        // getWritableDatabase creates the file on first use.
        getWritableDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }
}
