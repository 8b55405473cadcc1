/*
 * Tests the customer add and edit form reached from the Customer menu, each test logging in as
 * sales1 or admin. Helpers find views by the text they show, tap the nearest clickable parent,
 * fill fields, pick dates and spinner items, and submit. form() waits until the form in
 * R.id.container has its branch list and has finished loading categories and profiles, before a
 * test reads or writes it. Results are checked in toasts, on the screen, and in the server's
 * tables through row, rows, str and num. Failures are produced by putting replies into
 * server.forced.
 */
package com.quarilia.www.schednotes_v2.Modules.Customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.quarilia.www.schednotes_v2.AppHarness;
import com.quarilia.www.schednotes_v2.Main;
import com.quarilia.www.schednotes_v2.Modules.Customer.Customer_Add.Customer_add_main;
import com.quarilia.www.schednotes_v2.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

// a phone tall enough to show every seeded row of the pickers
@Config(qualifiers = "w411dp-h891dp")
public class CustomerFormTest extends AppHarness {

    /**
     * Kept between helper calls, so a second openCustomer or openAddForm in the same test reuses
     * the logged-in activity instead of logging in again.
     */
    Main main;

    Fragment screen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @SuppressWarnings("unchecked")
    <T extends View> T v(int id) {
        // Unchecked cast: asking for the wrong view type fails with ClassCastException where the
        // result is used.
        return (T) screen().getView().findViewById(id);
    }

    View dialog(String tag) {
        // The tag names a dialog fragment that is showing; a tag not yet added gives a
        // NullPointerException here.
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    /**
     * Matches the whole text exactly, depth-first, skipping subtrees that are not VISIBLE, and
     * returns the first hit in child order. A null start returns null, so callers may pass a view
     * that does not exist yet.
     */
    static View find(View v, String text) {
        if (v == null || v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** Taps the view showing the text, or its nearest clickable parent. */
    static void tap(View root, String text) {
        // Climbs from the matched text to the first clickable ancestor. A text missing from root
        // gives a NullPointerException on the next line.
        View v = find(root, text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    void say(int id, String text) {
        ((EditText) v(id)).setText(text);
    }

    /**
     * Reads the toast straight after the click, so it only suits checks the form makes before
     * sending any request.
     */
    String submit() {
        v(R.id.btn_submit).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    void submitAndSee(String toast) throws Exception {
        v(R.id.btn_submit).performClick();
        // Waits for this exact text. If the same text is already the latest toast, the wait ends
        // at once.
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The form in R.id.container, with a view other than old, once its requests have answered. */
    Customer_add_main form(View old) throws Exception {
        // A branch spinner count above 1 means the list has arrived past its first entry. Passing
        // the previous view as old makes this wait for a rebuilt form after a save.
        waitUntil(() -> screen() instanceof Customer_add_main && screen().getView() != old && v(R.id.layout_content).isShown()
                && ((Spinner) v(R.id.myspinner_branch)).getCount() > 1
                && !v(R.id.loading_category_type).isShown() && !v(R.id.loading_profile).isShown());
        return (Customer_add_main) screen();
    }

    /** Customer menu, Luzon, Region III, the province, then the farm's row: the edit form. */
    void openCustomer(String user, String password, String province, String farm) throws Exception {
        // Null credentials are only safe to pass once main exists, because a login happens only
        // when main is null.
        if (main == null) main = loginAs(user, password);
        shadowOf(main).clickMenuItem(R.id.nav_customer);
        idle();
        for (String row : new String[]{"Luzon", "Region III", province, farm}) {
            // Each level of the list comes from the server, so the row is waited for before it is
            // tapped, matched by its exact text.
            waitUntil(() -> screen().getView() != null && find(screen().getView(), row) != null);
            tap(screen().getView(), row);
        }
        form(null);
    }

    void openAddForm(String user, String password) throws Exception {
        if (main == null) main = loginAs(user, password);
        shadowOf(main).clickMenuItem(R.id.nav_customer);
        idle();
        waitUntil(() -> v(R.id.add_customer).isShown());
        v(R.id.add_customer).performClick();
        // Runs the transaction without idling the looper, so a test can submit before the branch
        // and category replies are handled.
        main.getSupportFragmentManager().executePendingTransactions(); // the form, its requests not answered yet
    }

    void select(Spinner s, String item) {
        // Every matching position is selected in turn, so the last match wins; an absent item
        // leaves the selection as it was.
        for (int i = 0; i < s.getCount(); i++) if (s.getItemAtPosition(i).equals(item)) s.setSelection(i);
        idle();
    }

    static void pickDate(int year, int month, int day) {
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from zero, so pickDate(1980, 0, 5) becomes 1980-01-05 in
        // the field and the table.
        d.updateDate(year, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    void confirmUpdate(String toast) throws Exception {
        v(R.id.btn_submit).performClick();
        // The update asks for confirmation, and in this form the negative button is the one that
        // goes ahead, as the toast waited for shows.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void addedCustomerIsListedInItsProvinceAndOpensWithWhatWasTyped() throws Exception {
        openAddForm("sales1", "sales123");
        form(null);
        say(R.id.infarm_name, "Lucky Hen Farm");
        say(R.id.incustomer_name, "Rosa Lim");
        v(R.id.owner_birth).performClick();
        idle();
        pickDate(1980, 0, 5);
        select(v(R.id.myspinner_branch), "Pampanga Branch");
        v(R.id.chck_visit).performClick();
        say(R.id.invisit_farm, "14");
        submitAndSee("Successfully Saved");
        // Columns in select order: branch 2 for Pampanga Branch, the typed name and date, a visit
        // interval of 14, status 1 for the ticked visit box, and status_location 1.
        assertEquals("2|Rosa Lim|1980-01-05|14|1|1", String.join("|", server.row("SELECT branch_id, customer_name, dob_owner,"
                + " visit_counter, visit_or_callday_status, status_location FROM customers WHERE farm_name = 'Lucky Hen Farm'")
                .values().toArray(new String[0])));

        // Null credentials reuse the logged-in main; the new farm is found under the province of
        // its branch.
        openCustomer(null, null, "Pampanga", "Lucky Hen Farm");
        assertEquals("Lucky Hen Farm", ((EditText) v(R.id.infarm_name)).getText().toString());
        assertEquals("Rosa Lim", ((EditText) v(R.id.incustomer_name)).getText().toString());
        assertEquals("1980-01-05", ((EditText) v(R.id.owner_birth)).getText().toString());
        assertEquals("Pampanga Branch", ((Spinner) v(R.id.myspinner_branch)).getSelectedItem());
        assertTrue(((Checkable) v(R.id.chck_visit)).isChecked());
        assertEquals("14", ((EditText) v(R.id.invisit_farm)).getText().toString());
        // A customer that already exists shows Update on the submit button.
        assertEquals("Update", ((TextView) v(R.id.btn_submit)).getText().toString());
    }

    @Test
    public void eachValidationMessageStopsTheSave() throws Exception {
        openAddForm("sales1", "sales123");
        // Each submit shows only the first check that fails, so the messages come one at a time as
        // the fields are filled.
        assertEquals("Please enter farm or owner name", submit());
        // A farm name of spaces only is allowed once an owner name is given, so either name is
        // enough.
        say(R.id.infarm_name, "  ");
        say(R.id.incustomer_name, "Ben Uy");
        // Before the branch reply arrives no branch can be chosen, so the same message appears.
        assertEquals("Please select location", submit()); // before the branch list has come, too
        form(null);
        assertEquals("Please select location", submit());
        select(v(R.id.myspinner_branch), "Bulacan Branch");
        v(R.id.chck_visit).performClick();
        assertEquals("Please enter Visit interval", submit());
        v(R.id.chck_callday).performClick();
        assertEquals("Please select callday", submit());
        // The table still holds 7 rows, so none of the refused submits saved anything.
        assertEquals(7, server.num("SELECT COUNT(*) FROM customers"));
    }

    @Test
    public void editingLoadsAndSavesFieldsCategoriesAndProfiles() throws Exception {
        openCustomer("sales1", "sales123", "Pampanga", "Santo Niño Farm");
        assertEquals("José Dela Peña", ((EditText) v(R.id.incustomer_name)).getText().toString());
        assertEquals("1970-05-12", ((EditText) v(R.id.owner_birth)).getText().toString());
        // rb_1 and Monday come from the stored schedule; the update below keeps
        // visit_or_callday_status at 2.
        assertTrue(((Checkable) v(R.id.rb_1)).isChecked());
        assertEquals("Monday", ((Spinner) v(R.id.myspinner_callday)).getSelectedItem());
        List<String> seen = texts(screen().getView());
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("Broiler", "20000", "Carlo Ramos", "Vet", "Elena Bautista")));
        // sales1 does not see the lock row; the admin test uses it.
        assertFalse(v(R.id.lock_layout).isShown());

        say(R.id.incontact_person, "Carmen Reyes");
        v(R.id.txt_category_type).performClick();
        idle();
        tap(dialog("dialog_type"), "Hog");
        // After Done, the new Hog row's population field sits beside its name in the category
        // list, so it is reached through the parent of the name view.
        tap(dialog("dialog_type"), "Done");
        ((EditText) ((View) find(v(R.id.recycler_farmtype), "Hog").getParent()).findViewById(R.id.editText_population)).setText("300");
        v(R.id.txt_profile).performClick();
        idle();
        tap(dialog("dialog_type"), "Nina Garcia");
        tap(dialog("dialog_type"), "Carlo Ramos");
        // Cancel closes the picker, but the ticks made are still saved, as the profile ids
        // asserted below show.
        tap(dialog("dialog_type"), "Cancel");
        confirmUpdate("Successfully update");

        assertEquals("Carmen Reyes|1970-05-12|Monday|2", String.join("|", server.row("SELECT contact_person, dob_owner, call_day,"
                + " visit_or_callday_status FROM customers WHERE customer_id = 1").values().toArray(new String[0])));
        // ORDER BY n makes the text stable: Broiler keeps 20000 and Hog gets the typed 300.
        assertEquals("[{n=Broiler, p=20000}, {n=Hog, p=300}]", server.rows("SELECT t.category_type_name AS n, c.population AS p"
                + " FROM customer_categories c JOIN category_types t ON t.category_type_id = c.category_type_id"
                + " WHERE c.customer_id = 1 ORDER BY n").toString());
        assertEquals("[{profile_id=2}, {profile_id=3}]", server.rows("SELECT profile_id FROM customer_profiles WHERE customer_id = 1"
                + " ORDER BY profile_id").toString());
    }

    @Test
    public void aNewCustomerCarriesNoBirthdayOrScheduleOfTheOneOpenedBefore() throws Exception {
        openCustomer("sales1", "sales123", "Pampanga", "Santo Niño Farm");
        // Opening the add form after an edit checks that nothing is carried over: the saved row
        // has 0000-00-00, an empty status and a frequency of 0.
        openAddForm(null, null);
        form(null);
        say(R.id.infarm_name, "Plain Farm");
        select(v(R.id.myspinner_branch), "Bulacan Branch");
        submitAndSee("Successfully Saved");
        assertEquals("0000-00-00||0", String.join("|", server.row("SELECT dob_owner, visit_or_callday_status, call_day_frequency"
                + " FROM customers WHERE farm_name = 'Plain Farm'").values().toArray(new String[0])));
    }

    @Test
    public void adminLocksAndUnlocksTheLocationAndASaveKeepsTheLock() throws Exception {
        openCustomer("admin", "admin123", "Pampanga", "Santo Niño Farm");
        // The label comes from status_location; a tap on tap_layout switches it on the server and
        // reports the result in a toast.
        assertEquals("Location Unlocked", ((TextView) v(R.id.lock_text)).getText().toString());
        v(R.id.tap_layout).performClick();
        waitUntil(() -> "Successfully locked.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Location Locked", ((TextView) v(R.id.lock_text)).getText().toString());
        assertFalse(v(R.id.btn_getlocation).isEnabled());
        assertEquals("0", server.str("SELECT status_location FROM customers WHERE customer_id = 1"));

        // The current view is kept so that form(old) can wait for the form to be rebuilt after the
        // update.
        View old = screen().getView();
        confirmUpdate("Successfully update");
        form(old);
        // The update sent 0 again, so saving the form did not undo the lock.
        assertEquals("0", server.str("SELECT status_location FROM customers WHERE customer_id = 1"));
        assertEquals("Location Locked", ((TextView) v(R.id.lock_text)).getText().toString());

        v(R.id.tap_layout).performClick();
        waitUntil(() -> "Successfully unlocked.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(v(R.id.btn_getlocation).isEnabled());
        assertEquals("1", server.str("SELECT status_location FROM customers WHERE customer_id = 1"));
    }

    /**
     * Fills the add-profile dialog with the name, a birthday of 1985-02-20 (month 1 is February)
     * and a contact number, then saves and waits for the given toast.
     */
    void addProfile(String name, String toast) throws Exception {
        View add = dialog("profile_add");
        ((EditText) add.findViewById(R.id.edtText_name)).setText(name);
        add.findViewById(R.id.edtText_birthday).performClick();
        idle();
        pickDate(1985, 1, 20);
        ((EditText) add.findViewById(R.id.edtText_contact)).setText("09171112233");
        add.findViewById(R.id.btn_save).performClick();
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    View pickerRow(String name, String type) {
        ViewGroup list = dialog("dialog_type").findViewById(R.id.recyclerView);
        // Loops with no bound until a row's texts are exactly [name, type]. With no match,
        // getChildAt returns null and texts throws.
        for (int i = 0; ; i++) if (texts(list.getChildAt(i)).equals(Arrays.asList(name, type))) return list.getChildAt(i);
    }

    @Test
    public void aProfileAddedOfATypeShowsInThePickerAndADuplicateIsRefused() throws Exception {
        openCustomer("sales1", "sales123", "Pampanga", "Santo Niño Farm");
        v(R.id.txt_profile).performClick();
        idle();
        // A long press on a Secretary row opens the add dialog for that profile type.
        pickerRow("Nina Garcia", "Secretary").performLongClick();
        idle();
        addProfile("Carlo Ramos", "Successfully saved"); // a Secretary named like the Vet
        // profile_id > 4 selects the newly added row; its type 2 and birthday come from the
        // pressed row and the picked date.
        assertEquals("2|1985-02-20", String.join("|", server.row("SELECT profile_type_id, birthday FROM profiles"
                + " WHERE person_name = 'Carlo Ramos' AND profile_id > 4").values().toArray(new String[0])));
        // The same name and type again is refused with the name in the message, and the count
        // stays at 2: the Vet and the new Secretary.
        addProfile("Carlo Ramos", "Duplicate Carlo Ramos");
        assertEquals(2, server.num("SELECT COUNT(*) FROM profiles WHERE person_name = 'Carlo Ramos'"));

        tap(dialog("profile_add"), "Cancel");
        tap(dialog("dialog_type"), "Cancel");
        // Both dialogs are closed, and form(null) waits for loading to settle before the picker is
        // opened again.
        form(null);
        v(R.id.txt_profile).performClick();
        idle();
        // ticking the new one and unticking the saved one of the same name keeps the new one only
        pickerRow("Carlo Ramos", "Secretary").performClick();
        idle();
        pickerRow("Carlo Ramos", "Vet").performClick();
        tap(dialog("dialog_type"), "Cancel");
        // The list shows each name followed by its type; the Vet is gone and the new Secretary
        // takes its place.
        assertEquals(Arrays.asList("Carlo Ramos", "Secretary", "Elena Bautista", "Nutritionist"), texts(v(R.id.recycler_profile)));
    }

    /** The form in R.id.container still shows this view, with this field as typed. */
    void kept(View view, int id, String typed) {
        // Five idle rounds give any late reply a chance to reload or replace the form before it is
        // checked.
        for (int i = 0; i < 5; i++) idle();
        assertTrue(screen().getView() == view);
        assertEquals(typed, ((EditText) v(id)).getText().toString());
    }

    @Test
    public void aSaveTheServerRefusesKeepsTheFormAsTyped() throws Exception {
        openAddForm("sales1", "sales123");
        form(null);
        say(R.id.infarm_name, "Sunny Farm");
        select(v(R.id.myspinner_branch), "Pampanga Branch");
        // A 200 reply whose body is 'failed' is shown as the toast, and the form must stay as it
        // was.
        server.forced.put("customer/add_customer4.php", new Object[]{200, "failed"});
        View form = screen().getView();
        submitAndSee("failed");
        kept(form, R.id.infarm_name, "Sunny Farm");

        openCustomer(null, null, "Pampanga", "Santo Niño Farm");
        say(R.id.incontact_person, "Carmen Reyes");
        server.forced.put("customer/add_customer4.php", new Object[]{200, "not saved"});
        form = screen().getView();
        confirmUpdate("not saved");
        kept(form, R.id.incontact_person, "Carmen Reyes");
    }

    @Test
    public void listsThatFailToLoadAreToldAndNotResent() throws Exception {
        // paths[0] is the branch list the add form loads; the others load with the edit form or
        // when the lock is tapped.
        String[] paths = {"customer/get_branch.php", "customer/get_category.php", "profile_type/fetch_all_profile.php",
                "users/get_previleges_module.php", "customer/set_CustomerLocationLock3.php"};
        server.forced.put(paths[0], new Object[]{500, ""});
        openAddForm("admin", "admin123");
        waitUntil(() -> app().getString(R.string.volley_error).equals(ShadowToast.getTextOfLatestToast()));
        // Extra rounds with real sleeps give a retry time to reach the server, and server.hits
        // must still show a single request.
        for (int i = 0; i < 10; i++, Thread.sleep(20)) idle();
        assertEquals(Integer.valueOf(1), server.hits.get(paths[0]));
        // The location spinner must stop even though its list failed.
        assertFalse(v(R.id.loading_location).isShown());
        server.forced.remove(paths[0]);

        for (int i = 1; i < paths.length; i++) server.forced.put(paths[i], new Object[]{500, ""});
        openCustomer(null, null, "Pampanga", "Santo Niño Farm"); // the category and profile spinners go
        v(R.id.tap_layout).performClick();
        // Waits until the lock request has left its loading state.
        waitUntil(() -> !v(R.id.loading_lock).isShown() && v(R.id.tap_layout).isShown());
        for (int i = 0; i < 10; i++, Thread.sleep(20)) idle();
        // Every failed list was requested exactly once.
        for (int i = 1; i < paths.length; i++) assertEquals(paths[i], Integer.valueOf(1), server.hits.get(paths[i]));
    }
}
