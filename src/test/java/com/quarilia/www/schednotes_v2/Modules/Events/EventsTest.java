/*
 * Robolectric tests for the events calendar screen and the old-events list. They log in, open a
 * screen from the navigation menu, tap calendar days and dialog buttons, and then check toasts,
 * view visibility, the screen's per-day models and the rows stored by the test server. Calls to
 * open or findRosa fill the shared main and screen fields, so day, dialog and tapDay work only
 * after one of them has run. Dates are computed relative to today so that the seeded weekly call
 * day and yearly birthday land on known cells. Failures are injected through server.forced, which
 * maps a request path to a status and a body, and server.hits counts the requests made to each
 * path.
 */
package com.quarilia.www.schednotes_v2.Modules.Events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.applandeo.materialcalendarview.CalendarView;
import com.quarilia.www.schednotes_v2.AppHarness;
import com.quarilia.www.schednotes_v2.Main;
import com.quarilia.www.schednotes_v2.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

public class EventsTest extends AppHarness {

    private Main main;
    private Event_main screen;

    /**
     * Running the pending transactions makes the new fragment findable at once, so
     * findFragmentById does not return the screen that was shown before.
     */
    private Spinner open(String user, String password) throws Exception {
        main = loginAs(user, password);
        shadowOf(main).clickMenuItem(R.id.nav_events);
        main.getSupportFragmentManager().executePendingTransactions();
        screen = (Event_main) main.getSupportFragmentManager().findFragmentById(R.id.container);
        final Spinner picker = screen.getView().findViewById(R.id.spinner_salesman);
        // Either condition ends the wait. For an admin it is the salesman list filling the
        // spinner; for a salesman who sees only their own events it is the calendar models
        // arriving directly.
        waitUntil(() -> picker.getCount() > 3 || screen.callday_models != null);
        return picker;
    }

    /** The admin picks Rosa (sales2: Cebu Layer Farm on Fridays, Luis Mendoza's birthday on 2 November) and taps Find. */
    private void findRosa() throws Exception {
        Spinner picker = open("admin", "admin123");
        // Index 3 is used only because the assertion below confirms which salesman it holds, so a
        // reordered list fails here rather than later.
        picker.setSelection(3);
        idle();
        assertEquals("Rosa Villanueva", picker.getSelectedItem());
        screen.getView().findViewById(R.id.btn_find).performClick();
        // callday_models stays null until the Find response has been processed, so this waits for
        // the calendar data.
        waitUntil(() -> screen.callday_models != null);
    }

    private Events_all_model day(Calendar c) {
        // check_if_exist takes year, day, month in that order and returns a negative index when no
        // model exists. The null that day returns lets tests assert that a date is empty.
        int i = screen.check_if_exist(c.get(Calendar.YEAR), c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH));
        return i < 0 ? null : screen.callday_models.get(i);
    }

    /** The last Friday up to today, or the first one after today. */
    private static Calendar friday(boolean past) {
        // For the past case the search starts tomorrow and steps back, so today counts when it is
        // a Friday. For the future case it starts today and steps forward, so today is skipped. On
        // a Friday, friday(true) is therefore today and friday(false) is a week later. On a
        // Wednesday they are the Friday before and the Friday two days ahead.
        Calendar c = fromToday(past ? 1 : 0);
        do c.add(Calendar.DATE, past ? -1 : 1); while (c.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY);
        return c;
    }

    private static Calendar nov2() {
        // Keeps the current year and time of day. Only the month and day are replaced, and the
        // fields are not recomputed until they are read.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MONTH, Calendar.NOVEMBER);
        c.set(Calendar.DAY_OF_MONTH, 2);
        return c;
    }

    private View dialog(String tag) {
        // The tag "dialog_" is the day dialog and "dialog_t" is the nested farm or add dialog
        // opened from it. Null means that dialog, or its view, is not there.
        androidx.fragment.app.Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        return f == null ? null : f.getView();
    }

    /** Taps a day, waits for its dialog's Birthday / Callday choice, and presses the button given (0 for none). */
    private View tapDay(Calendar c, int button) throws Exception {
        ((CalendarView) screen.getView().findViewById(R.id.calendarView)).performDayClick(c);
        // The selection layout appears only after the day's events have loaded, so a button
        // pressed earlier could act on an empty dialog.
        waitUntil(() -> dialog("dialog_") != null && dialog("dialog_").findViewById(R.id.layout_selection).isShown());
        if (button != 0) dialog("dialog_").findViewById(button).performClick();
        idle();
        return dialog("dialog_");
    }

    // ---- also used by ItineraryTest

    public static Calendar fromToday(int days) {
        // Keeps the current time of day. Negative days go back, for example fromToday(-1) is
        // yesterday.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return c;
    }

    public static String ymd(Calendar c) {
        // Uses the default locale and time zone. The yyyy-MM-dd form is both what the dialogs
        // display and what java.sql.Date.valueOf parses.
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    public static View find(View root, Predicate<View> p) {
        // Depth-first pre-order search: the root is tested before its children and the first match
        // wins. Views that are not ViewGroups have no children to visit, and null is returned when
        // nothing matches.
        if (p.test(root)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), p);
            if (v != null) return v;
        }
        return null;
    }

    public static View find(View root, String text) {
        // Requires the whole text to match exactly, so a label such as "Callday (1)" must be given
        // in full.
        return find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
    }

    public static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    public static void positionAt(double lat, double lon) {
        // Grants fine location, enables the GPS provider on the shadow LocationManager and
        // simulates a fix there, so the location code has a position to work with. Tests call it
        // before the screen that asks for location is opened.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
    }

    /** The app goes to the background: the system saves and parcels the activity's state (dialogs, their arguments). */
    public static void parcelState(Main main) {
        Bundle state = new Bundle();
        // Saves the activity's state the way the system does in the background. Writing the bundle
        // to a Parcel throws if any saved dialog argument cannot be parcelled, which fails the
        // test.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, state);
        Parcel.obtain().writeBundle(state);
    }

    @Test
    public void adminFindsSalesmanAndCalendarMarksHerBirthdaysAndCalldays() throws Exception {
        findRosa();
        // The next Friday has one call day from the farm's weekly schedule, and a counter of 1
        // means exactly one farm is due.
        assertEquals(1, day(friday(false)).getCall_day());
        assertEquals(1, day(friday(false)).getCall_day_counter());
        // 2 November of the current year carries one birthday with one contact.
        assertEquals(1, day(nov2()).getBirthday());
        assertEquals(1, day(nov2()).getB_day_counter());
        // only 2 November in each of the three years shown: Juan's contacts' birthdays are not Rosa's
        int birthdays = 0;
        for (Events_all_model m : screen.callday_models) birthdays += m.getBirthday();
        assertEquals(3, birthdays);
    }

    @Test
    public void tappingADayListsItsBirthdaysAndCalldayFarms() throws Exception {
        findRosa();
        // The birthday view must show the date label, the contact's name and their position.
        View d = tapDay(nov2(), R.id.btn_birthday);
        assertTrue(texts(d).containsAll(Arrays.asList("Birthday: " + ymd(nov2()), "Luis Mendoza", "Purchaser")));
        // The day dialog is closed first so that the next tap opens a fresh "dialog_".
        d.findViewById(R.id.btn_close).performClick();
        // Button 0 stops at the selection step, so the call day count on its button can be read
        // before choosing.
        d = tapDay(friday(false), 0);
        assertTrue(texts(d).contains("Callday (1)"));
        d.findViewById(R.id.btn_callday).performClick();
        idle();
        // Tapping the farm row opens the visit dialog, "dialog_t", for that farm.
        tap(d, "Cebu Layer Farm");
        // a future call day cannot be visited yet
        waitUntil(() -> "Can't save visit future event".equals(ShadowToast.getTextOfLatestToast()));
        // The save button is kept INVISIBLE, not GONE, on a future date.
        assertEquals(View.INVISIBLE, dialog("dialog_t").findViewById(R.id.btn_save).getVisibility());
    }

    @Test
    public void schedulingAFarmOnADateAddsItToThatDay() throws Exception {
        findRosa();
        // The day after the next Friday has no schedule, which the null check confirms before
        // anything is added.
        final Calendar saturday = friday(false);
        saturday.add(Calendar.DATE, 1);
        assertNull(day(saturday));
        tapDay(saturday, R.id.btn_add_callday);
        // The add dialog loads the assigned farms asynchronously, so the test waits until the row
        // is present.
        waitUntil(() -> dialog("dialog_t") != null && find(dialog("dialog_t"), "Cebu Layer Farm") != null);
        View add = dialog("dialog_t");
        tap(add, "Cebu Layer Farm");
        add.findViewById(R.id.btn_save).performClick();
        // A save with empty remarks is refused with a toast before any request is made.
        assertEquals("Please enter remarks", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.editText_remarks)).setText("Bring samples");
        add.findViewById(R.id.btn_save).performClick();
        waitUntil(() -> day(saturday) != null);
        assertEquals("Successfully save", ShadowToast.getTextOfLatestToast());
        // The row must exist in the server database for user 3 and customer 5 on that date.
        // java.sql.Date.valueOf parses the yyyy-MM-dd string that ymd produces.
        assertEquals(1, server.num("SELECT COUNT(*) FROM schedules WHERE user_id = 3 AND customer_id = 5 AND remarks = 'Bring samples'"
                + " AND scheduled_date = ?", java.sql.Date.valueOf(ymd(saturday))));
        // The newly created day model counts the one scheduled farm.
        assertEquals(1, day(saturday).getCall_day_counter());
        View d = tapDay(saturday, R.id.btn_callday);
        assertTrue(texts(d).containsAll(Arrays.asList("Callday: " + ymd(saturday), "Cebu Layer Farm", "Bring samples")));
        // The add dialog, and the day dialog holding that date's data, must survive being
        // parcelled.
        parcelState(main);
    }

    @Test
    public void recordingAVisitSavesItWithThePositionAndTheDayShowsVisited() throws Exception {
        // The position is set before opening so that a fix is already available when the visit
        // dialog asks for one.
        positionAt(10.25, 123.75);
        findRosa();
        // The past Friday is used because visits on future dates cannot be saved.
        final Calendar friday = friday(true);
        assertEquals(0, day(friday).getVisited_farm());
        tap(tapDay(friday, R.id.btn_callday), "Cebu Layer Farm");
        waitUntil(() -> dialog("dialog_t") != null && dialog("dialog_t").findViewById(R.id.layout_main).isShown());
        final View visit = dialog("dialog_t");
        // an empty remark is refused once the position is known
        waitUntil(() -> {
            // Save is pressed repeatedly until the remarks toast appears, because before a
            // position is known the same press does not give that refusal.
            visit.findViewById(R.id.btn_save).performClick();
            return "Please enter remarks".equals(ShadowToast.getTextOfLatestToast());
        });
        ((EditText) visit.findViewById(R.id.editText_remarks)).setText("Ordered feeds");
        visit.findViewById(R.id.btn_save).performClick();
        idle();
        // The save shows a confirmation alert, which is answered with its negative button. The
        // checks below show that the visit is still stored.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> day(friday).getVisited_farm() == 1);
        assertEquals("Successfully saved", ShadowToast.getTextOfLatestToast());
        // The position is stored as "lat,lon" text, built from the values given to positionAt.
        assertEquals("10.25,123.75", server.str("SELECT location FROM visits WHERE user_id = 3 AND customer_id = 5"
                + " AND selected = 'Callday' AND remarks = 'Ordered feeds' AND date_visit = ?", java.sql.Date.valueOf(ymd(friday))));
    }

    @Test
    public void withoutAPickTheCalendarAsksForAUser() throws Exception {
        // Without a pick, the spinner stays on its default entry.
        open("admin", "admin123");
        ((CalendarView) screen.getView().findViewById(R.id.calendarView)).performDayClick(fromToday(0));
        assertEquals("Please Select User", ShadowToast.getTextOfLatestToast());
        screen.getView().findViewById(R.id.btn_find).performClick();
        assertEquals("Please Select or Find User", ShadowToast.getTextOfLatestToast());
        // Both refusals happen before any day dialog is created.
        assertNull(dialog("dialog_"));
    }

    @Test
    public void salesmanWithoutItineraryRightSeesOwnEventsAtOnce() throws Exception {
        open("sales2", "sales234");
        // A salesman login hides the salesman picker and loads their own calendar, so open's wait
        // ends on callday_models.
        assertEquals(View.GONE, screen.getView().findViewById(R.id.lnr_salesman).getVisibility());
        assertEquals(1, day(friday(false)).getCall_day());
    }

    @Test
    public void oldEventsListShowsTheDatesNewestFirstAndFiltersByDate() throws Exception {
        // The list screen is opened directly, not through open, because it has no salesman picker.
        main = loginAs("admin", "admin123");
        shadowOf(main).clickMenuItem(R.id.nav_events_list);
        idle();
        final View list = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        waitUntil(() -> dates(list).size() > 1);
        // Dates are compared as quoted yyyy-MM-dd strings, whose string order matches date order,
        // so first greater than second means newest first.
        assertTrue(dates(list).get(0).compareTo(dates(list).get(1)) > 0);
        // The first four characters of today's date are the current year, which the filtered date
        // must carry.
        String y = ymd(fromToday(0)).substring(0, 4);
        View decor = main.getWindow().getDecorView();
        decor.findViewById(R.id.action_search).performClick();
        idle();
        ((SearchView) find(decor, v -> v instanceof SearchView)).setQuery("-08-15", false);
        waitUntil(() -> dates(list).equals(Collections.singletonList("\"" + y + "-08-15\"")));
        assertTrue(texts(list).contains("Secretary: Nina Garcia"));
    }

    private void waitForToast(String text) throws Exception {
        // The toast record is reset after the match so that a later wait for the same text cannot
        // be satisfied by this toast.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    @Test
    public void failedLoadsEndTheLoadingOnceAndSaySo() throws Exception {
        Spinner picker = open("admin", "admin123");
        picker.setSelection(3);
        idle();
        // Forces the events request behind Find to fail with status 500.
        server.forced.put("events/get_all_events5.php", new Object[]{500, ""});
        screen.getView().findViewById(R.id.btn_find).performClick();
        waitForToast(app().getString(R.string.volley_error));
        // Even after the failure the loading layout is hidden, not left spinning.
        assertEquals(View.GONE, screen.getView().findViewById(R.id.layout_loading).getVisibility());
        server.forced.put("events/get_salesman.php", new Object[]{500, ""});
        // Reopening the events screen while the salesman list is forced to fail shows the screen's
        // own failure toast.
        shadowOf(main).clickMenuItem(R.id.nav_events);
        waitForToast("Failed to load something went wrong");
        View events = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertEquals(View.GONE, events.findViewById(R.id.loading_main).getVisibility());
        // One hit in total: the failed Find was not retried, and the reopened screen made no
        // events request after its salesman list failed.
        assertEquals(1, (int) server.hits.get("events/get_all_events5.php"));
    }

    @Test
    public void dayDialogsShowAFailedOrUnreadableLoadInsteadOfRetrying() throws Exception {
        findRosa();
        CalendarView calendar = screen.getView().findViewById(R.id.calendarView);
        // A server error for the day fetch shows the error toast, and the dialog's progress bar is
        // hidden.
        server.forced.put("events/fetch_selected_events3.php", new Object[]{500, ""});
        calendar.performDayClick(friday(true));
        waitForToast(app().getString(R.string.volley_error));
        assertEquals(View.GONE, dialog("dialog_").findViewById(R.id.progressBar6).getVisibility());
        // A 200 reply with an empty JSON object is also treated as a failure. The dialog shows the
        // same toast and hides the selection layout.
        server.forced.put("events/fetch_selected_events3.php", new Object[]{200, "{}"});
        calendar.performDayClick(friday(true));
        waitForToast(app().getString(R.string.volley_error));
        assertEquals(View.GONE, dialog("dialog_").findViewById(R.id.layout_selection).getVisibility());
        // Two hits, one for each tap, which shows that neither failure triggered a retry.
        assertEquals(2, (int) server.hits.get("events/fetch_selected_events3.php"));
        server.forced.clear();

        // The visited-farm lookup behind a farm row fails, so the visit dialog must end its
        // loading.
        server.forced.put("events/get_visited_farm.php", new Object[]{500, ""});
        tap(tapDay(friday(true), R.id.btn_callday), "Cebu Layer Farm");
        waitForToast(app().getString(R.string.volley_error));
        assertEquals(View.GONE, dialog("dialog_t").findViewById(R.id.loading_main).getVisibility());
        assertEquals(1, (int) server.hits.get("events/get_visited_farm.php"));
        dialog("dialog_t").findViewById(R.id.btn_close).performClick();

        // An empty reply for the assigned farms leaves the farm picker hidden.
        server.forced.put("events/get_assigned_farms2.php", new Object[]{200, "{}"});
        tapDay(friday(true), R.id.btn_add_callday);
        waitForToast(app().getString(R.string.volley_error));
        assertEquals(View.GONE, dialog("dialog_t").findViewById(R.id.customer_select_layout).getVisibility());
        server.forced.put("events/get_assigned_farms2.php", new Object[]{500, ""});
        // The day dialog is still open, so its add button is pressed again, this time against a
        // 500.
        dialog("dialog_").findViewById(R.id.btn_add_callday).performClick();
        waitForToast(app().getString(R.string.volley_error));
        assertEquals(View.GONE, dialog("dialog_t").findViewById(R.id.loading_main).getVisibility());
        // Two hits for the two presses, with no retries.
        assertEquals(2, (int) server.hits.get("events/get_assigned_farms2.php"));
    }

    @Test
    public void aVisitedFarmWhoseImageFailsIsShownOnce() throws Exception {
        // Seeds a stored visit for this user and farm on the past Friday, so the visit dialog
        // shows a saved visit, including its image.
        server.exec("INSERT INTO visits (company_id, user_id, customer_id, selected, date_visit, remarks, location)"
                + " VALUES (1, 3, 5, 'Callday', ?, 'Ordered feeds', '10.25,123.75')", java.sql.Date.valueOf(ymd(friday(true))));
        // The image request is forced to 404 while the visit's text must still appear.
        server.forced.put("images/layer.png", new Object[]{404, ""});
        findRosa();
        tap(tapDay(friday(true), R.id.btn_callday), "Cebu Layer Farm");
        waitForToast(app().getString(R.string.volley_error));
        assertTrue(texts(dialog("dialog_t")).contains("Ordered feeds"));
        // A single request for the image shows that a failed image is not requested again.
        assertEquals(1, (int) server.hits.get("images/layer.png"));
    }

    @Test
    public void theVisitDialogEndsItsLocationUpdates() throws Exception {
        // Permission and provider are enabled but no fix is simulated, so the dialog keeps waiting
        // with a listener registered.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        findRosa();
        // closed before any fix
        View day = tapDay(friday(true), R.id.btn_callday);
        tap(day, "Cebu Layer Farm");
        // The visit dialog registers its listener asynchronously, so the test waits for it before
        // closing.
        waitUntil(() -> !shadowOf(lm).getLocationUpdateListeners().isEmpty());
        dialog("dialog_t").findViewById(R.id.btn_close).performClick();
        idle();
        // Closing the dialog removes the listener.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        // a fix that no address matches (the geocoder here knows none)
        positionAt(10.25, 123.75);
        tap(day, "Cebu Layer Farm");
        waitUntil(() -> dialog("dialog_t") != null && texts(dialog("dialog_t")).contains("Done getting location."));
        // After the fix has been handled, "Done getting location." is shown and no listener
        // remains.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void calldaysOnOneDateAddUpAndAFifthWeekdayStaysInItsMonth() throws Exception {
        // Adds a second farm for the same user, with a schedule on the next Friday, alongside the
        // seeded weekly farm.
        long farm = server.insert("INSERT INTO customers (company_id, branch_id, user_id, farm_name) VALUES (1, 4, 3, 'Mactan Farm')");
        server.exec("INSERT INTO schedules (company_id, user_id, customer_id, scheduled_date, remarks) VALUES (1, 3, ?, ?, 'Check stock')",
                farm, java.sql.Date.valueOf(ymd(friday(false))));
        findRosa();
        // Both farms fall on that Friday, so the counter adds them up to 2.
        assertEquals(2, day(friday(false)).getCall_day_counter());
        server.exec("DELETE FROM schedules WHERE customer_id = ?", farm);
        // Clears the weekly call day of farm 5 and gives it a fifth-Friday frequency instead.
        server.exec("UPDATE customers SET call_day = '', call_day_frequency = '5th,Friday' WHERE customer_id = 5");
        // The old list reference is kept so that the wait ends when Find has replaced it,
        // comparing by identity.
        final List<Events_all_model> before = screen.callday_models;
        screen.getView().findViewById(R.id.btn_find).performClick();
        waitUntil(() -> screen.callday_models != before);
        int calldays = 0;
        for (Events_all_model m : screen.callday_models) {
            if (m.getCall_day() == 1) {
                // A fifth Friday can only fall on day 29, 30 or 31, so every marked day must be
                // past the 28th and so stays in its own month. The message prints month plus one,
                // so the date is readable when a check fails.
                assertTrue(m.getYear() + "-" + (m.getMonth() + 1) + "-" + m.getDay(), m.getDay() > 28);
                calldays++;
            }
        }
        // More than 8 marked days shows that the rule produced a day in many months of the loaded
        // range, not just a few.
        assertTrue(calldays > 8);
    }

    @Test
    public void oldEventsListShowsAFailedLoadAndRetriesOnTap() throws Exception {
        // The list request fails first, so the screen shows its error row.
        server.forced.put("events_schednotes2.php", new Object[]{500, ""});
        main = loginAs("admin", "admin123");
        shadowOf(main).clickMenuItem(R.id.nav_events_list);
        idle();
        final View list = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        waitUntil(() -> texts(list).contains("Connection Error, please try again."));
        // The loading view is hidden once the error row is shown.
        assertEquals(View.GONE, list.findViewById(R.id.loading_).getVisibility());
        server.forced.clear();
        // The forced failure is cleared before the tap, so tapping the error row retries and loads
        // the dates.
        tap(list, "Connection Error, please try again.");
        waitUntil(() -> dates(list).size() > 1);
    }

    private static List<String> dates(View list) {
        List<String> d = new ArrayList<>();
        // Date headers are the rows whose text starts with a double quote. Other rows hold details
        // such as the secretary line.
        for (String t : texts(list)) if (t.startsWith("\"")) d.add(t);
        return d;
    }
}
