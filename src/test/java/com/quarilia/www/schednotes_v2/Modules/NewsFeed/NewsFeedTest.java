package com.quarilia.www.schednotes_v2.Modules.NewsFeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

// a tall screen, so that both posts (one with its image) are laid out at once
@Config(qualifiers = "w360dp-h1600dp")
public class NewsFeedTest extends AppHarness {

    private static final String POST1 = "Visited Santo Niño Farm today, flock looks healthy.";
    private Main main;

    private Fragment screen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Logs in, opens the feed from the menu and waits for the seeded posts (newest first). */
    private RecyclerView openFeed(String user, String password) throws Exception {
        main = loginAs(user, password);
        shadowOf(main).clickMenuItem(R.id.nav_newsfeed);
        idle();
        final RecyclerView list = screen().getView().findViewById(R.id.newsfeed_list);
        waitUntil(() -> list.getChildCount() == 2);
        return list;
    }

    /** The row of the seeded post 1 (Juan's, two comments). */
    private View post1(RecyclerView list) {
        return list.getChildAt(texts(list.getChildAt(0)).contains(POST1) ? 0 : 1);
    }

    @Test
    public void feedListsSeededPostsWithCommentCounts() throws Exception {
        RecyclerView list = openFeed("sales1", "sales123");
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
        assertEquals(1, server.num("SELECT COUNT(*) FROM news_seen WHERE newsfeed_id = 1 AND user_id = 2"));

        ((EditText) post.getView().findViewById(R.id.comment_txt)).setText("Thanks all");
        post.getView().findViewById(R.id.send).performClick();
        waitUntil(() -> comments.getChildCount() == 3);
        assertEquals("Thanks all", server.str("SELECT comment FROM news_comments WHERE newsfeed_id = 1 AND user_id = 2"));
        assertTrue(texts(comments.getChildAt(2)).containsAll(Arrays.asList("Juan Dela Cruz", "Thanks all")));
        assertEquals("", ((EditText) post.getView().findViewById(R.id.comment_txt)).getText().toString());

        main.getSupportFragmentManager().popBackStackImmediate();
        final RecyclerView feed = screen().getView().findViewById(R.id.newsfeed_list);
        waitUntil(() -> feed.getChildCount() == 2 && texts(post1(feed)).contains("3 Comments"));
    }

    @Test
    public void emptyCommentIsRefused() throws Exception {
        RecyclerView list = openFeed("sales1", "sales123");
        list.getChildAt(0).findViewById(R.id.comment).performClick();
        idle();
        screen().getView().findViewById(R.id.send).performClick();
        assertEquals("Say somthing...", ShadowToast.getTextOfLatestToast());
        idle();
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
        assertEquals(View.VISIBLE, row.findViewById(R.id.loading_layout).getVisibility());
        row.findViewById(R.id.delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> list.getChildCount() == 0);
        assertEquals("Deleted successfully.", ShadowToast.getTextOfLatestToast());
        // the post stays gone once the search is cleared
        search.setText("");
        waitUntil(() -> list.getChildCount() == 1);
        assertFalse(texts(list).contains(POST1));
        assertEquals(0, server.num("SELECT COUNT(*) FROM news_posts WHERE newsfeed_id = 1"));
        assertEquals(0, server.num("SELECT COUNT(*) FROM news_comments WHERE newsfeed_id = 1"));
    }

    @Test
    public void mapIconOpensThePostsPlace() throws Exception {
        RecyclerView list = openFeed("sales1", "sales123");
        post1(list).findViewById(R.id.map).performClick();
        idle();
        newsFeed_map map = (newsFeed_map) screen();
        idle();
        Marker marker = ((SupportMapFragment) map.getChildFragmentManager().findFragmentById(R.id.map)).getMap().getMarkers().get(0);
        assertEquals("Juan Dela Cruz", marker.getTitle());
        assertEquals(15.145, marker.getPosition().latitude, 1e-6);
        assertEquals(120.5887, marker.getPosition().longitude, 1e-6);
    }
}
