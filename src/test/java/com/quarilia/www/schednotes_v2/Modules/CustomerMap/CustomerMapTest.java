/*
 * Robolectric tests for the customer map screen. Fine location permission is granted before each
 * test, then the test logs in and opens the map menu item. Markers are read from the `GoogleMap`
 * of the screen's child `SupportMapFragment`. Instead of touching the map, the tests call its
 * marker-drag, info-window-click and map-click listeners directly. They then check marker titles
 * and positions, toasts, and rows in the stub server's database. Customer markers carry the farm
 * name padded with spaces, and unknown-location markers are titled "Delete ".
 */
package com.quarilia.www.schednotes_v2.Modules.CustomerMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.quarilia.www.schednotes_v2.AppHarness;
import com.quarilia.www.schednotes_v2.Main;
import com.quarilia.www.schednotes_v2.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBitmap;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CustomerMapTest extends AppHarness {

    private Main main;
    /**
     * The map fragment found in the container after `open`; the other helpers read it.
     */
    private Customer_map screen;

    @Before
    public void grant() {
        // Granted before every test, ahead of any screen being opened.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void open(String user, String password) throws Exception {
        main = loginAs(user, password);
        shadowOf(main).clickMenuItem(R.id.nav_customer_map);
        idle();
        // The cast fails if the menu item does not put the map screen in the container.
        screen = (Customer_map) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private GoogleMap map() {
        // Taken from the child fragment `map_customer` of the current screen.
        return ((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(R.id.map_customer)).getMap();
    }

    /**
     * Kept in `getMarkers` order, because several tests compare whole lists.
     */
    private List<String> titles() {
        List<String> t = new ArrayList<>();
        for (Marker m : map().getMarkers()) t.add(m.getTitle());
        return t;
    }

    /**
     * Titles must match exactly, padding spaces included; returns null when no marker matches.
     */
    private Marker marker(String title) {
        for (Marker m : map().getMarkers()) if (m.getTitle().equals(title)) return m;
        return null;
    }

    /** The admin opens the map and waits for the user list and the category images. */
    private Spinner adminMap() throws Exception {
        open("admin", "admin123");
        final Spinner picker = screen.getView().findViewById(R.id.spinner_salesman);
        // A count above 1 means the picker holds more than its "Select User" prompt; the find
        // button being enabled is the second condition the wait needs.
        waitUntil(() -> picker.getCount() > 1 && screen.getView().findViewById(R.id.btn_find).isEnabled());
        return picker;
    }

    /** The admin plots Juan Dela Cruz's customers. */
    private void findJuan() throws Exception {
        Spinner picker = adminMap();
        // Position 2 is "Juan Dela Cruz" in the list asserted by the first test: "Select User",
        // "Admin Owner", "Juan Dela Cruz".
        picker.setSelection(2);
        idle();
        screen.getView().findViewById(R.id.btn_find).performClick();
        // Waits for a customer marker and an unknown-location marker, since they arrive
        // separately.
        waitUntil(() -> titles().contains(" Santo Niño Farm ") && titles().contains("Delete "));
    }

    /**
     * Calls the listener in the same order as a real drag. The position is set before
     * `onMarkerDrag`, so both later callbacks see the new place.
     */
    private void drag(Marker m, LatLng to) {
        GoogleMap.OnMarkerDragListener l = map().getOnMarkerDragListener();
        l.onMarkerDragStart(m);
        m.setPosition(to);
        l.onMarkerDrag(m);
        l.onMarkerDragEnd(m);
    }

    @Test
    public void adminPicksUserAndFindPlotsTheirCustomers() throws Exception {
        findJuan();
        assertEquals(View.VISIBLE, screen.getView().findViewById(R.id.lnr_salesman).getVisibility());
        Spinner picker = screen.getView().findViewById(R.id.spinner_salesman);
        List<String> users = new ArrayList<>();
        for (int i = 0; i < picker.getCount(); i++) users.add(picker.getItemAtPosition(i).toString());
        assertEquals(Arrays.asList("Select User", "Admin Owner", "Juan Dela Cruz", "Rosa Villanueva"), users);
        assertEquals(Arrays.asList(" Santo Niño Farm ", " Green Acres Poultry ", "Delete "), titles());
        assertEquals(15.145, marker(" Santo Niño Farm ").getPosition().latitude, 1e-9);
        // Checks that the unknown-location marker keeps the longitude it was given.
        assertEquals(120.7, marker("Delete ").getPosition().longitude, 1e-9);
    }

    @Test
    public void findWithoutPickAsksForUser() throws Exception {
        adminMap();
        screen.getView().findViewById(R.id.btn_find).performClick();
        assertEquals("Please Select User", ShadowToast.getTextOfLatestToast());
        assertTrue(titles().isEmpty());
    }

    @Test
    public void findWithoutUserListAsksForUser() throws Exception {
        // An empty 200 reply to the user list must still leave the find button usable, and
        // clicking it only asks for a user.
        server.forced.put("events/get_salesman.php", new Object[]{200, ""});
        open("admin", "admin123");
        View find = screen.getView().findViewById(R.id.btn_find);
        waitUntil(() -> find.isEnabled() && find.isShown());
        find.performClick();
        assertEquals("Please Select User", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void findPlotsAfterACategoryImageFailed() throws Exception {
        // A 404 for one category image must not stop `findJuan` from finding both kinds of marker.
        server.forced.put("images/broiler.png", new Object[]{404, ""});
        findJuan();
    }

    @Test
    public void customersPlottedBeforeTheImagesGetThemWhenTheyArrive() throws Exception {
        List<Runnable> downloads = new ArrayList<>();
        // AsyncTasks are collected instead of run, so the image downloads are held back while the
        // markers are plotted.
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        open("sales2", "sales234");
        waitUntil(() -> titles().contains(" Cebu Layer Farm ") && !downloads.isEmpty());
        // About one second of idling lets everything else settle while the images are still
        // pending.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            idle();
        }
        for (Runnable d : downloads) d.run();
        // Once the held downloads run, the marker icon becomes a decoded bitmap whose description
        // includes `inSampleSize=4`.
        waitUntil(() -> ShadowBitmap.visualize(marker(" Cebu Layer Farm ").getIcon().getBitmap()).contains("inSampleSize=4"));
    }

    @Test
    public void draggingUnlockedCustomerSavesNewPosition() throws Exception {
        findJuan();
        // This menu item turns relocate mode on and shows the confirmation text checked below.
        shadowOf(main).clickMenuItem(R.id.editmode);
        idle();
        assertTrue(texts(main.getWindow().getDecorView()).contains("Relocate mode ON"));
        Marker farm = marker(" Santo Niño Farm ");
        assertTrue(farm.isDraggable());
        drag(farm, new LatLng(15.2, 120.6));
        waitUntil(() -> "New location Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // The stored value keeps latitude first: dragging to (15.2, 120.6) saves "15.2,120.6".
        assertEquals("15.2,120.6", server.str("SELECT location FROM customer_locations WHERE customer_location_id = 1"));
        waitUntil(() -> server.num("SELECT COUNT(*) FROM user_logs WHERE user_id = 1 AND status = '4'"
                + " AND logs = 'has relocated customer: Santo Niño Farm'") == 1);
    }

    @Test
    public void lockedOrFailedRelocationPutsMarkerBack() throws Exception {
        findJuan();
        shadowOf(main).clickMenuItem(R.id.editmode);
        drag(marker(" Green Acres Poultry "), new LatLng(15.5, 120.5));
        // Green Acres Poultry is locked: the drag is refused with this toast, the marker stays at
        // 15.033, and the stored string keeps its six-decimal form.
        assertEquals("Cannot relocate, Customer location is locked, Please contact admin.", ShadowToast.getTextOfLatestToast());
        assertEquals(15.033, marker(" Green Acres Poultry ").getPosition().latitude, 1e-9);
        assertEquals("15.033000,120.684000", server.str("SELECT location FROM customer_locations WHERE customer_location_id = 2"));

        // Stopped so that the save after the next drag fails.
        server.stop();
        drag(marker(" Santo Niño Farm "), new LatLng(15.2, 120.6));
        waitUntil(() -> "Failed to save, please move again.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(15.145, marker(" Santo Niño Farm ").getPosition().latitude, 1e-9);
        // After a failed save the marker is back at 15.145 and still draggable, so the user can
        // move it again.
        assertTrue(marker(" Santo Niño Farm ").isDraggable());
    }

    @Test
    public void plottingAndDeletingUnknownLocation() throws Exception {
        findJuan();
        map().getOnInfoWindowClickListener().onInfoWindowClick(marker("Delete "));
        // Clicking the info window of the unknown marker that is already plotted gives this toast.
        assertEquals("Unable to delete", ShadowToast.getTextOfLatestToast());

        // With this mode on, a map click plots an unknown location at the clicked point.
        shadowOf(main).clickMenuItem(R.id.unknown_mark);
        map().getOnMapClickListener().onMapClick(new LatLng(15.5, 120.9));
        waitUntil(() -> "Plot success".equals(ShadowToast.getTextOfLatestToast()));
        // Unknown locations are stored with longitude first: the click at (15.5, 120.9) becomes
        // "120.9,15.5", the reverse of customer locations.
        assertEquals(1, server.num("SELECT COUNT(*) FROM unknown_locations WHERE location = '120.9,15.5'"));
        Marker plotted = null;
        // Picked out by latitude, because every unknown marker shares the title "Delete ".
        for (Marker m : map().getMarkers()) if (m.getPosition().latitude == 15.5) plotted = m;
        assertEquals("Delete ", plotted.getTitle());
        assertEquals(120.9, plotted.getPosition().longitude, 1e-9);

        map().getOnInfoWindowClickListener().onInfoWindowClick(plotted);
        waitUntil(() -> "Deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(map().getMarkers().contains(plotted));
        // Only the new marker goes; the three markers from `findJuan` remain, in order.
        assertEquals(Arrays.asList(" Santo Niño Farm ", " Green Acres Poultry ", "Delete "), titles());
        // Null here stands for no matching row being left in the table.
        assertNull(server.str("SELECT location FROM unknown_locations WHERE location = '120.9,15.5'"));
        waitUntil(() -> server.num("SELECT COUNT(*) FROM user_logs WHERE user_id = 1 AND status = '3'"
                + " AND logs = 'has deleted an unknown location'") == 1);
    }

    @Test
    public void salesmanWithoutItineraryPrivilegeSeesOnlyOwnCustomers() throws Exception {
        open("sales2", "sales234");
        waitUntil(() -> titles().contains(" Cebu Layer Farm ") && titles().contains("Delete "));
        // The user picker is hidden for this salesman.
        assertEquals(View.GONE, screen.getView().findViewById(R.id.lnr_salesman).getVisibility());
        // the customers are drawn again once the category images are in, after the unknown location
        List<String> titles = titles();
        // Sorted because the redraw described above makes the marker order depend on timing.
        Collections.sort(titles);
        assertEquals(Arrays.asList(" Cebu Layer Farm ", "Delete "), titles);
    }
}
