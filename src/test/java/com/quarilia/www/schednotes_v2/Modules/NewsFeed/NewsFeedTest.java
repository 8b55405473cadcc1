/*
 * Drives the news feed screens through Robolectric against the harness's server: each test logs in
 * as a salesman or the admin, opens the feed from the navigation menu and waits until both seeded
 * posts are bound. From there a test opens a post's comment screen, map screen or delete control,
 * then checks the rows, toasts and dialogs on screen and the server's tables or per-path hit
 * counts. Geocoder lookups are answered by the PlaceGeocoder shadow, which records which thread
 * asked; that static flag is shared between the shadow and the test that resets and reads it.
 */
package com.quarilia.www.schednotes_v2.Modules.NewsFeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.quarilia.www.schednotes_v2.AppHarness;
import com.quarilia.www.schednotes_v2.Main;
import com.quarilia.www.schednotes_v2.Modules.NewsFeed.NewsFeed_Comment.newsFeedComment_Main;
import com.quarilia.www.schednotes_v2.Modules.NewsFeed.NewsFeed_Map.newsFeed_map;
import com.quarilia.www.schednotes_v2.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

// a tall screen, so that both posts (one with its image) are laid out at once
@Config(qualifiers = "w360dp-h1600dp", shadows = NewsFeedTest.PlaceGeocoder.class)
public class NewsFeedTest extends AppHarness {

    /** A geocoder that knows one place and notes whether it was asked on the UI thread. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Boxed so that null means no lookup has happened since the last reset; volatile because
         * the shadow can be called off the test thread while the test reads it.
         */
        static volatile Boolean askedOnUiThread;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // True only when the lookup ran on the main looper's thread; the post screen test
            // requires false.
            askedOnUiThread = Looper.getMainLooper().isCurrentThread();
            // Any coordinates get this same single address, so a test can wait for this text to
            // show on the post screen.
            Address a = new Address(Locale.US);
            a.setAddressLine(0, "Angeles City, Pampanga");
            return Arrays.asList(a);
        }
    }

    /**
     * Body of seeded post 1, used to find its row whichever position it takes in the list.
     */
    private static final String POST1 = "Visited Santo Niño Farm today, flock looks healthy.";
    private Main main;

    /**
     * Looked up on each call, because the fragment in the container changes as a test moves
     * between the feed, post and map screens.
     */
    private Fragment screen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Logs in, opens the feed from the menu and waits for the seeded posts (newest first). */
    private RecyclerView openFeed(String user, String password) throws Exception {
        main = loginAs(user, password);
        shadowOf(main).clickMenuItem(R.id.nav_newsfeed);
        idle();
        final RecyclerView list = screen().getView().findViewById(R.id.newsfeed_list);
        // Two children means both seeded posts are bound; the tall screen keeps both rows laid out
        // so both count as children.
        waitUntil(() -> list.getChildCount() == 2);
        return list;
    }

    /** The row of the seeded post 1 (Juan's, two comments). */
    private View post1(RecyclerView list) {
        // Tests row 0 for the post text and otherwise takes row 1, so it assumes exactly two rows
        // are shown.
        return list.getChildAt(texts(list.getChildAt(0)).contains(POST1) ? 0 : 1);
    }

    @Test
    public void feedListsSeededPostsWithCommentCounts() throws Exception {
        RecyclerView list = openFeed("sales1", "sales123");
        // Row 0 is the newest post, Admin Owner's, with one comment and the place Cebu City; row 1
        // is Juan's post 1 with two comments.
        assertEquals("Admin Owner •", texts(list.getChildAt(0)).get(0).trim());
        assertTrue(texts(list.getChildAt(0)).contains("1 Comment"));
        assertTrue(texts(list.getChildAt(0)).contains("Cebu City"));
        assertTrue(texts(list.getChildAt(1)).containsAll(Arrays.asList(POST1, "2 Comments")));
        assertEquals("Juan Dela Cruz •", texts(list.getChildAt(1)).get(0).trim());
        // a salesman gets no delete control
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.loading_layout).getVisibility());
    }

    @Test
    public void openedPostListsCommentsAndSavesNewOneCountedInFeed() throws Exception {
        RecyclerView list = openFeed("sales1", "sales123");
        post1(list).findViewById(R.id.comment).performClick();
        idle();
        final newsFeedComment_Main post = (newsFeedComment_Main) screen();
        final RecyclerView comments = post.getView().findViewById(R.id.recyclerview_);
        waitUntil(() -> comments.getChildCount() == 2);
        assertTrue(texts(comments).containsAll(Arrays.asList("Admin Owner", "Good work!", "Rosa Villanueva", "Nice one, Juan.")));
        // Opening the post marks it seen for user 2, the logged-in salesman, exactly once.
        assertEquals(1, server.num("SELECT COUNT(*) FROM news_seen WHERE newsfeed_id = 1 AND user_id = 2"));

        ((EditText) post.getView().findViewById(R.id.comment_txt)).setText("Thanks all");
        post.getView().findViewById(R.id.send).performClick();
        // The saved comment is appended as a third row, after the two seeded ones.
        waitUntil(() -> comments.getChildCount() == 3);
        assertEquals("Thanks all", server.str("SELECT comment FROM news_comments WHERE newsfeed_id = 1 AND user_id = 2"));
        assertTrue(texts(comments.getChildAt(2)).containsAll(Arrays.asList("Juan Dela Cruz", "Thanks all")));
        // The input is emptied only after a successful send; the refused-comment test expects the
        // text to stay.
        assertEquals("", ((EditText) post.getView().findViewById(R.id.comment_txt)).getText().toString());

        main.getSupportFragmentManager().popBackStackImmediate();
        final RecyclerView feed = screen().getView().findViewById(R.id.newsfeed_list);
        // Going back reloads the feed, so post 1's count moves from 2 Comments to 3 Comments.
        waitUntil(() -> feed.getChildCount() == 2 && texts(post1(feed)).contains("3 Comments"));
    }

    @Test
    public void postOpensWithoutGeocodingOnUiThreadAndARefusedCommentShowsFailure() throws Exception {
        RecyclerView list = openFeed("sales1", "sales123");
        // Reset so that a value from an earlier lookup cannot pass the check; a null left here
        // would make assertFalse throw when it unboxes.
        PlaceGeocoder.askedOnUiThread = null;
        post1(list).findViewById(R.id.comment).performClick();
        idle();
        final View post = screen().getView();
        // The shadow's address appearing on screen shows the lookup has finished, so the flag
        // below is set.
        waitUntil(() -> texts(post).contains("Angeles City, Pampanga"));
        assertFalse(PlaceGeocoder.askedOnUiThread);

        // the post is deleted meanwhile, and the server refuses the comment
        server.exec("DELETE FROM news_posts WHERE newsfeed_id = 1");
        ((EditText) post.findViewById(R.id.comment_txt)).setText("Thanks all");
        post.findViewById(R.id.send).performClick();
        // The send spinner hiding marks the reply as handled; the icon coming back and the kept
        // text let the user try again.
        waitUntil(() -> post.findViewById(R.id.loading_send).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, post.findViewById(R.id.icon_send).getVisibility());
        assertEquals("Failed to send, please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals("Thanks all", ((EditText) post.findViewById(R.id.comment_txt)).getText().toString());
    }

    @Test
    public void missingImageIsAskedForOnceAndItsSpinnerHides() throws Exception {
        // Post 2 is the newest, so its row is row 0; it now points at an image path the test
        // expects the server to lack.
        server.exec("UPDATE news_posts SET img_path = 'images/gone.jpg' WHERE newsfeed_id = 2");
        final RecyclerView list = openFeed("sales1", "sales123");
        waitUntil(() -> list.getChildAt(0).findViewById(R.id.loading_img).getVisibility() == View.GONE);
        // Keeps the looper running for about half a second after the spinner hides, so a repeated
        // fetch would have time to reach the server before the hit count is read.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(Integer.valueOf(1), server.hits.get("images/gone.jpg"));
    }

    @Test
    public void emptyCommentIsRefused() throws Exception {
        RecyclerView list = openFeed("sales1", "sales123");
        list.getChildAt(0).findViewById(R.id.comment).performClick();
        idle();
        screen().getView().findViewById(R.id.send).performClick();
        // The toast shows right after the click, before any idling, so the empty text is refused
        // on the device.
        assertEquals("Say somthing...", ShadowToast.getTextOfLatestToast());
        idle();
        // Three comments are seeded, two on post 1 and one on post 2, so an unchanged count means
        // nothing was stored.
        assertEquals(3, server.num("SELECT COUNT(*) FROM news_comments"));
    }

    @Test
    public void adminDeletesPostFoundBySearchFromServerAndList() throws Exception {
        final RecyclerView list = openFeed("admin", "admin123");
        EditText search = screen().getView().findViewById(R.id.newsfeed_search);
        search.setText("juan");
        waitUntil(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertTrue(texts(row).contains(POST1));
        // For the admin this control is visible, unlike the salesman's row in the first test.
        assertEquals(View.VISIBLE, row.findViewById(R.id.loading_layout).getVisibility());
        row.findViewById(R.id.delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's confirming button is the negative one; its label is checked before it is
        // clicked.
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> list.getChildCount() == 0);
        assertEquals("Deleted successfully.", ShadowToast.getTextOfLatestToast());
        // the post stays gone once the search is cleared
        search.setText("");
        waitUntil(() -> list.getChildCount() == 1);
        assertFalse(texts(list).contains(POST1));
        assertEquals(0, server.num("SELECT COUNT(*) FROM news_posts WHERE newsfeed_id = 1"));
        // The post's comments are removed on the server together with the post.
        assertEquals(0, server.num("SELECT COUNT(*) FROM news_comments WHERE newsfeed_id = 1"));
    }

    @Test
    public void adminDeletesTwoPostsTappedBeforeTheListRedraws() throws Exception {
        final RecyclerView list = openFeed("admin", "admin123");
        // Both rows are captured before either delete, so the second tap goes to a view taken
        // before the first removal redraws the list.
        View first = list.getChildAt(0), second = list.getChildAt(1);
        first.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Polls the server's hit count without idling, so the first delete's reply is not
        // delivered on the UI thread before the second tap.
        while (server.hits.get("newsFeed/newsFeed_delete2.php") == null) {
            Thread.sleep(10);
        }
        Thread.sleep(300); // the first reply waits for the UI thread
        second.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Both posts must leave the list and the server; the last toast is still the success
        // message.
        waitUntil(() -> list.getChildCount() == 0 && server.num("SELECT COUNT(*) FROM news_posts") == 0);
        assertEquals("Deleted successfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteOfAPostAlreadyGoneShowsFailureAndKeepsTheControl() throws Exception {
        final RecyclerView list = openFeed("admin", "admin123");
        // Removes the newest post, row 0, only on the server, so its row stays on screen and its
        // delete request fails.
        server.exec("DELETE FROM news_posts WHERE newsfeed_id = 2");
        final View row = list.getChildAt(0);
        row.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // This spinner hiding marks the failed reply as handled; the delete control is shown again
        // so the admin can retry.
        waitUntil(() -> row.findViewById(R.id.loading_).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, row.findViewById(R.id.delete).getVisibility());
        assertEquals("Failed to delete, please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mapIconOpensThePostsPlace() throws Exception {
        RecyclerView list = openFeed("sales1", "sales123");
        post1(list).findViewById(R.id.map).performClick();
        idle();
        newsFeed_map map = (newsFeed_map) screen();
        idle();
        // The map is the child fragment with id map; its first marker stands for post 1's place.
        Marker marker = ((SupportMapFragment) map.getChildFragmentManager().findFragmentById(R.id.map)).getMap().getMarkers().get(0);
        assertEquals("Juan Dela Cruz", marker.getTitle());
        // Seeded coordinates of post 1, compared within a tolerance of 1e-6 degrees.
        assertEquals(15.145, marker.getPosition().latitude, 1e-6);
        assertEquals(120.5887, marker.getPosition().longitude, 1e-6);
    }
}
