/*
 * Robolectric tests for the itinerary calendar. An admin picks a salesman, and the calendar marks
 * visit days with per-day counts. Tapping a past day lists that day's visits, the add dialog saves
 * a new visit with the simulated position, and failed loads end their loading with a single toast
 * and no retry. open fills the shared main and screen fields that counter and dialog read. Helpers
 * for dates, view search, tapping, position and state parcelling come from EventsTest.
 */
package com.quarilia.www.schednotes_v2.Modules.Itenerary_calendar;

import static com.quarilia.www.schednotes_v2.Modules.Events.EventsTest.find;
import static com.quarilia.www.schednotes_v2.Modules.Events.EventsTest.fromToday;
import static com.quarilia.www.schednotes_v2.Modules.Events.EventsTest.parcelState;
import static com.quarilia.www.schednotes_v2.Modules.Events.EventsTest.positionAt;
import static com.quarilia.www.schednotes_v2.Modules.Events.EventsTest.tap;
import static com.quarilia.www.schednotes_v2.Modules.Events.EventsTest.ymd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.applandeo.materialcalendarview.CalendarView;
import com.quarilia.www.schednotes_v2.AppHarness;
import com.quarilia.www.schednotes_v2.Main;
import com.quarilia.www.schednotes_v2.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

public class ItineraryTest extends AppHarness {

    private Main main;
    private Itenerary_Calendar screen;

    /**
     * Does not wait for the user list, so callers wait themselves. One test taps Find before the
     * list has loaded.
     */
    private Spinner open() throws Exception {
        main = loginAs("admin", "admin123");
        shadowOf(main).clickMenuItem(R.id.nav_itinerary);
        main.getSupportFragmentManager().executePendingTransactions();
        screen = (Itenerary_Calendar) main.getSupportFragmentManager().findFragmentById(R.id.container);
        return screen.getView().findViewById(R.id.spinner_salesman);
    }

    /** The admin picks Juan (sales1: visits 1 and 10 days ago, a birthday visit in 2024) and taps Find. */
    private void findJuan() throws Exception {
        final Spinner picker = open();
        waitUntil(() -> picker.getCount() > 3);
        // Index 2 is used only because the assertion below confirms which salesman it holds.
        picker.setSelection(2);
        idle();
        assertEquals("Juan Dela Cruz", picker.getSelectedItem());
        screen.getView().findViewById(R.id.btn_find).performClick();
        // The loading layout is hidden after both success and failure, so a forced failure also
        // ends this wait.
        waitUntil(() -> screen.getView().findViewById(R.id.layout_loading).getVisibility() == View.GONE);
    }

    private int counter(Calendar c) {
        // Returns 0 when no model exists for the date, so an unmarked day and a zero count read
        // the same.
        int i = screen.check_if_exist(c.get(Calendar.YEAR), c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH));
        return i < 0 ? 0 : screen.itenerary_calendar_models.get(i).getVisit_counter();
    }

    private View dialog(String tag) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        return f == null ? null : f.getView();
    }

    /** Taps yesterday and waits for its visit list. */
    private View tapYesterday() throws Exception {
        ((CalendarView) screen.getView().findViewById(R.id.calendarView)).performDayClick(fromToday(-1));
        // The list is ready once the farm visited yesterday appears.
        waitUntil(() -> dialog("dialog_") != null && find(dialog("dialog_"), "Santo Niño Farm") != null);
        return dialog("dialog_");
    }

    @Test
    public void adminFindsSalesmanAndCalendarMarksHisVisitDaysWithCounts() throws Exception {
        findJuan();
        assertEquals(1, counter(fromToday(-1)));
        assertEquals(1, counter(fromToday(-10)));
        Calendar birthdayVisit = Calendar.getInstance();
        birthdayVisit.set(2024, Calendar.AUGUST, 15);
        // A visit from years back is not counted on that date in the loaded calendar.
        assertEquals(0, counter(birthdayVisit));
    }

    @Test
    public void tappingAPastDayListsItsVisitsAndARowShowsTheSavedVisit() throws Exception {
        findJuan();
        View d = tapYesterday();
        // Each row shows the visit date label, the farm and its phone number.
        assertTrue(texts(d).containsAll(Arrays.asList("Visited Date: " + ymd(fromToday(-1)), "Santo Niño Farm", "09171234567")));
        tap(d, "Santo Niño Farm");
        waitUntil(() -> dialog("dialog_t") != null && texts(dialog("dialog_t")).contains("Ordered 50 bags"));
        assertTrue(texts(dialog("dialog_t")).contains("Santo Niño Farm"));
    }

    @Test
    public void addingAVisitOnAPastDayAddsItToThatDaysListAndCount() throws Exception {
        // The position is set first so that the add dialog has a fix when saving.
        positionAt(14.5, 120.75);
        findJuan();
        tapYesterday().findViewById(R.id.btn_add_event).performClick();
        waitUntil(() -> dialog("dialog_t") != null && find(dialog("dialog_t"), "Bulacan Hog Farm") != null);
        final View add = dialog("dialog_t");
        // the farm visited that day is not offered again
        assertFalse(texts(add).contains("Santo Niño Farm"));
        tap(add, "Bulacan Hog Farm");
        // Save is retried until the remarks toast appears, that is, until the position is known.
        waitUntil(() -> {
            add.findViewById(R.id.btn_save).performClick();
            return "Please enter remarks".equals(ShadowToast.getTextOfLatestToast());
        });
        ((EditText) add.findViewById(R.id.editText_remarks)).setText("Checked the pens");
        add.findViewById(R.id.btn_save).performClick();
        // The day's counter rises from 1 to 2 once the save has been processed.
        waitUntil(() -> counter(fromToday(-1)) == 2);
        assertEquals("Successfully saved", ShadowToast.getTextOfLatestToast());
        // The database computes yesterday itself with DATEADD, matching fromToday(-1) as long as
        // both use the same current date.
        assertEquals("14.5,120.75", server.str("SELECT location FROM visits WHERE user_id = 2 AND customer_id = 3"
                + " AND selected = 'Callday' AND remarks = 'Checked the pens' AND date_visit = DATEADD('DAY', -1, CURRENT_DATE)"));
        // The day is reopened to check that its list now includes the new farm.
        tapYesterday();
        waitUntil(() -> find(dialog("dialog_"), "Bulacan Hog Farm") != null);
        // the add dialog, holding the day's visits, survives the app going to the background
        dialog("dialog_").findViewById(R.id.btn_add_event).performClick();
        waitUntil(() -> dialog("dialog_t") != null);
        parcelState(main);
    }

    @Test
    public void aDayAfterTodayIsRefused() throws Exception {
        findJuan();
        ((CalendarView) screen.getView().findViewById(R.id.calendarView)).performDayClick(fromToday(1));
        // Future days are refused as soon as they are tapped, so no dialog is created.
        assertEquals("Cannot add event after the current date", ShadowToast.getTextOfLatestToast());
        idle();
        assertNull(dialog("dialog_"));
    }

    @Test
    public void findWithoutAUserSaysPleaseSelectUser() throws Exception {
        final Spinner picker = open();
        // tapped before the user list has loaded: no crash
        screen.getView().findViewById(R.id.btn_find).performClick();
        waitUntil(() -> picker.getCount() > 3);
        screen.getView().findViewById(R.id.btn_find).performClick();
        assertEquals("Please Select User", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedUserListEndsTheLoadingAndSaysSoOnce() throws Exception {
        // The salesman list is forced to fail as the screen opens.
        server.forced.put("events/get_salesman.php", new Object[]{500, ""});
        open();
        waitUntil(() -> screen.getView().findViewById(R.id.loading_main).getVisibility() == View.GONE);
        assertEquals(app().getString(R.string.volley_error), ShadowToast.getTextOfLatestToast());
        // One hit shows that the failed list is not retried.
        assertEquals(1, (int) server.hits.get("events/get_salesman.php"));
    }

    @Test
    public void failedVisitLoadsEndTheirLoadingAndSaySoOnceAndFindTriesAgain() throws Exception {
        // The visit load fails, yet findJuan still returns because its wait watches the loading
        // layout.
        server.forced.put("itenerary_calendar/get_test.php", new Object[]{500, ""});
        findJuan();
        assertEquals(app().getString(R.string.volley_error), ShadowToast.getTextOfLatestToast());
        assertEquals(1, (int) server.hits.get("itenerary_calendar/get_test.php"));
        // Removing the forced failure lets the next Find load the calendar.
        server.forced.remove("itenerary_calendar/get_test.php");
        screen.getView().findViewById(R.id.btn_find).performClick();
        waitUntil(() -> counter(fromToday(-1)) == 1);
        // the day's visit list fails too
        server.forced.put("itenerary_calendar/get_event_by_date.php", new Object[]{500, ""});
        ((CalendarView) screen.getView().findViewById(R.id.calendarView)).performDayClick(fromToday(-1));
        // The day's visit list also fails, and its own loading view is hidden.
        waitUntil(() -> dialog("dialog_") != null && dialog("dialog_").findViewById(R.id.loading_visit).getVisibility() == View.GONE);
        assertEquals(1, (int) server.hits.get("itenerary_calendar/get_event_by_date.php"));
    }
}
