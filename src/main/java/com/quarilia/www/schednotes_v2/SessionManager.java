/*
 * Keeps login state in one private SharedPreferences file. createLoginSession writes the flag and
 * five values in a single edit. isLoggedIn and getUserDetails read them back, newsfeed_counter
 * stores one more string, and logoutUser empties the file. Every write uses apply, so disk writes
 * happen asynchronously, while reads in the same process see new values at once.
 */
package com.quarilia.www.schednotes_v2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Keeps the logged-in user in SharedPreferences.
 */
public class SessionManager {

    private static final String PREF_NAME = "schednotes_session";
    private static final String IS_LOGIN = "is_logged_in";
    public static final String KEY_EMPLOYEE_ID = "employee_id";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_COMPANY_ID = "company_id";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_NEWSFEED_COUNTER = "newsfeed_counter";

    /**
     * Android returns one shared instance per file name within a process, so separate
     * SessionManager objects see each other's writes.
     */
    private SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void createLoginSession(String employee_id, String user_id, String company_id, String email, String password) {
        pref.edit()
                .putBoolean(IS_LOGIN, true)
                .putString(KEY_EMPLOYEE_ID, employee_id)
                .putString(KEY_USER_ID, user_id)
                .putString(KEY_COMPANY_ID, company_id)
                .putString(KEY_EMAIL, email)
                .putString(KEY_PASSWORD, password)
                .apply();
    }

    public boolean isLoggedIn() {
        // False when nothing was stored, such as on first launch or after logoutUser.
        return pref.getBoolean(IS_LOGIN, false);
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        // A missing key comes back as an empty string rather than null, so the map always holds
        // all five keys.
        user.put(KEY_EMPLOYEE_ID, pref.getString(KEY_EMPLOYEE_ID, ""));
        user.put(KEY_USER_ID, pref.getString(KEY_USER_ID, ""));
        user.put(KEY_COMPANY_ID, pref.getString(KEY_COMPANY_ID, ""));
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, ""));
        user.put(KEY_PASSWORD, pref.getString(KEY_PASSWORD, ""));
        return user;
    }

    public void newsfeed_counter(String counter) {
        pref.edit().putString(KEY_NEWSFEED_COUNTER, counter).apply();
    }

    public void logoutUser() {
        // clear removes every key, including the news feed counter, not just the login values.
        pref.edit().clear().apply();
    }
}
