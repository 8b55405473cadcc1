/*
 * Robolectric tests for the GPS-disabled and no-GPS reports, the salesman region report, and the
 * background worker and service that record GPS fixes and off times. Each report test logs in as
 * admin, opens the screen from the menu, picks a start and end date in date picker dialogs and a
 * user in the spinner, and taps Find. It then compares the texts of the result views with times
 * built by daysAgo to match the seeded data. The worker test builds WorkerParameters by hand and
 * runs doWork. It then creates timerService directly and drives the shadow LocationManager,
 * reading the rows that reach the two local SQLite helpers.
 */
package com.quarilia.www.schednotes_v2.Modules.GPS_Report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Spinner;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.quarilia.www.schednotes_v2.AppHarness;
import com.quarilia.www.schednotes_v2.Main;
import com.quarilia.www.schednotes_v2.R;
import com.quarilia.www.schednotes_v2.Sync_gps.GPS_Service.DatabaseHelper;
import com.quarilia.www.schednotes_v2.Sync_gps.GPS_Service.DatabaseHelper_off;
import com.quarilia.www.schednotes_v2.Sync_gps.GPS_Service.timerService;
import com.quarilia.www.schednotes_v2.work_manager.Work_manager_service_checker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executors;

public class ReportsTest extends AppHarness {

    /** The seed's GPS-off periods and locations lie on these days, at the given hour and minute. */
    private static Calendar daysAgo(int days, int hour, int minute) {
        // Keeps the current seconds and milliseconds, which shown never prints.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c;
    }

    private static String shown(Calendar c) {
        // 12-hour clock with an AM/PM marker in English, so 14:10 becomes "02:10 PM" whatever the
        // default locale is.
        return new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH).format(c.getTime());
    }

    private Main openGpsReport() throws Exception {
        Main main = loginAs("admin", "admin123");
        shadowOf(main).clickMenuItem(R.id.nav_gps_report);
        idle();
        final Spinner users = main.findViewById(R.id.gps_spinner);
        // Three entries mark the loaded user list, so the report cannot be used before it arrives.
        waitUntil(() -> users.getCount() == 3);
        return main;
    }

    private static void pickDate(Main main, int button, Calendar day) {
        // Opens the date dialog from the given button, then sets and confirms the date the way a
        // user would.
        main.findViewById(button).performClick();
        idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void find(Main main, int fromDaysAgo, int toDaysAgo, final int shownView) throws Exception {
        // Both dates are taken at midnight. The caller names the result view it expects to become
        // visible, since success and "no data" show different views.
        pickDate(main, R.id.start, daysAgo(fromDaysAgo, 0, 0));
        pickDate(main, R.id.end, daysAgo(toDaysAgo, 0, 0));
        main.findViewById(R.id.find).performClick();
        final View view = main.findViewById(shownView);
        waitUntil(() -> view.getVisibility() == View.VISIBLE);
    }

    private static List<String> texts(Main main, int id) {
        return AppHarness.texts(main.findViewById(id));
    }

    @Test
    public void gpsDisabledReportShowsTheSalesmansPeriodsAndViewListsEach() throws Exception {
        Main main = openGpsReport();
        ((Spinner) main.findViewById(R.id.gps_spinner)).setSelection(1); // Juan Dela Cruz, sales1
        idle();
        find(main, 2, 1, R.id.disabled_gps);
        // Two periods, 14:10 to 15:30 and 9:00 to 9:45, last 80 and 45 minutes. Together that is
        // 125 minutes, shown unpadded as hours:minutes:seconds, "2:5:0". First off comes from the
        // first period and last on from the last.
        assertEquals(Arrays.asList("First off:", shown(daysAgo(2, 14, 10)), "Last on:", shown(daysAgo(1, 9, 45)),
                "Total time off:", "2:5:0", "View 2 Report"), texts(main, R.id.disabled_gps));

        main.findViewById(R.id.view_all).performClick();
        final View list = main.findViewById(R.id.recyclerview_disabled_gps);
        // Three texts per period, so six texts mean both periods are listed.
        waitUntil(() -> list.getVisibility() == View.VISIBLE && texts(main, R.id.recyclerview_disabled_gps).size() == 6);
        assertEquals(Arrays.asList("Off Date: " + shown(daysAgo(2, 14, 10)), "On Date: " + shown(daysAgo(2, 15, 30)),
                "Total Time: 1:20:0", "Off Date: " + shown(daysAgo(1, 9, 0)), "On Date: " + shown(daysAgo(1, 9, 45)),
                "Total Time: 0:45:0"), texts(main, R.id.recyclerview_disabled_gps));

        // a range with no period: the epoch record the app takes as "no data"
        find(main, 10, 5, R.id.no_data);
        // The summary is hidden when the range has no period.
        assertEquals(View.GONE, main.findViewById(R.id.disabled_gps).getVisibility());
    }

    @Test
    public void noGpsReportListsTheGapsOrItsNoDataView() throws Exception {
        Main main = openGpsReport();
        // The menu toggle switches the screen to the no-GPS report, which the title confirms.
        shadowOf(main).clickMenuItem(R.id.menu_toggle);
        idle();
        assertEquals("No GPS Report", main.getTitle().toString());
        ((Spinner) main.findViewById(R.id.gps_spinner)).setSelection(1);
        idle();
        find(main, 1, 1, R.id.recyclerview_nogps);
        waitUntil(() -> texts(main, R.id.recyclerview_nogps).size() == 3);
        // A gap from 8:04 to 8:20 is shown as a plain minute count, 16.
        assertEquals(Arrays.asList("Location Date Before: " + shown(daysAgo(1, 8, 4)),
                "Location Date After: " + shown(daysAgo(1, 8, 20)), "Total Time: 16"),
                texts(main, R.id.recyclerview_nogps));

        // Two days ago has no gap, so the no-data view appears instead.
        find(main, 2, 2, R.id.nogps_no_data);
    }

    @Test
    public void findNeedsBothDatesAndAUser() throws Exception {
        Main main = openGpsReport();
        main.findViewById(R.id.find).performClick();
        // Missing dates are reported before a missing user.
        assertEquals("Please Select Date", ShadowToast.getTextOfLatestToast());

        pickDate(main, R.id.start, daysAgo(2, 0, 0));
        pickDate(main, R.id.end, daysAgo(1, 0, 0));
        main.findViewById(R.id.find).performClick();
        assertEquals("Please Select User", ShadowToast.getTextOfLatestToast());
        idle();
        // After a refused Find the loading view stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.disabled_loading).getVisibility());
    }

    @Test
    public void salesmanRegionReportFillsTheRegionsOfTheChosenIslandGroup() throws Exception {
        Main main = loginAs("admin", "admin123");
        shadowOf(main).clickMenuItem(R.id.nav_salesman_region_report);
        idle();
        final Spinner groups = main.findViewById(R.id.spinner_islandgroup);
        // The spinner holds four entries: the prompt and three island groups.
        waitUntil(() -> groups.getCount() == 4);
        assertEquals(Arrays.asList("Select Island Group", "Luzon", "Visayas", "Mindanao"), items(groups));

        // Passing false selects the group without animation. The region layout is shown once the
        // regions for that group have loaded.
        groups.setSelection(1, false);
        final View regions = main.findViewById(R.id.lnr_region);
        waitUntil(() -> regions.getVisibility() == View.VISIBLE);
        final Spinner region = main.findViewById(R.id.spinner_region);
        assertEquals(Arrays.asList("Select Region", "NCR", "Region III"), items(region));

        groups.setSelection(2, false);
        // Choosing another group replaces the region list, and the count of 2 marks that the new
        // list has arrived.
        waitUntil(() -> region.getCount() == 2);
        assertEquals(Arrays.asList("Select Region", "Region VII"), items(region));
    }

    @Test
    public void leavingTheRegionReportBeforeAFailedLoadAnswersIsSafe() throws Exception {
        Main main = loginAs("admin", "admin123");
        // Stopping the server makes the region request fail. The test leaves for the news feed
        // before that failure arrives.
        server.stop();
        shadowOf(main).clickMenuItem(R.id.nav_salesman_region_report);
        main.getSupportFragmentManager().executePendingTransactions();
        shadowOf(main).clickMenuItem(R.id.nav_newsfeed);
        main.getSupportFragmentManager().executePendingTransactions();
        // Sleeps and idles in turns for about a second, so the failed response is delivered after
        // the screen has been left.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals("News Feed", main.getTitle().toString());
        // The left screen must show no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    private static List<String> items(Spinner spinner) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            // String.valueOf turns each adapter item into its display text, and a null item
            // becomes "null".
            out.add(String.valueOf(spinner.getItemAtPosition(i)));
        }
        return out;
    }

    @Test
    public void workerStartsTheTimerServiceWhichStoresFixesAndGpsOffTimes() throws Exception {
        // built as WorkManager builds it
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Executors.newSingleThreadExecutor(), null, null, null, null);
        // doWork runs synchronously here, and the shadow application records the service it
        // starts.
        new Work_manager_service_checker(app(), params).doWork();
        assertEquals(timerService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The recorded start does not run the service, so it is built and created directly before
        // the fix is simulated.
        Robolectric.buildService(timerService.class).create();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(15.14);
        fix.setLongitude(120.58);
        // The fix is stamped at 8:00 today.
        fix.setTime(daysAgo(0, 8, 0).getTimeInMillis());
        shadowOf(lm).simulateLocation(fix);
        idle();
        Cursor c = new DatabaseHelper(app()).getReadableDatabase().rawQuery("SELECT lat, lon FROM gps_location", null);
        c.moveToFirst();
        // Exactly one row is stored, holding the fix's coordinates.
        assertEquals(Arrays.asList(1, 15.14, 120.58), Arrays.<Object>asList(c.getCount(), c.getDouble(0), c.getDouble(1)));

        // Disabling the provider records an off time. on_time stays null until GPS is turned back
        // on.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        idle();
        Cursor off = new DatabaseHelper_off(app()).getReadableDatabase().rawQuery("SELECT off_time, on_time FROM gps_off", null);
        off.moveToFirst();
        assertEquals(1, off.getCount());
        assertNull(off.getString(1));
    }
}
