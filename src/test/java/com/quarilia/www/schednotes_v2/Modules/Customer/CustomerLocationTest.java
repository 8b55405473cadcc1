/*
 * Tests the customer location screens. These are the plot list opened from a farm's location
 * button, the map of one stored location, and the edit page reached from the form's get-location
 * card. On the edit page each category row can capture a position, be cleared, and be saved.
 * Helpers walk the Customer, Luzon, region and province rows, find the RecyclerView row holding a
 * given text, and click its first ancestor with a click listener. Positions come from
 * Robolectric's location manager and a getLocationService built by hand. Saves are checked in the
 * toast and in the server's customer_locations.
 */
package com.quarilia.www.schednotes_v2.Modules.Customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.quarilia.www.schednotes_v2.AppHarness;
import com.quarilia.www.schednotes_v2.Main;
import com.quarilia.www.schednotes_v2.Modules.Customer.Customer_view_location.Category_Type_Location.Customer_category_location_main;
import com.quarilia.www.schednotes_v2.Modules.Customer.Customer_view_location.Customer_specific_customer_location_main;
import com.quarilia.www.schednotes_v2.R;
import com.quarilia.www.schednotes_v2.Sync_gps.GPS_Service.getLocationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class CustomerLocationTest extends AppHarness {

    Main main;

    Fragment screen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Unlike the form test's find, a null view is not accepted here.
     */
    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The list row (a RecyclerView child) of the current screen that shows the text. */
    View row(final String text) throws Exception {
        waitUntil(() -> screen().getView() != null && find(screen().getView(), text) != null);
        // Climbs to the direct RecyclerView child, so findViewById on the result stays inside that
        // one row.
        View v = find(screen().getView(), text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    void tap(String text) throws Exception {
        // Uses hasOnClickListeners rather than isClickable: the first ancestor with a listener
        // gets the click.
        View v = find(row(text), text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    /** Customer menu, Luzon, the region, the province, then on the farm's row the given view. */
    void openCustomer(String region, String province, String farm, int view) throws Exception {
        // Logs in again on every call, building a new Main each time.
        main = loginAs("sales1", "sales123");
        shadowOf(main).clickMenuItem(R.id.nav_customer);
        idle();
        tap("Luzon");
        tap(region);
        tap(province);
        // view chooses the button on the farm row, for example R.id.btn_customer for the form or
        // R.id.farm_loc for the plot list.
        row(farm).findViewById(view).performClick();
        idle();
    }

    /** The customer form's get-location card: the edit page of the locations. */
    void openEditLocations(String region, String province, String farm) throws Exception {
        openCustomer(region, province, farm, R.id.btn_customer);
        // The get-location card is pressed only once it is enabled and shown; a locked location
        // disables it.
        waitUntil(() -> screen().getView().findViewById(R.id.btn_getlocation).isEnabled()
                && screen().getView().findViewById(R.id.btn_getlocation).isShown());
        screen().getView().findViewById(R.id.btn_getlocation).performClick();
        idle();
        // The heading is the farm name followed by ' Edit Location', for example 'Bulacan Hog Farm
        // Edit Location'.
        waitUntil(() -> find(screen().getView(), farm + " Edit Location") != null);
        waitUntil(() -> ((RecyclerView) screen().getView().findViewById(R.id.recycler_location)).getChildCount() > 0);
    }

    void save(String toast) throws Exception {
        // Clearing the toasts first stops an earlier toast with the same text from ending the wait
        // at once.
        ShadowToast.reset();
        screen().getView().findViewById(R.id.btn_save).performClick();
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void capturedPositionIsSavedAndListed() throws Exception {
        // The permission, an enabled GPS provider and a last known position of 14.8527,120.816 let
        // the service report a position.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(14.8527);
        fix.setLongitude(120.816);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        openEditLocations("Region III", "Bulacan", "Bulacan Hog Farm");
        tap("Hog");
        // Tapping the row only starts the service, carrying loc=farmloc. Robolectric does not run
        // it, so it is built and its command run here.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals("farmloc", started.getStringExtra("loc"));
        Robolectric.buildService(getLocationService.class, started).create().startCommand(0, 1);
        waitUntil(() -> "okay".equals(((TextView) row("Hog").findViewById(R.id.location_status)).getText().toString()));
        save("Successfully Saved");
        // The saved text is the latitude and longitude joined by a comma, exactly as they were
        // set.
        assertEquals("14.8527,120.816", server.str("SELECT location FROM customer_locations WHERE customer_id = 3"));

        // Two back presses leave the edit page and then the form. The farm's plot button then
        // lists the saved Hog row as okay.
        main.onBackPressed();
        idle();
        main.onBackPressed();
        row("Bulacan Hog Farm").findViewById(R.id.farm_loc).performClick();
        idle();
        assertEquals("okay", ((TextView) row("Hog").findViewById(R.id.location_status)).getText().toString());
    }

    @Test
    public void saveKeepsTheRowsOfALongList() throws Exception {
        for (int i = 1; i <= 9; i++) {
            // Nine extra categories with locations give customer 1 ten rows, and the save must
            // send back every one of them.
            long type = server.insert("INSERT INTO category_types (category_id, company_id, category_type_name) VALUES (1, 1, ?)", "Pen " + i);
            server.exec("INSERT INTO customer_categories (customer_id, category_type_id) VALUES (1, ?)", type);
            server.exec("INSERT INTO customer_locations (customer_id, company_id, category_type_id, location_type, location) VALUES (1, 1, ?, ?, ?)",
                    type, "Pen " + i, "15.1" + i + ",120.5");
        }
        openEditLocations("Region III", "Pampanga", "Santo Niño Farm");
        save("Successfully Saved");
        assertEquals(10, server.rows("SELECT * FROM customer_locations WHERE customer_id = 1").size());
        assertEquals("15.19,120.5", server.str("SELECT location FROM customer_locations WHERE location_type = 'Pen 9'"));
        // Pen 9 and the seeded Broiler row keep their stored text, the six-decimal form included.
        assertEquals("15.145000,120.588700", server.str("SELECT location FROM customer_locations WHERE location_type = 'Broiler'"));
    }

    @Test
    public void clearedLocationIsSavedEmpty() throws Exception {
        openEditLocations("Region III", "Pampanga", "Santo Niño Farm");
        // Delete resets the row's label to 'status', and the save stores an empty string.
        row("Broiler").findViewById(R.id.btn_delete).performClick();
        assertEquals("status", ((TextView) row("Broiler").findViewById(R.id.location_status)).getText().toString());
        save("Successfully Saved");
        assertEquals("", server.str("SELECT location FROM customer_locations WHERE customer_id = 1"));
    }

    @Test
    public void saveWithTheServerDownSaysSoAndClosesTheDialog() throws Exception {
        openEditLocations("Region III", "Pampanga", "Santo Niño Farm");
        // With the server stopped the request fails to connect, yet the toast still appears and
        // the progress dialog closes.
        server.stop();
        save("Failed to load something went wrong");
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedSaveStepsSaySoAndCloseTheDialog() throws Exception {
        openEditLocations("Region III", "Pampanga", "Santo Niño Farm");
        // Each row holds a path, the forced body and the expected toast. A status '0' reply and a
        // non-JSON body both count as failures, for each of the two save steps.
        String[][] replies = {{"customer/clear_locations.php", "{\"responseList\":[{\"status\":\"0\"}]}", "Failed to load something went wrong"},
                {"customer/clear_locations.php", "oops", "Failed to load something went wrong"},
                {"customer/add_locations2.php", "{\"responseList\":[{\"status\":\"0\"}]}", "Error not saved"},
                {"customer/add_locations2.php", "oops", "Error not saved"}};
        for (String[] r : replies) {
            server.forced.clear();
            server.forced.put(r[0], new Object[]{200, r[1]});
            save(r[2]);
            // Each failure must close the dialog before the next try, and a save with no forced
            // reply then succeeds.
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        server.forced.clear();
        save("Successfully Saved");
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedLoadSaysSoWithoutRetrying() throws Exception {
        String error = app().getString(R.string.volley_error);
        // The category list and then the location details are failed in turn on the plot screen.
        for (String path : new String[]{"customer/get_category.php", "customer/get_locations_details3.php"}) {
            server.forced.put(path, new Object[]{500, ""});
            ShadowToast.reset();
            // The first round opens the plot screen; later rounds press the farm row's button
            // again after going back.
            if (main == null) openCustomer("Region III", "Pampanga", "Santo Niño Farm", R.id.farm_loc);
            else row("Santo Niño Farm").findViewById(R.id.farm_loc).performClick();
            waitUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));
            // Half a second and a final idle let any retry reach the server before server.hits is
            // read.
            Thread.sleep(500);
            idle();
            assertEquals(1, (int) server.hits.get(path));
            assertTrue(!screen().getView().findViewById(R.id.layout_progress).isShown());
            server.forced.clear();
            main.onBackPressed();
            idle();
        }
    }

    @Test
    public void locationReceiverIsRegisteredOnceAndReleasedOnLeaving() throws Exception {
        openEditLocations("Region III", "Pampanga", "Santo Niño Farm");
        tap("Broiler");
        tap("Broiler");
        // Two taps on Broiler must leave a single receiver for location_update, and leaving the
        // page must remove it.
        assertEquals(1, shadowOf(app()).getReceiversForIntent(new Intent("location_update")).size());
        main.onBackPressed();
        idle();
        assertEquals(0, shadowOf(app()).getReceiversForIntent(new Intent("location_update")).size());
    }

    @Test
    public void rowWithoutLocationSaysSo() throws Exception {
        openCustomer("Region III", "Bulacan", "Bulacan Hog Farm", R.id.farm_loc);
        // Hog on this farm has no stored location, so the tap shows a toast and stays on the plot
        // list.
        waitUntil(() -> find(screen().getView(), "Bulacan Hog Farm Plot Location") != null);
        tap("Hog");
        assertEquals("no location found", ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof Customer_category_location_main);
    }

    @Test
    public void mapShowsTheStoredLocation() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        openCustomer("Region III", "Pampanga", "Santo Niño Farm", R.id.farm_loc);
        tap("Broiler");
        assertTrue(screen() instanceof Customer_specific_customer_location_main);
        SupportMapFragment map = (SupportMapFragment) screen().getChildFragmentManager().findFragmentById(R.id.map);
        // The map counts as ready once it exists and its camera has zoomed to 14 on the stored
        // point.
        waitUntil(() -> map.getMap() != null && map.getMap().getCameraPosition().zoom == 14);
        idle();
        List<Marker> markers = map.getMap().getMarkers();
        assertEquals(1, markers.size());
        assertEquals("Santo Niño Farm", markers.get(0).getTitle());
        // The single marker sits at the stored Broiler location, 15.145,120.5887, compared to
        // within 1e-6.
        assertEquals(15.145, markers.get(0).getPosition().latitude, 1e-6);
        assertEquals(120.5887, markers.get(0).getPosition().longitude, 1e-6);
    }
}
