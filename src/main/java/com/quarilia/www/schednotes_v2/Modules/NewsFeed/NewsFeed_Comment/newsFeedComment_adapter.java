/*
 * Binds a list of comment records to RecyclerView rows. onCreateViewHolder inflates one comment
 * row, MyHolder looks up its three text views once, and onBindViewHolder copies the author name,
 * text and date of the record at that position into them. The adapter reads the constructor's list
 * directly, so the row count and contents follow that list whenever the RecyclerView binds.
 */
package com.quarilia.www.schednotes_v2.Modules.NewsFeed.NewsFeed_Comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quarilia.www.schednotes_v2.R;

import java.util.ArrayList;

/**
 * Shows the comments of one post: who wrote each, what, and when, in the order received.
 */
public class newsFeedComment_adapter extends RecyclerView.Adapter<newsFeedComment_adapter.MyHolder> {

    private Context context;
    /**
     * Held by reference. An empty list gives zero rows, and changes made outside show only when
     * the RecyclerView is notified.
     */
    private ArrayList<newsFeedComment_data> data;

    public newsFeedComment_adapter(Context context, ArrayList<newsFeedComment_data> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent still
        // supplies the row's layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.newsfeed_comment_row, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.comment_user.setText(data.get(position).getUserName());
        holder.comment_body.setText(data.get(position).getComment());
        holder.comment_date.setText(data.get(position).getDate_added());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        TextView comment_user, comment_body, comment_date;

        MyHolder(View itemView) {
            super(itemView);
            comment_user = (TextView) itemView.findViewById(R.id.comment_user);
            comment_body = (TextView) itemView.findViewById(R.id.comment_body);
            comment_date = (TextView) itemView.findViewById(R.id.comment_date);
        }
    }
}
