/*
 * Fetches the company's posts with a POST carrying company_id and user_id, builds one
 * newsFeed_data per JSON entry and hands the list to a newsFeed_adapter in a vertical
 * RecyclerView. The search box drives the adapter's Filter, and each load reapplies the current
 * search text, so a reload keeps the filter. The message view serves for the empty and error
 * states and as the retry control, calling fetchNewsFeed again when tapped. Each fetch replaces
 * the list and adapter with new ones.
 */
package com.quarilia.www.schednotes_v2.Modules.NewsFeed;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quarilia.www.schednotes_v2.AppController;
import com.quarilia.www.schednotes_v2.R;
import com.quarilia.www.schednotes_v2.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The news feed: the company's posts from newsFeed/newsFeed_fetch.php in newsFeed_adapter, and a
 * search box that filters them by poster name.
 */
public class Fragment_NewsFeed_Main extends Fragment {

    /**
     * Read once in onCreateView for the ids that every fetch posts.
     */
    SessionManager session;
    String company_id, user_id;
    RecyclerView newsfeed_list;
    EditText newsfeed_search;
    ProgressBar newsfeed_loading;
    TextView newsfeed_message;
    /**
     * Null until the first successful response and replaced on each later one.
     */
    newsFeed_adapter adapter;
    ArrayList<newsFeed_data> newsFeedList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.newsfeed_main, container, false);
        getActivity().setTitle("News Feed");

        session = new SessionManager(getActivity().getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        company_id = user.get("company_id");
        user_id = user.get("user_id");

        newsfeed_list = (RecyclerView) view.findViewById(R.id.newsfeed_list);
        newsfeed_search = (EditText) view.findViewById(R.id.newsfeed_search);
        newsfeed_loading = (ProgressBar) view.findViewById(R.id.newsfeed_loading);
        newsfeed_message = (TextView) view.findViewById(R.id.newsfeed_message);

        newsfeed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing before the posts have loaded filters nothing.
                if (adapter != null) {
                    // Each keystroke refilters with the whole box text.
                    adapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        // Tapping the message loads the posts again.
        newsfeed_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchNewsFeed();
            }
        });

        fetchNewsFeed();
        return view;
    }

    /**
     * Reads {"newsfeed":[{...}]}, one object per post with the twelve newsFeed_data keys.
     */
    void fetchNewsFeed() {
        // Each fetch starts by hiding any earlier message and showing the spinner.
        newsfeed_message.setVisibility(View.GONE);
        newsfeed_loading.setVisibility(View.VISIBLE);

        String URL = getString(R.string.schednotes) + "newsFeed/newsFeed_fetch.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    newsfeed_loading.setVisibility(View.GONE);
                    // A missing key or malformed body throws to the empty catch below, which
                    // leaves the spinner hidden, the old adapter in place and no message shown.
                    JSONArray posts = new JSONObject(response).getJSONArray("newsfeed");

                    // A new list each load, so repeated fetches do not append duplicates.
                    newsFeedList = new ArrayList<>();
                    for (int i = 0; i < posts.length(); i++) {
                        JSONObject post = posts.getJSONObject(i);
                        // Argument order has to match the newsFeed_data constructor; all twelve
                        // values are read with getString, so countComment arrives as text such as
                        // "3".
                        newsFeedList.add(new newsFeed_data(
                                post.getString("newsfeed_id"),
                                post.getString("user_id"),
                                post.getString("company_id"),
                                post.getString("category_id"),
                                post.getString("caption"),
                                post.getString("img_path"),
                                post.getString("date_posted"),
                                post.getString("user_name"),
                                post.getString("countComment"),
                                post.getString("location"),
                                post.getString("nf_status"),
                                post.getString("address")));
                    }

                    // With no posts the message shows, and an empty adapter is still set below,
                    // clearing any earlier rows.
                    if (newsFeedList.isEmpty()) {
                        newsfeed_message.setText("No Post Found.");
                        newsfeed_message.setVisibility(View.VISIBLE);
                    }

                    // The adapter opens screens in the activity, so it gets the activity.
                    adapter = new newsFeed_adapter(getActivity(), newsFeedList);
                    newsfeed_list.setLayoutManager(new LinearLayoutManager(getActivity()));
                    newsfeed_list.setAdapter(adapter);
                    // Reapplies whatever is in the search box, so after a reload the list stays
                    // filtered by the text already typed.
                    adapter.getFilter().filter(newsfeed_search.getText());
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    newsfeed_loading.setVisibility(View.GONE);
                    // The message stays tappable, so the user can retry from here.
                    newsfeed_message.setText("Connection Error, please try again.");
                    newsfeed_message.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                // The server selects posts by the signed-in user's company and user id from the
                // session.
                params.put("company_id", company_id);
                params.put("user_id", user_id);
                return params;
            }
        };
        // Queued on the app-wide Volley queue; its responses come back through the two listeners
        // above.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
