/*
 * Binds news feed posts into RecyclerView rows and lets the user open a post's comment or map
 * screen, delete a post, and search posts by author name. Each bind reads the session's employee
 * and user ids, fills the row's text, loads its image through Glide and attaches click handlers
 * that replace R.id.container with a new fragment. Opening comments first sends a Volley POST that
 * marks the post's status for the current user. Deletion goes through a confirm dialog and a
 * Volley POST; only a success reply removes the row from both the shown and the full list. Both
 * requests go on the shared AppController queue.
 */
package com.quarilia.www.schednotes_v2.Modules.NewsFeed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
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
import com.quarilia.www.schednotes_v2.Modules.NewsFeed.NewsFeed_Comment.newsFeedComment_Main;
import com.quarilia.www.schednotes_v2.Modules.NewsFeed.NewsFeed_Map.newsFeed_map;
import com.quarilia.www.schednotes_v2.R;
import com.quarilia.www.schednotes_v2.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows news feed posts. Rows bind from data, which the filter replaces; allPosts keeps
 * the full list.
 */
public class newsFeed_adapter extends RecyclerView.Adapter<newsFeed_adapter.MyHolder> implements Filterable {

    private Context context;
    /**
     * Rows currently shown; publishResults replaces this reference, so after any search it may be
     * a different list from allPosts.
     */
    List<newsFeed_data> data;

    String city, area, road, postalcode, country;
    Geocoder geocoder;
    private LayoutInflater inflater;
    /**
     * Full, unfiltered list; searching reads it, deletion removes from it, and clearing the query
     * shows it again.
     */
    private List<newsFeed_data> allPosts;
    SessionManager session;
    /**
     * Set on every bind from the session and read later by update_nf_status, so at least one row
     * must have been bound before a status update is sent.
     */
    String myuser_id;

    public newsFeed_adapter(Context context, List<newsFeed_data> data) {
        this.context        = context;
        this.data         = data;
        // Both fields start as the same list. The filter searches allPosts and writes its
        // result into data.
        this.allPosts         = data;
        this.inflater     = LayoutInflater.from(context);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view       = inflater.inflate(R.layout.newsfeed_container, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        // The session is created and read again on each bind, so the ids below reflect what it
        // holds when this row is drawn.
        session             = new SessionManager(context);
        HashMap<String, String> user      = session.getUserDetails();
        String employee_id      = user.get("employee_id");
        myuser_id      = user.get("user_id");

        // Every field is copied into a final here so the click handlers below keep this row's
        // values without looking up the position again.
        final String getImg_path        = data.get(position).getImg_path();
        final String getDate_posted      = data.get(position).getDate_posted();
        final String getCaption         = data.get(position).getCaption();
        final String getUser_name         = data.get(position).getUser_name();
        final String getNewsfeed_id     = data.get(position).getNewsfeed_id();
        final String getCountComment    = data.get(position).getCountComment();
        final String getLocation     = data.get(position).getLocation();
        final String getAddress     = data.get(position).getAddress();

        // Address and name get trailing separators, so a name "Sam" shows as "Sam • ".
        holder.address.setText(getAddress+" ");
        holder.userName.setText(getUser_name+" \u2022 ");

        holder.date.setText(getDate_posted);
        holder.caption.setText(getCaption);
        loadImages(holder,getImg_path);

        // The count is a string and must parse as an integer or this throws NumberFormatException;
        // "2" gives "2 Comments", while "1" and "0" both give the singular form.
        if(Integer.valueOf(getCountComment) > 1){
            holder.comment_text.setText(getCountComment+" Comments");
        }else{
            holder.comment_text.setText(getCountComment+" Comment");
        }

        // Only when the session's employee_id is "0" does the row show loading_layout and get a
        // delete handler; a null id skips the check without error.
        if(employee_id != null){
            if((employee_id.equals("0"))){
                holder.loading_layout.setVisibility(View.VISIBLE);

                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog(getNewsfeed_id, holder);
                    }
                });
            }
        }

        // Opening comments sends the status update first, then swaps R.id.container to the comment
        // screen with the post's fields in the bundle; addToBackStack lets Back return to the
        // feed. The cast requires the context to be an AppCompatActivity.
        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update_nf_status(getNewsfeed_id);

                Bundle bundle = new Bundle();

                bundle.putString("getLocation", getLocation);
                bundle.putString("getCountComment", getCountComment);
                bundle.putString("getUser_name", getUser_name);
                bundle.putString("getDate_posted", getDate_posted);
                bundle.putString("getCaption", getCaption);
                bundle.putString("getNewsfeed_id", getNewsfeed_id);
                bundle.putString("getImg_path", getImg_path);

                FragmentManager fragmentManager = ((AppCompatActivity)context).getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                newsFeedComment_Main commentScreen = new newsFeedComment_Main();
                commentScreen.setArguments(bundle);

                fragmentTransaction.replace(R.id.container, commentScreen).addToBackStack(null);
                fragmentTransaction.commit();

            }
        });

        // The map screen gets only the location and user name and, unlike the comment and image
        // taps, sends no status update.
        holder.map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();

                bundle.putString("getLocation", getLocation);
                bundle.putString("getUser_name", getUser_name);

                FragmentManager fragmentManager = ((AppCompatActivity)context).getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                newsFeed_map mapScreen = new newsFeed_map();
                mapScreen.setArguments(bundle);

                fragmentTransaction.replace(R.id.container, mapScreen).addToBackStack(null);
                fragmentTransaction.commit();

            }
        });

        // Tapping the image does the same as tapping comment: status update, then the comment
        // screen with the same bundle.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update_nf_status(getNewsfeed_id);
                Bundle bundle = new Bundle();

                bundle.putString("getLocation", getLocation);
                bundle.putString("getCountComment", getCountComment);
                bundle.putString("getUser_name", getUser_name);
                bundle.putString("getDate_posted", getDate_posted);
                bundle.putString("getCaption", getCaption);
                bundle.putString("getNewsfeed_id", getNewsfeed_id);
                bundle.putString("getImg_path", getImg_path);

                FragmentManager fragmentManager = ((AppCompatActivity)context).getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                newsFeedComment_Main commentScreen = new newsFeedComment_Main();
                commentScreen.setArguments(bundle);

                fragmentTransaction.replace(R.id.container, commentScreen).addToBackStack(null);

                fragmentTransaction.commit();

            }
        });


    }

    @Override
    public int getItemCount() {
        // Counts the shown list, so after a search this is the number of matches.
        return data.size();
    }

    /**
     * Looks up every row view once when the holder is made, so binds only set values.
     */
    public class MyHolder extends RecyclerView.ViewHolder {

        TextView delete, userName, date, caption, comment_text, address;
        LinearLayout comment;
        ImageView img, map;
        ProgressBar loading_;
        RelativeLayout loading_img, loading_layout;

        public MyHolder(View itemView) {
            super(itemView);
            map = (ImageView) itemView.findViewById(R.id.map);
            loading_img     = (RelativeLayout) itemView.findViewById(R.id.loading_img);
            comment_text     = (TextView) itemView.findViewById(R.id.comment_text);
            address     = (TextView) itemView.findViewById(R.id.address);
            loading_        = (ProgressBar) itemView.findViewById(R.id.loading_);
            loading_layout  = (RelativeLayout) itemView.findViewById(R.id.loading_layout);
            delete          = (TextView) itemView.findViewById(R.id.delete);
            comment         = (LinearLayout) itemView.findViewById(R.id.comment);
            caption         = (TextView) itemView.findViewById(R.id.caption);
            date            = (TextView) itemView.findViewById(R.id.date);
            userName        = (TextView) itemView.findViewById(R.id.userName);
            img             = (ImageView) itemView.findViewById(R.id.img);
        }

    }

    /**
     * Loads only when the path is non-empty, and a null path would throw on equals. The
     * loading_img spinner shows while Glide fetches, and DiskCacheStrategy.SOURCE keeps the
     * downloaded original on disk.
     */
    private void loadImages(final MyHolder myHolder, final String getImg_path) {
        if(!getImg_path.equals("")){
            myHolder.loading_img.setVisibility(View.VISIBLE);
            myHolder.img.setVisibility(View.VISIBLE);

            Glide.with(context)
                    .load(getImg_path)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // On failure the spinner is hidden and the image stays empty.
                            myHolder.loading_img.setVisibility(View.GONE);
                            // Returning false leaves Glide's normal handling in place, so it still
                            // updates the target itself.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            myHolder.loading_img.setVisibility(View.GONE);
                            // For the same reason, false means Glide still puts the loaded
                            // drawable into img with the cross-fade.
                            return false;
                        }
                    }).into(myHolder.img);

        }
    }

    /**
     * Asks for confirmation before deletePost runs; dismissing the dialog any other way does
     * nothing.
     */
    void deleteDialog(final String getNewsfeed_id, final MyHolder holder){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        alertDialog.setTitle("Confirm Delete...");

        alertDialog.setMessage("Are you sure you want delete this post?");

        alertDialog.setIcon(R.drawable.ic_delete_forever_violet_24dp);

        // The positive slot is labelled "No" and only cancels; the negative slot, labelled "Yes",
        // starts the delete, so keep each label paired with its action if either changes.
        alertDialog.setPositiveButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Anything thrown while the request is built or queued is printed and not passed
                // on to the dialog.
                try{
                    deletePost(getNewsfeed_id,holder);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        alertDialog.show();
    }

    void deletePost(final String newsfeed_id, final MyHolder myHolder) {
        // Hides the delete control and shows the spinner before the request goes out, so the same
        // post can't be deleted twice while a reply is pending; every reply path below restores
        // both.
        myHolder.loading_.setVisibility(View.VISIBLE);
        myHolder.delete.setVisibility(View.GONE);

        // The server base address comes from a string resource, and the script path is appended to
        // it.
        String URL = context.getString(R.string.schednotes) + "newsFeed/newsFeed_delete2.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only a body exactly equal to "success" removes the row. Any other reply is a
                // failure: the controls are restored so the user can try again.
                if (response.equals("success")) {
                    myHolder.loading_.setVisibility(View.GONE);
                    myHolder.delete.setVisibility(View.VISIBLE);
                    // The row is looked up by its id now, as the list may have been filtered or
                    // changed since it was bound, and removed from the shown list and from the
                    // full one (the same list when no search is active), then the whole list is
                    // redrawn.
                    for (newsFeed_data row : allPosts) {
                        // Ids are compared with equals, so the id must match exactly; the loop
                        // stops at the first match.
                        if (row.getNewsfeed_id().equals(newsfeed_id)) {
                            data.remove(row);
                            allPosts.remove(row);
                            break;
                        }
                    }
                    notifyDataSetChanged();
                    Toast.makeText(context, "Deleted successfully.", Toast.LENGTH_SHORT).show();

                } else {
                    myHolder.loading_.setVisibility(View.GONE);
                    myHolder.delete.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "Failed to delete, please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            // Network or HTTP errors end like a reply other than "success": controls restored,
            // failure toast, no rows removed.
            @Override
            public void onErrorResponse(VolleyError error) {
                myHolder.loading_.setVisibility(View.GONE);
                myHolder.delete.setVisibility(View.VISIBLE);
                Toast.makeText(context, "Failed to delete, please try again.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                // Volley sends these as the form-encoded POST body; deleteWithImage is always an
                // empty string.
                params.put("newsfeed_id", newsfeed_id);
                params.put("deleteWithImage", "");
                return params;
            }
        };
        // The request runs asynchronously; Volley calls the listeners above on the main thread, so
        // they can touch the views directly.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Sends a POST setting nf_status to "1" for this post and the user id saved at the last bind.
     * The reply is ignored and nothing in the feed changes; only a network error is shown, as a
     * toast.
     */
    public void update_nf_status(final String getNewsfeed_id) {
        String URL = context.getString(R.string.schednotes) + "newsFeed/update_nf_status.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Failed to delete, please try again.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("myuser_id", myuser_id);
                params.put("newsfeed_id", getNewsfeed_id);
                params.put("nf_status", "1");
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // This runs on a worker thread, so the result is built here and only
                // publishResults (on the UI thread) puts it into data. An empty query gives the
                // full list.
                List<newsFeed_data> result;
                if (charString.isEmpty()) {
                    result = allPosts;
                } else {
                    // Rows are added as the same objects as in allPosts, not copies, so deletePost
                    // can remove one row from both lists by equality. For example, the query "ann"
                    // keeps a post whose user name is "Joanne", since both sides are lowercased.
                    List<newsFeed_data> filteredList = new ArrayList<>();
                    for (newsFeed_data row : allPosts) {

                        if (row.getUser_name().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast requires the list given to the constructor to be an ArrayList, because
                // an empty query passes allPosts through unchanged.
                data = (ArrayList<newsFeed_data>) filterResults.values;
                // Every row is redrawn, since the new list may line up with the old one at no
                // position.
                notifyDataSetChanged();
            }
        };
    }
}
