/*
 * Checks the user-logs screen of Main under Robolectric, logged in as admin and opened from the
 * navigation menu. Each test waits for the user spinner to fill, picks a user, then reads the rows
 * of the logs list or the empty-logs text. One test checks each row's text and status colour, and
 * the message for a user with no logs. The other puts failing replies into server.forced and
 * checks two things: a bad user list ends in a toast, and a failed logs load ends in the
 * empty-logs text.
 */
package com.quarilia.www.schednotes_v2.Modules.Users_logs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quarilia.www.schednotes_v2.AppHarness;
import com.quarilia.www.schednotes_v2.Main;
import com.quarilia.www.schednotes_v2.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

// a tall screen, so that every log row is laid out at once
@Config(qualifiers = "w360dp-h1600dp")
public class UsersLogsTest extends AppHarness {

    /**
     * The cast to ColorDrawable means a row whose lnr_user_logs background is any other drawable
     * fails with ClassCastException instead of an assertion message.
     */
    private int colour(View row) {
        return ((ColorDrawable) row.findViewById(R.id.lnr_user_logs).getBackground()).getColor();
    }

    @Test
    public void pickingUserListsLogsInStatusColoursAndNoneSaysSo() throws Exception {
        // a fourth log of Juan's, written as the map does when an unknown location is deleted
        server.exec("INSERT INTO user_logs (company_id, user_id, logs, status) VALUES (1, 2, 'has deleted an unknown location', '3')");
        Main main = loginAs("admin", "admin123");
        shadowOf(main).clickMenuItem(R.id.nav_user_logs);
        idle();
        final View screen = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        final Spinner users = screen.findViewById(R.id.spinner_salesman);
        // Four entries are the "Select User" prompt at position 0 plus three users, so this count
        // only holds once the user list has arrived.
        waitUntil(() -> users.getCount() == 4);
        assertEquals(Arrays.asList("Select User", "Admin Owner", "Juan Dela Cruz", "Rosa Villanueva"),
                Arrays.asList(users.getItemAtPosition(0), users.getItemAtPosition(1), users.getItemAtPosition(2), users.getItemAtPosition(3)));

        // Position 2 is Juan Dela Cruz, as the list just checked shows.
        users.setSelection(2);
        final RecyclerView logs = screen.findViewById(R.id.rv_users_logs);
        // Four rows are Juan's three stored logs plus the one inserted above, and the inserted log
        // is expected at the top.
        waitUntil(() -> logs.getChildCount() == 4);
        assertEquals(Arrays.asList("Juan Dela Cruz", "has deleted an unknown location"), texts(logs.getChildAt(0)).subList(0, 2));
        assertEquals("has relocated customer: Santo Niño Farm", texts(logs.getChildAt(1)).get(1));
        assertEquals("has added customer: Bulacan Hog Farm", texts(logs.getChildAt(2)).get(1));
        assertEquals("has logged in", texts(logs.getChildAt(3)).get(1));
        // The first row is the inserted log with status '3', expected light red; the other three
        // colours are expected in the order the rows are shown.
        int[] expected = {R.color.light_red, R.color.light_yellow, R.color.light_green, R.color.light_violet};
        for (int i = 0; i < 4; i++) {
            // Both sides are resolved colour ints, because getColor of a ColorDrawable gives the
            // int and not the resource id.
            assertEquals(ContextCompat.getColor(app(), expected[i]), colour(logs.getChildAt(i)));
        }

        // Admin Owner, at position 1, is expected to have no logs.
        users.setSelection(1);
        final TextView none = screen.findViewById(R.id.null_logs);
        waitUntil(() -> none.getVisibility() == View.VISIBLE);
        assertEquals("No logs found.", none.getText().toString());
        // An empty result hides the list as well as showing the message.
        assertEquals(View.GONE, logs.getVisibility());
    }

    @Test
    public void unreadableUserListAndLogErrorStatusAreShownAsFailures() throws Exception {
        // Each entry of this user-list reply carries only a name, and the test expects the screen
        // to treat that reply as a failure and show the volley_error toast.
        server.forced.put("itenerary/get_assignedcustom2.php", new Object[]{200, "{\"responseList\":[{\"name\":\"Juan\"}]}"});
        Main main = loginAs("admin", "admin123");
        shadowOf(main).clickMenuItem(R.id.nav_user_logs);
        waitUntil(() -> ShadowToast.shownToastCount() > 0);
        String failure = app().getString(R.string.volley_error);
        assertEquals(failure, ShadowToast.getTextOfLatestToast());
        View screen = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // The progress layout must be hidden again after the failure, not left spinning.
        assertEquals(View.GONE, screen.findViewById(R.id.layout_progress).getVisibility());

        // The forced entries are cleared so that the user list loads normally this time, and only
        // the logs path answers 500 with an empty body.
        server.forced.clear();
        server.forced.put("users_logs/get_users_logs.php", new Object[]{500, ""});
        shadowOf(main).clickMenuItem(R.id.nav_user_logs);
        idle();
        // The container's view is read again after the second menu click, because the earlier
        // reference may belong to the fragment shown before it.
        screen = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        final Spinner users = screen.findViewById(R.id.spinner_salesman);
        waitUntil(() -> users.getCount() == 4);
        users.setSelection(2);
        final TextView none = screen.findViewById(R.id.null_logs);
        waitUntil(() -> none.getVisibility() == View.VISIBLE);
        // A failed logs load shows the same volley_error string as the toast, but inside the
        // null_logs text.
        assertEquals(failure, none.getText().toString());
    }
}
