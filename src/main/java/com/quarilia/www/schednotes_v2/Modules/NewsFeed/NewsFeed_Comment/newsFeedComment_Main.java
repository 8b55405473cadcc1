/*
 * Shows one news feed post (caption, author, date, optional image and a looked-up street address)
 * together with its comments, and lets the signed-in user add a comment. The post's data arrives
 * as fragment arguments read in onCreateView, which also starts a background address lookup and
 * wires the click handlers. Comments come from a POST to a server script through the app's Volley
 * queue. fetchComment parses the reply into commentList and attaches a new adapter. saveComment
 * posts a new comment and, on success, calls fetchComment so the list is rebuilt from the server.
 * The refresh menu item is kept in Mymenu and stays hidden until a fetch reply or fetch error
 * arrives.
 */
package com.quarilia.www.schednotes_v2.Modules.NewsFeed.NewsFeed_Comment;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quarilia.www.schednotes_v2.AppController;
import com.quarilia.www.schednotes_v2.Modules.NewsFeed.NewsFeed_Map.newsFeed_map;
import com.quarilia.www.schednotes_v2.R;
import com.quarilia.www.schednotes_v2.SessionManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class newsFeedComment_Main extends Fragment{
    RecyclerView recyclerview_;
    ArrayList<newsFeedComment_data>  commentList;
    EditText comment_txt;
    RelativeLayout send;
    SessionManager session;
    LinearLayout layout_;
    ProgressBar loading_comment,loading_send;
    ImageView icon_send,img_,map2;
    ScrollView scrollView;
    TextView caption2,userName2,date2,comment_error,address2;
    Menu Mymenu;
    Geocoder geocoder;
    /**
     * road through postalcode are filled by the geocoder thread, and only road is shown. The get*
     * fields hold the fragment arguments read in onCreateView and are reused by the click handlers
     * and fetch calls.
     */
    String
            road, city, area,
            country, postalcode,
            getLocation,getCountComment,
            getUser_name,getDate_posted,getCaption,
            getImg_path,getNewsfeed_id;



    @Override
    public void onCreateOptionsMenu(Menu menu,
                                    MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.menu_comment, menu);
        // The menu is kept so the fetch callbacks can reveal the refresh item later.
        Mymenu = menu;

        // Hidden at first and shown only by a fetch callback. When the post has zero comments no
        // fetch runs, so refresh stays hidden.
        Mymenu.findItem(R.id.refresh).setVisible(false);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.refresh:
                //页面刷新

                comment_error.setVisibility(View.GONE);
                // Same reset as the error-text retry: the list and error text are hidden and the
                // spinner is shown. Either fetch callback then hides the spinner again.
                recyclerview_.setVisibility(View.GONE);
                loading_comment.setVisibility(View.VISIBLE);
                fetchComment(getNewsfeed_id);

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.newsfeed_comment_main, container, false);

        commentList = new ArrayList<>();

        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);

        //SESSION
        session = new SessionManager(getActivity().getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        // The session's user id is captured once here and sent as the author of every comment
        // posted from this screen.
        final String user_id = user.get("user_id");

        //GET
        getLocation=getArguments().getString("getLocation");
        getCountComment=getArguments().getString("getCountComment");
        getUser_name=getArguments().getString("getUser_name");
        getDate_posted=getArguments().getString("getDate_posted");
        getCaption=getArguments().getString("getCaption");
        getImg_path=getArguments().getString("getImg_path");
        getNewsfeed_id=getArguments().getString("getNewsfeed_id");

        //INIT VIEW
        recyclerview_=(RecyclerView) view.findViewById(R.id.recyclerview_);
        comment_txt=(EditText) view.findViewById(R.id.comment_txt);
        send=(RelativeLayout) view.findViewById(R.id.send);
        layout_=(LinearLayout) view.findViewById(R.id.layout_);
        loading_comment= (ProgressBar) view.findViewById(R.id.loading_comment);
        icon_send= (ImageView) view.findViewById(R.id.icon_send);
        loading_send= (ProgressBar) view.findViewById(R.id.loading_send);
        scrollView= (ScrollView) view.findViewById(R.id.scrollView);
        img_= (ImageView) view.findViewById(R.id.img_);
        caption2= (TextView) view.findViewById(R.id.caption2);
        userName2= (TextView) view.findViewById(R.id.userName2);
        date2= (TextView) view.findViewById(R.id.date2);
        comment_error=(TextView) view.findViewById(R.id.comment_error);
        address2=(TextView) view.findViewById(R.id.address2);
        map2=(ImageView) view.findViewById(R.id.map2);


        // getLocation is expected as "latitude,longitude". For example, "14.5,121.0" gives 14.5
        // and 121.0. A value without a comma or with a non-number part throws here, on the UI
        // thread, before the view is returned.
        String [] arrOfStr = getLocation.split(",");
        final double latitude=Double.parseDouble(arrOfStr[0]);
        final double longitude=Double.parseDouble(arrOfStr[1]);
        // The geocoder may ask the network, so the lookup runs off the UI thread and the address
        // is shown when it is done.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    geocoder = new Geocoder(getActivity(), Locale.getDefault());
                    // Only the best match is asked for. An empty result makes get(0) throw, the
                    // catches absorb it, and road keeps its earlier value.
                    List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    road = addresses.get(0).getAddressLine(0);
                    city = addresses.get(0).getLocality();
                    area = addresses.get(0).getAdminArea();
                    country = addresses.get(0).getCountryName();
                    postalcode = addresses.get(0).getPostalCode();

                } catch (IOException ignored) {
                } catch (NumberFormatException ignored) {
                } catch (Exception ignored){

                }
                // Views may be changed only on the UI thread, so setText is posted to address2
                // instead of being called from the worker thread.
                address2.post(new Runnable() {
                    @Override
                    public void run() {
                        address2.setText(road+" ");
                    }
                });
            }
        }).start();

        caption2.setText(getCaption);
        // The trailing bullet separates the name from the date shown after it.
        userName2.setText(getUser_name+" • ");

        date2.setText(getDate_posted);


        // "No Image Attach" is the server's marker for a post with no picture. Any other value is
        // treated as an image URL and loaded.
        if(!getImg_path.equals("No Image Attach")){
            img_.setVisibility(View.VISIBLE);

            // With Glide 3, DiskCacheStrategy.SOURCE keeps the original downloaded data on disk.
            // The listener returns false in both callbacks, so Glide still handles failure and
            // success display itself.
            Glide.with(getActivity())
                    .load( getImg_path)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .listener(new RequestListener<String,GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }
                    }).into(img_);

        }


        // SEND COMMENT
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exactly empty box is refused. Text made only of spaces is still sent.
                if(comment_txt.getText().toString().equals("")){
                    Toast.makeText(getActivity(), "Say somthing...", Toast.LENGTH_SHORT).show();
                }else{
                    saveComment(user_id,comment_txt.getText().toString(),getNewsfeed_id);
                }
            }
        });


        // Tapping the image jumps to the bottom of the page and to the last loaded comment.
        img_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollView.fullScroll(View.FOCUS_DOWN);

                recyclerview_.scrollToPosition(commentList.size() - 1);
            }
        });

        // The error text doubles as a retry button and repeats the same reset and fetch as the
        // refresh item.
        comment_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                comment_error.setVisibility(View.GONE);
                recyclerview_.setVisibility(View.GONE);
                loading_comment.setVisibility(View.VISIBLE);
                fetchComment(getNewsfeed_id);
            }
        });

        // The count comes as a string argument. Only the exact value "0" skips the network call,
        // and it simply removes the spinner.
        if(getCountComment.equals("0")){
            loading_comment.setVisibility(View.GONE);
        }else{
            fetchComment(getNewsfeed_id);
        }


        map2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Only the location and author name go to the map screen. It reads them by the
                // same keys.
                Bundle bundle = new Bundle();
                bundle.putString("getLocation", getLocation);
                bundle.putString("getUser_name", getUser_name );

                FragmentManager fragmentManager =getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                newsFeed_map mapScreen = new newsFeed_map();
                mapScreen.setArguments(bundle);
                // Adding to the back stack lets the back button return to this comment screen.
                fragmentTransaction.replace(R.id.container,mapScreen).addToBackStack(null);
                fragmentTransaction.commit();

            }
        });
        return view;
    }


    /**
     * POSTs newsfeed_id to the comment fetch script, whose base URL comes from a string resource.
     * The reply is expected as {"comment":[ ... ]}, and each element becomes one
     * newsFeedComment_data.
     */
    void fetchComment(final String newsFeed_id) {
        String URL = getString(R.string.schednotes)+"newsFeed/newsFeed_Comment_fetch.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    loading_comment.setVisibility(View.GONE);
                    recyclerview_.setVisibility(View.VISIBLE);
                    // First point at which refresh becomes usable. Onward, every fetch outcome
                    // leaves it visible.
                    Mymenu.findItem(R.id.refresh).setVisible(true);
                    // The list is cleared before parsing so that a refetch replaces the rows
                    // instead of appending to them.
                    commentList.clear();
                    // This exact text for an empty array skips parsing and adapter setup. Any
                    // other spelling of an empty list goes through the parser and loop instead.
                    if(!response.equals("{\"comment\":[]}")){
                        JSONObject result = new JSONObject(response);
                        JSONArray comments = result.getJSONArray("comment");
                        for (int i = 0; i < comments.length(); i++) {
                            // Each element must carry all six keys as strings. A missing key
                            // throws JSONException, which ends the loop, and no adapter is
                            // attached for that reply.
                            JSONObject c = comments.getJSONObject(i);
                            newsFeedComment_data row = new newsFeedComment_data
                                    (
                                            c.getString("comment_id"),
                                            c.getString("newsfeed_id"),
                                            c.getString("user_id"),
                                            c.getString("comment"),
                                            c.getString("date_added"),
                                            c.getString("userName")
                                    );
                            commentList.add(row);
                        }
                        // A fresh adapter and layout manager are attached on every successful
                        // fetch, both sharing commentList.
                        newsFeedComment_adapter adapter = new newsFeedComment_adapter(getContext(), commentList);
                        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
                        recyclerview_.setHasFixedSize(true);
                        // The cache is sized to the comment count so every row view can be kept
                        // rather than rebound while scrolling.
                        recyclerview_.setItemViewCacheSize(commentList.size());
                        recyclerview_.setDrawingCacheEnabled(true);
                        recyclerview_.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                        recyclerview_.setLayoutManager(llm);
                        recyclerview_.setAdapter(adapter);
                        // Nested scrolling is off so the list moves with the outer ScrollView
                        // instead of scrolling on its own.
                        recyclerview_.setNestedScrollingEnabled(false);

                    }
                } catch (JSONException e) {
                }catch (Exception e){
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    recyclerview_.setVisibility(View.GONE);
                    comment_error.setVisibility(View.VISIBLE);
                    Mymenu.findItem(R.id.refresh).setVisible(true);
                    loading_comment.setVisibility(View.GONE);

                }catch (Exception e){

                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("newsfeed_id",newsFeed_id);
                return param;
            }
        };
        // Requests go through the app-wide queue held by AppController, so replies arrive on the
        // main thread.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }


    /**
     * The send icon is swapped for a spinner until a reply or error arrives. Both paths restore
     * the icon, so the button's look shows whether a send is pending.
     */
    void saveComment(final String user_id ,final String comment,final String newsfeed_id) {

        loading_send.setVisibility(View.VISIBLE);
        icon_send.setVisibility(View.GONE);

        String URL = getString(R.string.schednotes)+"newsFeed/newsFeed_Comment.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The reply must be exactly "success". On it the box is cleared and the whole
                    // list is fetched again, so the new comment appears from the server data. Any
                    // other reply is a failure, and the text stays in the box to send again.
                    if(response.equals("success")){
                        loading_send.setVisibility(View.GONE);
                        icon_send.setVisibility(View.VISIBLE);
                        comment_txt.setText("");
                        fetchComment(newsfeed_id);
                    }else{
                        loading_send.setVisibility(View.GONE);
                        icon_send.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(), "Failed to send, please try again.", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            // Network failures take the same path as a non-"success" reply: the icon returns and
            // the text stays for another try.
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    loading_send.setVisibility(View.GONE);
                    icon_send.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), "Failed to send, please try again.", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> param = new HashMap<String, String>();
                // The server gets the session user's id, the raw comment text as typed, and the
                // post id.
                param.put("user_id", user_id);
                param.put("comment", comment);
                param.put("newsfeed_id", newsfeed_id);
                return param;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }



}
