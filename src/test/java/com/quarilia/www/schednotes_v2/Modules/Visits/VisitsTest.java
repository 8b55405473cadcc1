package com.quarilia.www.schednotes_v2.Modules.Visits;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

    private Main main;

    /** Opens Visits from the menu and waits for its rows. */
    private RecyclerView open(final int rows) throws Exception {
        shadowOf(main).clickMenuItem(R.id.nav_visits);
        idle();
        final RecyclerView list = main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.result_search);
        waitUntil(() -> list.getChildCount() == rows);
        return list;
    }

    private int colour(View row) {
        return ((ColorDrawable) row.findViewById(R.id.bg_).getBackground()).getColor();
    }

    /** Sales1's farms with a visit interval: Ana Cruz (every 7 days, last 9 days ago), Green Acres (14, 10). */
    @Test
    public void listShowsDaysLeftGreenAndOverdueRed() throws Exception {
        main = loginAs("sales1", "sales123");
        RecyclerView list = open(2);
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
        search.setText("ACRES");
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("Green Acres Poultry", texts(list.getChildAt(0)).get(0));
        assertEquals(View.GONE, message.getVisibility());
        search.setText("zzz");
        waitUntil(() -> list.getChildCount() == 0 && message.getVisibility() == View.VISIBLE);
        assertEquals("No Result Found.", message.getText().toString());
    }

    @Test
    public void markingDueFarmVisitedStoresVisitAndResetsItsDays() throws Exception {
        main = loginAs("sales1", "sales123");
        final RecyclerView list = open(2);
        list.getChildAt(0).findViewById(R.id.farm_loc).performClick();
        waitUntil(() -> texts(list.getChildAt(0)).contains("days: 7"));
        assertEquals(ContextCompat.getColor(app(), R.color.visits_green), colour(list.getChildAt(0)));
        assertEquals(1, server.num("SELECT COUNT(*) FROM visits WHERE customer_id = 4 AND user_id = 2 AND selected = 'Visit' AND date_visit = CURRENT_DATE"));

        // next load: the interval starts again, and a farm not due sends no second visit
        final RecyclerView again = open(2);
        waitUntil(() -> texts(again.getChildAt(1)).equals(Arrays.asList("Ana Cruz", "days: 7", "Mark visited")));
        again.getChildAt(1).findViewById(R.id.farm_loc).performClick();
        idle();
        assertEquals(1, server.num("SELECT COUNT(*) FROM visits WHERE customer_id = 4"));
    }
}
