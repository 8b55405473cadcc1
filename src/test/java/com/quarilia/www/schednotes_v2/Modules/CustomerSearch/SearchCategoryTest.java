/*
 * Robolectric tests for the customer search screen and the category-type screen, run as the admin
 * against a stub server. `search` opens the search menu item and types a query. `openCategory`
 * opens the category list and clicks a category's row. The tests look up views by their visible
 * text with `withText` and climb parent views to reach the row's buttons. Replies are shaped with
 * `server.forced`, and some tests hold the stub server's lock with `synchronized (server)` so that
 * user actions land before a reply.
 */
package com.quarilia.www.schednotes_v2.Modules.CustomerSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quarilia.www.schednotes_v2.AppHarness;
import com.quarilia.www.schednotes_v2.Main;
import com.quarilia.www.schednotes_v2.Modules.Category.categoryType.Fragment_Categorytype;
import com.quarilia.www.schednotes_v2.Modules.Customer.Customer_Add.Customer_add_main;
import com.quarilia.www.schednotes_v2.Modules.Customer.Customer_view_location.Category_Type_Location.Customer_category_location_main;
import com.quarilia.www.schednotes_v2.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SearchCategoryTest extends AppHarness {

    private Main main;

    /**
     * The view of whatever fragment the container holds at the moment of the call.
     */
    private View screen() {
        return screenFragment().getView();
    }

    private Fragment screenFragment() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Depth-first search in child order that returns the first match. Text is trimmed before
     * comparing, so labels with padding match; returns null when nothing matches.
     */
    private View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void search(String text) throws Exception {
        main = loginAs("admin", "admin123");
        shadowOf(main).clickMenuItem(R.id.nav_search);
        // The search box becoming enabled is the point at which a query can be typed.
        waitUntil(() -> screen() != null && screen().findViewById(R.id.customer_search).isEnabled());
        ((EditText) screen().findViewById(R.id.customer_search)).setText(text);
    }

    @Test
    public void searchListsOnlyFarmsMatchingPartOfTheName() throws Exception {
        // "FARM" matches both names ending in "Farm" but not "Green Acres Poultry", so matching is
        // on part of the name.
        search("FARM");
        waitUntil(() -> texts(screen()).contains("Bulacan Hog Farm"));
        assertTrue(texts(screen()).contains("Santo Niño Farm"));
        assertFalse(texts(screen()).contains("Green Acres Poultry"));

        ((EditText) screen().findViewById(R.id.customer_search)).setText("zzz");
        // A query with no match shows the query itself in the message, and earlier results are
        // cleared.
        waitUntil(() -> texts(screen()).contains("zzz does not exist."));
        assertFalse(texts(screen()).contains("Bulacan Hog Farm"));
    }

    @Test
    public void aServerErrorShowsTheRetryLineAndATapLoadsAgain() throws Exception {
        server.forced.put("farm_search2.php", new Object[]{500, ""});
        main = loginAs("admin", "admin123");
        shadowOf(main).clickMenuItem(R.id.nav_search);
        waitUntil(() -> screen() != null && texts(screen()).contains("Connection error. Tap to retry."));
        // Exactly one hit means the failed search was not sent again on its own.
        assertEquals(Integer.valueOf(1), server.hits.get("farm_search2.php"));

        server.forced.remove("farm_search2.php");
        // Tapping the error line retries, and the box is enabled again once the retry succeeds.
        screen().findViewById(R.id.error_result).performClick();
        waitUntil(() -> screen().findViewById(R.id.customer_search).isEnabled());
        assertFalse(texts(screen()).contains("Connection error. Tap to retry."));
    }

    @Test
    public void aResultOpensTheCustomerFormAndItsLocations() throws Exception {
        search("Santo");
        waitUntil(() -> withText(screen(), "Santo Niño Farm") != null);
        View row = withText(screen(), "Santo Niño Farm");
        // Climbs from the name label up to the row root `bg_`, which holds the row's buttons.
        while (row.getId() != R.id.bg_) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.btn_locations).performClick();
        idle();
        assertTrue(screenFragment() instanceof Customer_category_location_main);
        // The locations screen is opened with the "page" argument set to "view".
        assertEquals("view", screenFragment().getArguments().getString("page"));

        main.getSupportFragmentManager().popBackStackImmediate();
        waitUntil(() -> screen().findViewById(R.id.customer_search).isEnabled());
        ((EditText) screen().findViewById(R.id.customer_search)).setText("Bulacan");
        waitUntil(() -> withText(screen(), "Bulacan Hog Farm") != null);
        row = withText(screen(), "Bulacan Hog Farm");
        while (row.getId() != R.id.bg_) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.btn_locations).performClick();
        // Bulacan Hog Farm has no location, so its locations button shows a toast and stays on the
        // search screen.
        assertEquals("No locations found.", ShadowToast.getTextOfLatestToast());

        // Tapping the row itself opens the customer form, with the "customer_id" argument equal to
        // the id stored for that farm.
        row.performClick();
        idle();
        assertTrue(screenFragment() instanceof Customer_add_main);
        assertEquals(server.str("SELECT customer_id FROM customers WHERE farm_name = 'Bulacan Hog Farm'"),
                screenFragment().getArguments().getString("customer_id"));
    }

    private void openCategory(String name) throws Exception {
        main = loginAs("admin", "admin123");
        shadowOf(main).clickMenuItem(R.id.nav_categories);
        waitUntil(() -> screen() != null && withText(screen(), name) != null);
        View row = withText(screen(), name);
        // Climbs to the first ancestor that has a click listener, which is the category row.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        idle();
        assertTrue(screenFragment() instanceof Fragment_Categorytype);
    }

    @Test
    public void theCategoryListOpensACategorysTypes() throws Exception {
        openCategory("Poultry");
        waitUntil(() -> texts(screen()).contains("Layer"));
        assertTrue(texts(screen()).contains("Broiler"));
        // Only Poultry's own types are listed; "Hog" does not appear.
        assertFalse(texts(screen()).contains("Hog"));
    }

    @Test
    public void aServerErrorOnTheTypeListShowsTheReloadLine() throws Exception {
        server.forced.put("category_sched/categoryType.php", new Object[]{500, ""});
        openCategory("Poultry");
        waitUntil(() -> texts(screen()).contains("Failed to Display, tap to reload."));

        server.forced.remove("category_sched/categoryType.php");
        // Tapping the reload line requests the types again.
        screen().findViewById(R.id.connect_msg).performClick();
        waitUntil(() -> texts(screen()).contains("Layer"));
    }

    @Test
    public void leavingTheTypeListUnregistersItsReceiver() throws Exception {
        openCategory("Poultry");
        main.getSupportFragmentManager().popBackStackImmediate();
        idle();
        // After the type list is popped, nothing is still registered for the "list_isEmpty"
        // action.
        assertTrue(shadowOf(app()).getReceiversForIntent(new Intent("list_isEmpty")).isEmpty());
    }

    @Test
    public void anAddAnsweredAfterLeavingIsSavedWithoutACrash() throws Exception {
        openCategory("Poultry");
        waitUntil(() -> screen().findViewById(R.id.add_categorytype).isEnabled());
        synchronized (server) { // the server answers once the screen is gone
            addType("Turkey");
            main.getSupportFragmentManager().popBackStackImmediate();
        }
        // The added type must still be stored even though its screen is gone.
        waitUntil(() -> server.num("SELECT COUNT(*) FROM category_types WHERE category_type_name = 'Turkey'") == 1);
        Thread.sleep(500); // the reply reaches the app
        idle();
        // The app is back on the category list and shows it without a crash.
        assertTrue(texts(screen()).contains("Poultry"));
    }

    @Test
    public void twoDeletesConfirmedBeforeEitherReplyRemoveBothRows() throws Exception {
        openCategory("Poultry");
        waitUntil(() -> texts(screen()).contains("Layer"));
        RecyclerView list = screen().findViewById(R.id.categorytype_recycler);
        synchronized (server) { // both are confirmed before the first reply
            for (int i = 0; i < 2; i++) {
                // Each row's delete button is clicked and confirmed while the lock holds back both
                // replies.
                list.getChildAt(i).findViewById(R.id.delete_categorytype).performClick();
                ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
                idle();
            }
        }
        // Both types are gone once the replies arrive, so the empty message for Poultry appears.
        waitUntil(() -> texts(screen()).contains("Press on the button ADD to begin creating your Poultry Type."));
        assertFalse(texts(screen()).contains("Broiler"));
    }

    /**
     * The dialog's content view is the name field, and its negative button confirms the add; the
     * dialog is returned after idling.
     */
    private AlertDialog addType(String name) {
        screen().findViewById(R.id.add_categorytype).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        return dialog;
    }

    @Test
    public void addedTypesAreListedAndDeletingTheLastShowsTheEmptyMessage() throws Exception {
        // Inserts a new category with no types, so its type list starts empty.
        server.exec("INSERT INTO categories (company_id, category_name) VALUES (1, 'Aqua')");
        openCategory("Aqua");
        String empty = "Press on the button ADD to begin creating your Aqua Type.";
        waitUntil(() -> texts(screen()).contains(empty));
        waitUntil(() -> screen().findViewById(R.id.add_categorytype).isEnabled());

        addType("");
        // A blank name is refused with this toast.
        assertEquals("Please enter name", ShadowToast.getTextOfLatestToast());

        addType("Tilapia");
        waitUntil(() -> texts(screen()).contains("Tilapia"));
        assertEquals(1, server.num("SELECT COUNT(*) FROM category_types WHERE category_type_name = 'Tilapia'"));

        // Only Tilapia is listed, so the first delete button found is its own.
        screen().findViewById(R.id.delete_categorytype).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        waitUntil(() -> texts(screen()).contains(empty));
        assertFalse(texts(screen()).contains("Tilapia"));
        // The delete also removes the row from the stub server's database.
        assertEquals(0, server.num("SELECT COUNT(*) FROM category_types WHERE category_type_name = 'Tilapia'"));
    }
}
