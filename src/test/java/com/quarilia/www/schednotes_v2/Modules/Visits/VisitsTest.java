/*
 * Checks the Visits screen for the sales1 login: farms with a visit interval listed with days left
 * in green or days overdue in red, the search box filtering them, marking a farm visited, and how
 * a failed load is shown and retried. Each test logs in, opens Visits from the navigation menu,
 * and waits for the rows before reading them with texts(). Some tests put a status and body for a
 * server path into server.forced first. The tests then check the screen, rows counted with
 * server.num, or request counts in server.hits.
 */
package com.quarilia.www.schednotes_v2.Modules.Visits;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quarilia.www.schednotes_v2.AppHarness;
import com.quarilia.www.schednotes_v2.Main;
import com.quarilia.www.schednotes_v2.R;

import org.junit.Test;

import java.util.Arrays;

public class VisitsTest extends AppHarness {

    /**
     * Set by each test's loginAs before open() is called, since open() clicks the menu of this
     * activity.
     */
    private Main main;

    /** Opens Visits from the menu and waits for its rows. */
    private RecyclerView open(final int rows) throws Exception {
        shadowOf(main).clickMenuItem(R.id.nav_visits);
        idle();
        final RecyclerView list = main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.result_search);
        // The wait is for exactly rows children, so a list that settles at another count never
        // meets the condition.
        waitUntil(() -> list.getChildCount() == rows);
        return list;
    }

    /**
     * The colour sits on the row's bg_ view, read as a ColorDrawable int.
     */
    private int colour(View row) {
        return ((ColorDrawable) row.findViewById(R.id.bg_).getBackground()).getColor();
    }

    /** Sales1's farms with a visit interval: Ana Cruz (every 7 days, last 9 days ago), Green Acres (14, 10). */
    @Test
    public void listShowsDaysLeftGreenAndOverdueRed() throws Exception {
        main = loginAs("sales1", "sales123");
        RecyclerView list = open(2);
        // Ana Cruz is due every 7 days and was last visited 9 days ago, so she is 9 − 7 = 2 days
        // overdue, shown as "days: 2" in red; Green Acres has 14 − 10 = 4 days left, in green.
        assertEquals(Arrays.asList("Ana Cruz", "days: 2", "Mark visited"), texts(list.getChildAt(0)));
        assertEquals(ContextCompat.getColor(app(), R.color.visits_red), colour(list.getChildAt(0)));
        assertEquals(Arrays.asList("Green Acres Poultry", "days: 4", "Mark visited"), texts(list.getChildAt(1)));
        assertEquals(ContextCompat.getColor(app(), R.color.visits_green), colour(list.getChildAt(1)));
    }

    @Test
    public void searchKeepsMatchingFarmsOrSaysNoResult() throws Exception {
        main = loginAs("sales1", "sales123");
        final RecyclerView list = open(2);
        View screen = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        EditText search = screen.findViewById(R.id.customer_search);
        final TextView message = screen.findViewById(R.id.null_result);
        // Upper-case "ACRES" still matches "Green Acres Poultry", so the filter is expected to
        // ignore case.
        search.setText("ACRES");
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("Green Acres Poultry", texts(list.getChildAt(0)).get(0));
        assertEquals(View.GONE, message.getVisibility());
        search.setText("zzz");
        // With no match, both the emptied list and the visible message are awaited together.
        waitUntil(() -> list.getChildCount() == 0 && message.getVisibility() == View.VISIBLE);
        assertEquals("No Result Found.", message.getText().toString());
    }

    @Test
    public void markingDueFarmVisitedStoresVisitAndResetsItsDays() throws Exception {
        main = loginAs("sales1", "sales123");
        final RecyclerView list = open(2);
        // Row 0 is Ana Cruz, the overdue farm; marking it visited should reset her days to the
        // full interval of 7 and turn the row green.
        list.getChildAt(0).findViewById(R.id.farm_loc).performClick();
        waitUntil(() -> texts(list.getChildAt(0)).contains("days: 7"));
        assertEquals(ContextCompat.getColor(app(), R.color.visits_green), colour(list.getChildAt(0)));
        // Exactly one visit row is expected for customer 4 by user 2, of kind 'Visit' and dated
        // today.
        assertEquals(1, server.num("SELECT COUNT(*) FROM visits WHERE customer_id = 4 AND user_id = 2 AND selected = 'Visit' AND date_visit = CURRENT_DATE"));

        // next load: the interval starts again, and a farm not due sends no second visit
        final RecyclerView again = open(2);
        // Ana Cruz moves to the second row. With 7 days left she now comes after Green Acres' 4,
        // whereas her 2 overdue days put her first before.
        waitUntil(() -> texts(again.getChildAt(1)).equals(Arrays.asList("Ana Cruz", "days: 7", "Mark visited")));
        again.getChildAt(1).findViewById(R.id.farm_loc).performClick();
        idle();
        // Still one visit for customer 4: clicking a farm that is not due must store nothing.
        assertEquals(1, server.num("SELECT COUNT(*) FROM visits WHERE customer_id = 4"));
    }

    @Test
    public void searchPassesOverAFarmWithoutAName() throws Exception {
        // The first entry has a null farm_name; status and counter arrive as strings.
        server.forced.put("visit_search3.php", new Object[]{200, "{\"search_farm\":[{\"farm_name\":null,\"status\":\"-2\",\"counter\":\"7\"},"
                + "{\"farm_name\":\"Green Acres Poultry\",\"status\":\"4\",\"counter\":\"14\"}]}"});
        main = loginAs("sales1", "sales123");
        // Both entries, including the unnamed one, give a row before any search is typed.
        final RecyclerView list = open(2);
        ((EditText) main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.customer_search)).setText("acres");
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("Green Acres Poultry", texts(list.getChildAt(0)).get(0));
    }

    @Test
    public void failedLoadsShowTheRetryViewAndATapLoadsAgain() throws Exception {
        main = loginAs("sales1", "sales123");
        // The failing reply is set only after login, so the login itself is unaffected.
        server.forced.put("visits/update_visits.php", new Object[]{500, ""});
        shadowOf(main).clickMenuItem(R.id.nav_visits);
        idle();
        View screen = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        final View retry = screen.findViewById(R.id.error_result);
        waitUntil(() -> retry.getVisibility() == View.VISIBLE);
        // The loading view must be hidden once the retry view shows.
        assertEquals(View.GONE, screen.findViewById(R.id.loading).getVisibility());
        // the update answers a status other than okay
        server.forced.put("visits/update_visits.php", new Object[]{200, "{\"response\":[{\"status\":\"failed\"}]}"});
        retry.performClick();
        waitUntil(() -> retry.getVisibility() == View.VISIBLE);
        // the update goes through, the list answers an error status
        server.forced.remove("visits/update_visits.php");
        server.forced.put("visit_search3.php", new Object[]{500, ""});
        // Now the update succeeds and only the list request fails, which must still end in the
        // retry view.
        retry.performClick();
        waitUntil(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.loading).getVisibility());
        server.forced.remove("visit_search3.php");
        retry.performClick();
        final RecyclerView list = screen.findViewById(R.id.result_search);
        waitUntil(() -> list.getChildCount() == 2);
        // Four update requests: the first load plus three retries. So every retry starts again
        // from the update, even the one where only the list had failed.
        assertEquals(4, (int) server.hits.get("visits/update_visits.php"));
    }

    @Test
    public void leavingVisitsBeforeItLoadsReleasesItsSearchReceiver() throws Exception {
        main = loginAs("sales1", "sales123");
        shadowOf(main).clickMenuItem(R.id.nav_visits);
        // executePendingTransactions commits the Visits fragment at once, so it is attached and
        // then replaced by the customer screen before the update's reply can arrive.
        main.getSupportFragmentManager().executePendingTransactions();
        shadowOf(main).clickMenuItem(R.id.nav_customer);
        main.getSupportFragmentManager().executePendingTransactions();
        // the update's reply comes after the screen was left
        waitUntil(() -> server.hits.get("visits/update_visits.php") != null);
        Thread.sleep(300);
        idle();
        // No receiver may remain for the search_isEmpty action once Visits is left, even though
        // its load had not finished.
        assertEquals(0, shadowOf(app()).getReceiversForIntent(new Intent("search_isEmpty")).size());
    }
}
