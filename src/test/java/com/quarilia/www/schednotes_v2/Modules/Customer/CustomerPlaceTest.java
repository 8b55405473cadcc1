/*
 * Robolectric tests that drive the customer screens through the main activity against a stub
 * server. Each test logs in and opens the customer menu item. It then clicks down a chain of lists
 * (island groups, regions, provinces) to the customer list of one province, where it checks rows,
 * the search filter, long-press delete, per-user privileges and failed replies. The helpers
 * re-read the current fragment from the container on every call and poll with `waitUntil`, because
 * each click replaces the screen and its data arrives later. `main` is set by `openCustomer` or
 * `loginAs`, and `server` is reassigned whenever a test restarts it.
 */
package com.quarilia.www.schednotes_v2.Modules.Customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quarilia.www.schednotes_v2.AppHarness;
import com.quarilia.www.schednotes_v2.Main;
import com.quarilia.www.schednotes_v2.Modules.Customer.Customer_List.Customer_List_main;
import com.quarilia.www.schednotes_v2.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

public class CustomerPlaceTest extends AppHarness {

    /**
     * Set at the start of each test by `openCustomer` or `loginAs`; every helper reads it, so none
     * of them works before that.
     */
    private Main main;

    /**
     * Looked up again on each call because each list click replaces the fragment in the container;
     * null before any fragment has been added.
     */
    private Fragment screen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Null when no view exists yet or the current screen has no such id, so polling lambdas can
     * call it without throwing while a screen is changing.
     */
    private RecyclerView list(int id) {
        View v = screen() == null ? null : screen().getView();
        return v == null ? null : (RecyclerView) v.findViewById(id);
    }

    /**
     * True only if the list exists, is visible and some row shows the text; used where the exact
     * row set does not matter.
     */
    private boolean shows(int id, String text) {
        return list(id) != null && list(id).isShown() && texts(list(id)).contains(text);
    }

    /** Waits for the list to show these row texts, in order, and returns it. */
    private RecyclerView rows(final int id, final String... expected) throws Exception {
        // Compares the whole text list, order included, so an extra row, a missing row or a
        // different order keeps it waiting. For example, a group row yields its name then its
        // count, as in "Luzon", "2/5".
        waitUntil(() -> list(id) != null && list(id).isShown() && texts(list(id)).equals(Arrays.asList(expected)));
        return list(id);
    }

    /**
     * Looks only at the attached children, that is, rows currently laid out. The error lists every
     * text that was visible, to show what the screen held instead.
     */
    private static View row(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + texts(rv));
    }

    /**
     * `idle` lets the fragment transaction started by the menu click run before the caller looks
     * at the screen.
     */
    private void openCustomer(String user, String password) throws Exception {
        main = loginAs(user, password);
        shadowOf(main).clickMenuItem(R.id.nav_customer);
        idle();
    }

    /**
     * Each list is filled from a server reply after the previous click, so every click waits for
     * its target row first. The last wait needs only a visible province list, because callers pick
     * the province row themselves.
     */
    private void browseToProvinces(final String group, final String region) throws Exception {
        waitUntil(() -> shows(R.id.card_recycler_view, group));
        row(list(R.id.card_recycler_view), group).performClick();
        waitUntil(() -> shows(R.id.card_recycler_view_region, region));
        row(list(R.id.card_recycler_view_region), region).performClick();
        waitUntil(() -> list(R.id.card_recycler_view_province) != null && list(R.id.card_recycler_view_province).isShown());
    }

    /** As the admin, the customers of Pampanga. */
    private RecyclerView pampanga() throws Exception {
        openCustomer("admin", "admin123");
        browseToProvinces("Luzon", "Region III");
        row(list(R.id.card_recycler_view_province), "Pampanga").performClick();
        // Every customer row gives its farm name followed by its "Locations" button text, so four
        // entries stand for two customers.
        return rows(R.id.customer_list_recycler, "Santo Niño Farm", "Locations", "Green Acres Poultry", "Locations");
    }

    /** A finger held on the view past the long-press time, then lifted. */
    private static void longPress(View v) {
        // The down and up events share this down time, so the view treats them as one gesture.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advancing the main looper past the long-press timeout, plus a 200 ms margin, lets the
        // view's pending long-press callback fire while the finger is still down.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        long up = SystemClock.uptimeMillis();
        // The lift comes after the long press has fired; the delete test checks that this lift
        // opens no edit form.
        v.dispatchTouchEvent(MotionEvent.obtain(t, up, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    @Test
    public void browsingDownToAProvinceListsItsCustomersWithCounts() throws Exception {
        openCustomer("admin", "admin123");
        rows(R.id.card_recycler_view, "Luzon", "2/5", "Visayas", "1/1", "Mindanao", "1/1");
        browseToProvinces("Luzon", "Region III");
        RecyclerView provinces = rows(R.id.card_recycler_view_province, "Bulacan", "0/2", "Pampanga", "2/2");
        row(provinces, "Bulacan").performClick();
        RecyclerView customers = rows(R.id.customer_list_recycler, "Bulacan Hog Farm", "Locations", "Ana Cruz", "Locations");
        // neither has a location: red card, white text; a blank farm name shows the owner's name
        View bg = row(customers, "Ana Cruz").findViewById(R.id.bg_);
        assertEquals(app().getResources().getColor(R.color.customer_view), ((ColorDrawable) bg.getBackground()).getColor());
    }

    @Test
    public void searchBoxKeepsOnlyMatchingFarmNames() throws Exception {
        pampanga();
        EditText search = (EditText) screen().getView().findViewById(R.id.search_customer);
        // An upper-case query still matches "Green Acres Poultry", so the test expects the filter
        // to ignore case.
        search.setText("ACRES");
        rows(R.id.customer_list_recycler, "Green Acres Poultry", "Locations");
        search.setText("");
        // Clearing the box brings back both customers in their original order.
        rows(R.id.customer_list_recycler, "Santo Niño Farm", "Locations", "Green Acres Poultry", "Locations");
    }

    @Test
    public void longPressDeleteRemovesTheCustomerFromServerAndList() throws Exception {
        RecyclerView customers = pampanga();
        longPress(row(customers, "Santo Niño Farm").findViewById(R.id.btn_customer));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to delete Santo Niño Farm ?", shadowOf(dialog).getMessage().toString());
        // On this dialog the negative button is the one that confirms the delete.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> "successfully deleted".equals(ShadowToast.getTextOfLatestToast()));
        // the list stays on screen (the lifted finger opens no edit form) without the customer
        assertTrue(screen() instanceof Customer_List_main);
        rows(R.id.customer_list_recycler, "Green Acres Poultry", "Locations");
        // The row count is read straight from the stub server's database, not from the app.
        assertEquals(0, server.num("SELECT COUNT(*) FROM customers WHERE farm_name = ?", "Santo Niño Farm"));
    }

    @Test
    public void salesmanWithoutDeletePrivilegeSeesOnlyHisAreaAndCannotDelete() throws Exception {
        openCustomer("sales2", "sales234");
        // This user sees a single island group, with one count, where the admin saw three.
        rows(R.id.card_recycler_view, "Visayas", "1/1");
        browseToProvinces("Visayas", "Region VII");
        row(list(R.id.card_recycler_view_province), "Cebu").performClick();
        RecyclerView customers = rows(R.id.customer_list_recycler, "Cebu Layer Farm", "Locations");
        longPress(row(customers, "Cebu Layer Farm").findViewById(R.id.btn_customer));
        // Null here means no dialog at all was shown during this test, so the long press offered
        // no delete.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void failedRepliesKeepTheScreensUsable() throws Exception {
        // Kept so the stub server can be restarted on the same port the app is already using.
        int port = server.port();
        main = loginAs("admin", "admin123");
        // Stopped after login, so only the customer screen's requests fail.
        server.stop();
        shadowOf(main).clickMenuItem(R.id.nav_customer);
        idle();
        final View progress = screen().getView().findViewById(R.id.progress_1);
        // Ten idle passes give the failed request time to finish; the progress view must still be
        // shown afterwards, because it is the tap target for a reload.
        for (int i = 0; i < 10; i++) idle();
        assertTrue(progress.isShown());
        server = StubServer.start(port);
        // With the server back, tapping the progress view loads the group list again.
        progress.performClick();
        rows(R.id.card_recycler_view, "Luzon", "2/5", "Visayas", "1/1", "Mindanao", "1/1");
        browseToProvinces("Luzon", "Region III");
        // Stopped again so that only the province click's customer request fails.
        server.stop();
        row(list(R.id.card_recycler_view_province), "Pampanga").performClick();
        waitUntil(() -> screen() instanceof Customer_List_main && screen().getView() != null
                && texts(screen().getView()).contains("Failed to load, tap to reload."));
        server = StubServer.start(port);
        // On the customer screen the no-customer text is the reload target.
        screen().getView().findViewById(R.id.txt_no_customer).performClick();
        RecyclerView customers = rows(R.id.customer_list_recycler, "Santo Niño Farm", "Locations", "Green Acres Poultry", "Locations");
        server.stop();
        longPress(row(customers, "Green Acres Poultry").findViewById(R.id.btn_customer));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The failed delete shows this toast, and the list below keeps both customers.
        waitUntil(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        List<String> left = texts(list(R.id.customer_list_recycler));
        assertEquals(Arrays.asList("Santo Niño Farm", "Locations", "Green Acres Poultry", "Locations"), left);
        server = StubServer.start(port);
    }

    /** The path answers 500 once: the user is told, and no request follows by itself. */
    private void failsOnce(String path, Runnable action) throws Exception {
        server.forced.put(path, new Object[]{500, ""});
        // The count is taken before the action, so the wait below sees a new toast rather than one
        // left by an earlier step.
        final int shown = ShadowToast.shownToastCount();
        action.run();
        waitUntil(() -> ShadowToast.shownToastCount() > shown);
        assertEquals(app().getString(R.string.volley_error), ShadowToast.getTextOfLatestToast());
        // Ten idle passes, 20 ms apart, give any automatic resend time to reach the server; the
        // hit count must then still be exactly 1.
        for (int i = 0; i < 10; i++, Thread.sleep(20)) idle();
        assertEquals(Integer.valueOf(1), server.hits.get(path));
        // Removed so that later requests to the same path get normal replies.
        server.forced.remove(path);
    }

    @Test
    public void aFailedPlaceListIsToldAndNotResent() throws Exception {
        main = loginAs("admin", "admin123");
        failsOnce("customer/get_islandgroup2.php", () -> shadowOf(main).clickMenuItem(R.id.nav_customer));
        screen().getView().findViewById(R.id.progress_1).performClick(); // still shown: a tap loads again
        waitUntil(() -> shows(R.id.card_recycler_view, "Luzon"));
        failsOnce("customer/get_region3.php", () -> row(list(R.id.card_recycler_view), "Luzon").performClick());
        // After the failed region request no loading layout is left on screen.
        assertFalse(screen().getView().findViewById(R.id.layout_progress).isShown());
        // Back on the group list, a second click on Luzon loads the regions normally.
        main.getSupportFragmentManager().popBackStackImmediate();
        waitUntil(() -> shows(R.id.card_recycler_view, "Luzon"));
        row(list(R.id.card_recycler_view), "Luzon").performClick();
        waitUntil(() -> shows(R.id.card_recycler_view_region, "Region III"));
        failsOnce("customer/get_province2.php", () -> row(list(R.id.card_recycler_view_region), "Region III").performClick());
        assertFalse(screen().getView().findViewById(R.id.layout_progress).isShown());
    }

    @Test
    public void aCustomerDeletedWhileTheSearchChangesIsTheOneRemoved() throws Exception {
        RecyclerView customers = pampanga();
        longPress(row(customers, "Green Acres Poultry").findViewById(R.id.btn_customer));
        EditText search = (EditText) screen().getView().findViewById(R.id.search_customer);
        synchronized (server) { // the server answers the delete only after the user has typed
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            search.setText("santo");
            // While the lock is held the delete reply is pending, and the filtered list already
            // shows only Santo Niño Farm.
            rows(R.id.customer_list_recycler, "Santo Niño Farm", "Locations");
        }
        waitUntil(() -> "successfully deleted".equals(ShadowToast.getTextOfLatestToast()));
        search.setText("");
        // After the reply, clearing the search shows Santo Niño Farm still present, so the pressed
        // customer was removed rather than whichever row took its position in the filtered list.
        rows(R.id.customer_list_recycler, "Santo Niño Farm", "Locations");
        assertEquals(0, server.num("SELECT COUNT(*) FROM customers WHERE farm_name = ?", "Green Acres Poultry"));
    }
}
