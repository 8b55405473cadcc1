/*
 * Exercises the admin's user management screens under Robolectric: listing the company's users
 * against its limit, adding a user, and editing a user's module, other, area and itinerary
 * privileges. After each step a test checks the toast, whether the progress dialog has closed, and
 * what the server stored. Helpers find views in whichever fragment fills the main container, wait
 * for the list or toast a step leads to, and fill the add-user form in field order. Failures come
 * from entries in the server's forced map, keyed by request path with a status and body; a test
 * clears the map before later steps that must succeed.
 */
package com.quarilia.www.schednotes_v2.Modules.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quarilia.www.schednotes_v2.AppHarness;
import com.quarilia.www.schednotes_v2.Login.Login;
import com.quarilia.www.schednotes_v2.Main;
import com.quarilia.www.schednotes_v2.R;
import com.quarilia.www.schednotes_v2.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UsersTest extends AppHarness {

    /**
     * Set by openUsers, and replaced when a test starts a fresh activity or logs in as another
     * user.
     */
    private Main main;

    /**
     * Searches whichever fragment is in the container at the time of the call, so the same id
     * works across screen changes.
     */
    private View view(int id) {
        Fragment screen = main.getSupportFragmentManager().findFragmentById(R.id.container);
        return screen.getView().findViewById(id);
    }

    private void openUsers() throws Exception {
        main = loginAs("admin", "admin123");
        shadowOf(main).clickMenuItem(R.id.nav_users);
        idle();
        // Rosa is the last seeded user listed, so her name showing means the list has loaded.
        waitUntil(() -> texts(view(R.id.recyclerview_users)).contains("Rosa Villanueva"));
    }

    /** Taps the user's row and waits for the stored switches. */
    private void openPrivileges(String name) throws Exception {
        RecyclerView list = (RecyclerView) view(R.id.recyclerview_users);
        // Clicks the first row whose texts include the name; if no row matches, nothing is clicked
        // and the wait below is not satisfied by this call.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                list.getChildAt(i).performClick();
                break;
            }
        }
        idle();
        // The privileges panel is shown once the user's stored switches have loaded.
        waitUntil(() -> view(R.id.user_relative).getVisibility() == View.VISIBLE);
    }

    private void back() throws Exception {
        main.onBackPressed();
        // Waits for the reloaded user list, so later views are found on that screen.
        waitUntil(() -> texts(view(R.id.recyclerview_users)).contains("Rosa Villanueva"));
    }

    private CheckBox box(int id) {
        return (CheckBox) view(id);
    }

    /** Clicks and returns the toast it leads to. */
    private static String toastAfter(View clicked) throws Exception {
        // Counts toasts before the click so that an earlier toast with the same text cannot end
        // the wait; only a new toast does.
        final int before = ShadowToast.shownToastCount();
        clicked.performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    private void fill(String... values) {
        // The ids follow the argument order: first, middle and last name, username, password and
        // its confirmation, so values needs at least six entries.
        int[] ids = {R.id.name, R.id.middlename, R.id.lastname, R.id.username, R.id.pass, R.id.confirm_pass};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) view(ids[i])).setText(values[i]);
        }
    }

    /** The menu entries the user sees. */
    private static List<String> menu(Main m) {
        // Runs the activity's create and prepare callbacks on a fresh menu, so the result follows
        // the current session's modules; hidden items are dropped and menu order is kept.
        Menu menu = new RoboMenu(m);
        m.onCreateOptionsMenu(menu);
        m.onPrepareOptionsMenu(menu);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) items.add(menu.getItem(i).getTitle().toString());
        }
        return items;
    }

    @Test
    public void listShowsTheUsersAndTheCountAgainstTheLimit() throws Exception {
        openUsers();
        // Of the three users on the server, only the two salesmen are listed and counted, against
        // the company limit of 5.
        waitUntil(() -> texts(view(R.id.users_tittle)).contains("USERS 2 / 5"));
        assertEquals(Arrays.asList("Juan Dela Cruz", "Salesman", "Rosa Villanueva", "Salesman"),
                texts(view(R.id.recyclerview_users)));
        // The add button shows while the count is below the limit.
        assertEquals(View.VISIBLE, view(R.id.add_users).getVisibility());
    }

    @Test
    public void addedUserIsStoredAndLogsInWithNoModules() throws Exception {
        openUsers();
        view(R.id.add_users).performClick();
        idle();
        fill("Ana", "B", "Lim", "ana", "pw1", "pw1");
        assertEquals("Successfully Saved", toastAfter(view(R.id.submit)));
        // A successful save empties the form.
        assertEquals("", ((EditText) view(R.id.username)).getText().toString());
        // Columns come back in the selected order; customer 0 is the customer module switched off
        // for the new user.
        assertEquals(Arrays.asList("Ana", "B", "Lim", "pw1", "0"), new ArrayList<>(server.row(
                "SELECT name, middlename, lastname, password, customer FROM users WHERE username = ?", "ana").values()));

        shadowOf(main).clickMenuItem(R.id.nav_logout);
        // Logging out starts the login activity; building it from that intent lets the new user
        // sign in.
        final Login login = Robolectric.buildActivity(Login.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.edit_username)).setText("ana");
        ((EditText) login.findViewById(R.id.edit_password)).setText("pw1");
        login.findViewById(R.id.btn_login).performClick();
        // The login activity finishes once the server accepts the credentials.
        waitUntil(() -> login.isFinishing());
        assertEquals(server.str("SELECT user_id FROM users WHERE username = ?", "ana"),
                new SessionManager(app()).getUserDetails().get("user_id"));
        // A new Main reads the stored session, and with no modules granted its menu keeps only
        // News feed and Log out.
        main = Robolectric.buildActivity(Main.class).setup().get();
        idle();
        assertEquals(Arrays.asList("News feed", "Log out"), menu(main));
    }

    @Test
    public void eachCheckRefusesTheNewUser() throws Exception {
        openUsers();
        view(R.id.add_users).performClick();
        idle();
        // Middle and last name may stay empty, as the next attempt shows; only the empty
        // confirmation gives this message.
        fill("Ana", "", "", "ana", "pw1", "");
        assertEquals("Please Fill all Fields", toastAfter(view(R.id.submit)));
        fill("Ana", "", "", "ana", "pw1", "pw2");
        assertEquals("Password does not match", toastAfter(view(R.id.submit)));
        // A username that already exists is refused by the server.
        fill("Ana", "", "", "sales1", "pw1", "pw1");
        assertEquals("Failed to Save", toastAfter(view(R.id.submit)));
        // A 500 reply gives the same message as a refusal, and the progress dialog must close.
        server.forced.put("save_salesman.php", new Object[]{500, ""});
        fill("Ana", "", "", "ana", "pw1", "pw1");
        assertEquals("Failed to Save", toastAfter(view(R.id.submit)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        server.forced.clear();
        // With two salesmen against a limit of 2, the next add is stopped at the limit; the user
        // count stays at 3.
        server.exec("UPDATE companies SET max_users = 2");
        fill("Ana", "", "", "ana", "pw1", "pw1");
        assertEquals("Cannot add max users reached", toastAfter(view(R.id.submit)));
        assertEquals(3, server.num("SELECT COUNT(*) FROM users"));

        back();
        waitUntil(() -> texts(view(R.id.users_tittle)).contains("USERS 2 / 2"));
        // At the limit the add button is hidden.
        assertEquals(View.GONE, view(R.id.add_users).getVisibility());
    }

    @Test
    public void moduleSwitchesAreReadBackAndDecideTheSalesmansMenu() throws Exception {
        openUsers();
        openPrivileges("Juan Dela Cruz");
        // Juan is seeded with customer on and categories off; the two clicks swap both.
        assertTrue(box(R.id.cb_customer).isChecked());
        assertFalse(box(R.id.cb_categories).isChecked());
        box(R.id.cb_customer).performClick();
        box(R.id.cb_categories).performClick();
        assertEquals("Successfully Saved", toastAfter(view(R.id.btn_psave_module)));
        assertEquals("0", server.str("SELECT customer FROM users WHERE user_id = 2"));

        back();
        openPrivileges("Juan Dela Cruz");
        assertFalse(box(R.id.cb_customer).isChecked());
        assertTrue(box(R.id.cb_categories).isChecked());
        // Events on and user off were not touched and read back as seeded.
        assertTrue(box(R.id.cb_event).isChecked());
        assertFalse(box(R.id.cb_user).isChecked());

        final Main sales = loginAs("sales1", "sales123");
        // Logging in as Juan builds the menu from his stored modules, so Categories appears and
        // Customer is gone.
        waitUntil(() -> menu(sales).contains("Categories"));
        assertEquals(Arrays.asList("Search", "Customer map", "Categories", "Events", "Events list", "Itinerary",
                "GPS report", "Salesman region report", "News feed", "Visits", "Log out"), menu(sales));
    }

    @Test
    public void unreadableModuleAndOtherSaveRepliesCloseTheDialog() throws Exception {
        openUsers();
        openPrivileges("Juan Dela Cruz");
        // A body that is not JSON and an empty JSON object both end as a failed save with the
        // dialog closed.
        server.forced.put("users/save_module.php", new Object[]{200, "<html>"});
        server.forced.put("users/save_other.php", new Object[]{200, "{}"});
        assertEquals("Failed to save something went wrong", toastAfter(view(R.id.btn_psave_module)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        view(R.id.btn_others).performClick();
        assertEquals("Failed to save something went wrong", toastAfter(view(R.id.btn_psave_other)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Areas tab: Luzon, then Region III. */
    private RecyclerView pickRegionIII(String name) throws Exception {
        openPrivileges(name);
        view(R.id.btn_areas).performClick();
        waitUntil(() -> view(R.id.salesman_details).getVisibility() == View.VISIBLE);
        ((Spinner) view(R.id.spinner_islandgroup)).setSelection(1, false);
        waitUntil(() -> view(R.id.cardview_region).getVisibility() == View.VISIBLE);
        ((Spinner) view(R.id.spinner_region)).setSelection(2, false);
        return (RecyclerView) view(R.id.recyclerView_usersprivilege);
    }

    /** Areas tab: Luzon, Region III; returns the province list. */
    private RecyclerView chooseRegionIII(String name) throws Exception {
        final RecyclerView list = pickRegionIII(name);
        // Region III has two provinces with the company's branches, Bulacan and Pampanga.
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals(Arrays.asList("Bulacan", "Pampanga"), texts(list));
        return list;
    }

    private static CheckBox rowBox(RecyclerView list, int i) {
        return (CheckBox) list.getChildAt(i).findViewById(R.id.checkbox_users);
    }

    /** Scrolls step by step, as a finger does, until the text shows; each row's box shows whether it is granted. */
    private static int scrollTo(RecyclerView list, int dy, String text, List<String> granted) throws Exception {
        // Each poll scrolls by dy pixels and checks every bound row, so a reused row must show its
        // own grant and not that of the row it showed before; a row's first text is its name.
        waitUntil(() -> {
            list.scrollBy(0, dy);
            for (int i = 0; i < list.getChildCount(); i++) {
                String row = texts(list.getChildAt(i)).get(0);
                assertEquals(row, granted.contains(row), rowBox(list, i).isChecked());
            }
            return texts(list).contains(text);
        });
        // Returns the index of the first child showing the text; the wait above ensures one does.
        for (int i = 0; ; i++) {
            if (texts(list.getChildAt(i)).contains(text)) return i;
        }
    }

    @Test
    @Config(qualifiers = "h800dp") // room for both provinces below the area choices
    public void areaPrivilegesAreSavedPerRegionAndReadBack() throws Exception {
        openUsers();
        RecyclerView list = chooseRegionIII("Rosa Villanueva");
        // Rosa starts with neither province granted in Region III.
        assertFalse(rowBox(list, 0).isChecked() || rowBox(list, 1).isChecked());
        rowBox(list, 1).performClick();
        assertEquals("Successfully Saved", toastAfter(view(R.id.btn_psave_area)));
        String granted = "SELECT GROUP_CONCAT(branch_id ORDER BY branch_id) FROM user_branches WHERE user_id = 3";
        // Pampanga is branch 2; branch 4 is granted to Rosa, is neither row shown, and is kept by
        // every save, so ticking Pampanga gives 2,4.
        assertEquals("2,4", server.str(granted));
        // a second save on the same list
        rowBox(list, 1).performClick();
        rowBox(list, 0).performClick();
        assertEquals("Successfully Saved", toastAfter(view(R.id.btn_psave_area)));
        // Unticking Pampanga (2) and ticking Bulacan (3) leaves 3,4.
        assertEquals("3,4", server.str(granted));

        back();
        list = chooseRegionIII("Rosa Villanueva");
        assertTrue(rowBox(list, 0).isChecked());
        // After reopening, the boxes read back what the second save stored.
        assertFalse(rowBox(list, 1).isChecked());
    }

    @Test
    public void failedOrEmptyProvinceListFreesTheTabsAndAreaSaveSendsNothing() throws Exception {
        // Adds a region with no provinces or branches, chosen later from the region spinner.
        server.exec("INSERT INTO regions (island_group_id, name) VALUES (1, 'CAR')");
        openUsers();
        // The province list request fails with a 500.
        server.forced.put("Users_previleges_getprovince.php", new Object[]{500, ""});
        final int before = ShadowToast.shownToastCount();
        pickRegionIII("Rosa Villanueva");
        waitUntil(() -> ShadowToast.shownToastCount() > before);
        assertEquals("Failed to load something went wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After the failure the tabs can be tapped again.
        assertTrue(view(R.id.btn_modules).isClickable());
        // Saves with no province list loaded.
        view(R.id.btn_psave_area).performClick();
        idle();
        // a region with none of the company's branches
        server.forced.clear();
        ((Spinner) view(R.id.spinner_region)).setSelection(3, false);
        // A second hit on the province path shows the new region was requested; the closed dialog
        // shows its empty reply was handled.
        waitUntil(() -> server.hits.get("Users_previleges_getprovince.php") > 1 && !ShadowDialog.getLatestDialog().isShowing());
        view(R.id.btn_psave_area).performClick();
        idle();
        // Neither save sent a delete request.
        assertNull(server.hits.get("Users_previleges_delete.php"));
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void failedAreaSaveRepliesCloseTheDialogAndSaySo() throws Exception {
        openUsers();
        RecyclerView list = chooseRegionIII("Rosa Villanueva");
        rowBox(list, 1).performClick();
        // One forced failure per pass: a 500 or an unreadable body, first on the delete path, then
        // on the add path; each gives the same toast and a closed dialog.
        String[] paths = {"Users_previleges_delete.php", "Users_previleges_delete.php", "add_userprevileges.php", "add_userprevileges.php"};
        Object[][] replies = {{500, ""}, {200, "oops"}, {200, "oops"}, {500, ""}};
        for (int i = 0; i < paths.length; i++) {
            server.forced.clear();
            server.forced.put(paths[i], replies[i]);
            assertEquals("Error not saved", toastAfter(view(R.id.btn_psave_area)));
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void everyAreaRowIsSavedAsShownAfterScrolling() throws Exception {
        // Adds Province 10 to 21 to region 2, which the list shows as Region III, each with one
        // Office branch; Province 21 gets branch 17.
        for (int i = 10; i < 22; i++) {
            server.exec("INSERT INTO provinces (region_id, name) VALUES (2, ?)", "Province " + i);
            server.exec("INSERT INTO branches (company_id, province_id, name) SELECT 1, MAX(province_id), 'Office' FROM provinces");
        }
        // Rosa is granted Bulacan (3) and Province 21 (17), on top of her branch 4.
        server.exec("INSERT INTO user_branches (user_id, branch_id, company_id) SELECT 3, branch_id, 1 FROM branches WHERE branch_id IN (3, 17)");
        openUsers();
        final RecyclerView list = pickRegionIII("Rosa Villanueva");
        waitUntil(() -> list.getChildCount() > 0);
        String granted = "SELECT GROUP_CONCAT(branch_id ORDER BY branch_id) FROM user_branches WHERE user_id = 3";
        // Province 21, never shown, stays granted
        assertEquals("Successfully Saved", toastAfter(view(R.id.btn_psave_area)));
        assertEquals("3,4,17", server.str(granted));
        List<String> shown = Arrays.asList("Bulacan", "Province 21");
        // Scrolls down 40 pixels at a time; only Bulacan and Province 21 may show ticked.
        scrollTo(list, 40, "Province 21", shown);
        // Scrolls back to Bulacan and unticks it, so the next save leaves 4,17.
        rowBox(list, scrollTo(list, -40, "Bulacan", shown)).performClick();
        assertEquals("Successfully Saved", toastAfter(view(R.id.btn_psave_area)));
        assertEquals("4,17", server.str(granted));
    }

    @Test
    public void itineraryRowsShowTheirOwnGrantAfterScrolling() throws Exception {
        openUsers();
        // Forty extra users with no grant make the itinerary grid long enough to scroll.
        for (int i = 10; i < 50; i++) {
            server.exec("INSERT INTO users (company_id, employee_id, username, password, name) VALUES (1, ?, ?, 'pw', ?)", "" + i, "extra" + i, "Extra " + i);
        }
        // Rosa (user 3) is granted Juan's (user 2) itinerary.
        server.exec("INSERT INTO itinerary_privileges (user_id, salesman_id, company_id) VALUES (3, 2, 1)");
        openPrivileges("Rosa Villanueva");
        view(R.id.cv_itenerary).performClick();
        idle();
        final View dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
        final RecyclerView grid = (RecyclerView) dialog.findViewById(R.id.rv_itinerary);
        waitUntil(() -> grid.getChildCount() > 0);
        assertTrue(rowBox(grid, 0).isChecked());
        // Scrolling to the last extra user checks that only Juan's box shows ticked.
        scrollTo(grid, 40, "Extra 49", Arrays.asList("Juan Dela Cruz"));
    }

    @Test
    public void itineraryPrivilegeIsSavedOnTickAndRemovedOnUntick() throws Exception {
        openUsers();
        openPrivileges("Rosa Villanueva");
        view(R.id.cv_itenerary).performClick();
        idle();
        final View dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
        final RecyclerView grid = (RecyclerView) dialog.findViewById(R.id.rv_itinerary);
        // Without the extra users, Juan is the only row.
        waitUntil(() -> grid.getChildCount() == 1);
        assertEquals(Arrays.asList("Juan Dela Cruz"), texts(grid));
        final CheckBox box = rowBox(grid, 0);
        assertFalse(box.isChecked());
        String stored = "SELECT COUNT(*) FROM itinerary_privileges WHERE user_id = 3 AND salesman_id = 2";

        box.performClick();
        // The box is shown again once the save's reply is handled.
        waitUntil(() -> box.getVisibility() == View.VISIBLE);
        assertTrue(box.isChecked());
        assertEquals(1, server.num(stored));

        box.performClick();
        waitUntil(() -> box.getVisibility() == View.VISIBLE);
        assertFalse(box.isChecked());
        assertEquals(0, server.num(stored));
        // Unticking removes only Rosa's grant; the row with user 2 over user 3 remains.
        assertEquals(1, server.num("SELECT COUNT(*) FROM itinerary_privileges WHERE user_id = 2 AND salesman_id = 3"));
    }
}
