/*
 * Sends the user to Login unless a login session is stored, then loads the user's module
 * privileges and uses them to show or hide menu items. onCreate reads the ids from SessionManager,
 * asks users/get_previleges_module.php for the switches unless employee_id is "0", and schedules
 * the gps_checker background work. The reply replaces previleges, and invalidateOptionsMenu makes
 * onPrepareOptionsMenu run allow again over the items. Choosing an item swaps a new fragment into
 * the container, and logout clears the session and returns to Login.
 */
package com.quarilia.www.schednotes_v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quarilia.www.schednotes_v2.Login.Login;
import com.quarilia.www.schednotes_v2.Modules.Category.Fragment_Category;
import com.quarilia.www.schednotes_v2.Modules.Customer.Customer_island_group.Customer_island_group_main;
import com.quarilia.www.schednotes_v2.Modules.CustomerMap.Customer_map;
import com.quarilia.www.schednotes_v2.Modules.CustomerSearch.Fragment_CustomerSearch_Main;
import com.quarilia.www.schednotes_v2.Modules.Events.Event_main;
import com.quarilia.www.schednotes_v2.Modules.Events.old.Fragment_Events_Main;
import com.quarilia.www.schednotes_v2.Modules.GPS_Report.Fragment_GPSreport;
import com.quarilia.www.schednotes_v2.Modules.Itenerary_calendar.Itenerary_Calendar;
import com.quarilia.www.schednotes_v2.Modules.NewsFeed.Fragment_NewsFeed_Main;
import com.quarilia.www.schednotes_v2.Modules.Users.Users_main;
import com.quarilia.www.schednotes_v2.Modules.Users_logs.Users_logs_main;
import com.quarilia.www.schednotes_v2.Modules.Visits.Fragment_Visit_main;
import com.quarilia.www.schednotes_v2.SalesmanRegionReport.SalesmanRegionReport_Main;
import com.quarilia.www.schednotes_v2.work_manager.Work_manager_service_checker;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The one activity: hosts every screen in R.id.container; its menu opens the top-level screens
 * that the logged-in user's module privileges allow.
 */
public class Main extends AppCompatActivity {

    SessionManager session;
    String employee_id, user_id, company_id;
    // module switch of users/get_previleges_module.php -> "1" when allowed
    JSONObject previleges = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new SessionManager(getApplicationContext());
        // Returning right after finish leaves the layout and fields unset, and employee_id stays
        // null, which onCreateOptionsMenu checks.
        if (!session.isLoggedIn()) {
            startActivity(new Intent(this, Login.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        HashMap<String, String> user = session.getUserDetails();
        employee_id = user.get("employee_id");
        user_id = user.get("user_id");
        company_id = user.get("company_id");
        // An employee_id of "0" skips the request, because allow shows every gated item for that
        // user without looking at previleges.
        if (!employee_id.equals("0")) {
            get_previleges_module();
        }
        // With KEEP, a gps_checker that is already scheduled stays in place, so reopening the
        // activity does not restart its period. Fifteen minutes is the shortest interval
        // WorkManager accepts for periodic work.
        WorkManager.getInstance(getApplicationContext()).enqueueUniquePeriodicWork("gps_checker",
                ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(Work_manager_service_checker.class, 15, TimeUnit.MINUTES).build());
    }

    public void get_previleges_module() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.schednotes) + "users/get_previleges_module.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Only the first object of responseList is read. Until this succeeds,
                            // previleges is empty, optString gives "" and every gated item stays
                            // hidden. A malformed reply or a network error leaves the menu in that
                            // state.
                            previleges = new JSONObject(response).getJSONArray("responseList").getJSONObject(0);
                            invalidateOptionsMenu();
                        } catch (Exception e) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("employee_id", employee_id);
                params.put("company_id", company_id);
                params.put("user_id", user_id);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (employee_id == null) {
            // finishing on the way to the login
            return false;
        }
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs on first display and again after each invalidateOptionsMenu. Items that share a
        // module, such as both report entries under "reports", appear and disappear together.
        // nav_newsfeed and nav_logout are not gated here.
        allow(menu, R.id.nav_customer, "customer");
        allow(menu, R.id.nav_search, "search");
        allow(menu, R.id.nav_customer_map, "customer_map");
        allow(menu, R.id.nav_categories, "categories");
        allow(menu, R.id.nav_events, "event");
        allow(menu, R.id.nav_events_list, "event");
        allow(menu, R.id.nav_itinerary, "itenerary");
        allow(menu, R.id.nav_gps_report, "reports");
        allow(menu, R.id.nav_salesman_region_report, "reports");
        allow(menu, R.id.nav_users, "users");
        allow(menu, R.id.nav_user_logs, "users");
        allow(menu, R.id.nav_visits, "visits");
        return super.onPrepareOptionsMenu(menu);
    }

    private void allow(Menu menu, int id, String module) {
        // Example: employee_id "12" with previleges {"customer":"1","users":"0"} shows
        // nav_customer and hides nav_users and nav_user_logs. A module missing from the object
        // gives "" and is hidden, like "0".
        menu.findItem(id).setVisible(employee_id.equals("0") || previleges.optString(module).equals("1"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each selection builds a new fragment instance, so a screen opened twice starts from
        // fresh state.
        switch (item.getItemId()) {
            case R.id.nav_customer:
                return show(new Customer_island_group_main());
            case R.id.nav_search:
                return show(new Fragment_CustomerSearch_Main());
            case R.id.nav_customer_map:
                return show(new Customer_map());
            case R.id.nav_categories:
                return show(new Fragment_Category());
            case R.id.nav_events:
                return show(new Event_main());
            case R.id.nav_events_list:
                return show(new Fragment_Events_Main());
            case R.id.nav_itinerary:
                return show(new Itenerary_Calendar());
            case R.id.nav_gps_report:
                return show(new Fragment_GPSreport());
            case R.id.nav_salesman_region_report:
                return show(new SalesmanRegionReport_Main());
            case R.id.nav_newsfeed:
                return show(new Fragment_NewsFeed_Main());
            case R.id.nav_users:
                return show(new Users_main());
            case R.id.nav_user_logs:
                return show(new Users_logs_main());
            case R.id.nav_visits:
                return show(new Fragment_Visit_main());
            case R.id.nav_logout:
                // Because the session is cleared first, a later start of Main redirects to Login
                // again.
                session.logoutUser();
                startActivity(new Intent(this, Login.class));
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean show(Fragment fragment) {
        findViewById(R.id.txt_welcome).setVisibility(android.view.View.GONE);
        // replace without addToBackStack discards the previous top-level screen instead of keeping
        // it for Back. txt_welcome is hidden once any screen has opened and is never shown again
        // here.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        return true;
    }

    /**
     * Shows the message in a plain dialog whose one OK button only closes it.
     */
    public void alert_debug(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", null).show();
    }
}
