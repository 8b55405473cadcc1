/*
 * Binds log entries to rows that show the user name, log text and date, and tints each row's
 * background by its status code. Colors are resolved from resources on every bind. The entry at
 * the bound position is then read from the list passed to the constructor.
 */
package com.quarilia.www.schednotes_v2.Modules.Users_logs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quarilia.www.schednotes_v2.R;

import java.util.ArrayList;

public class Users_logs_adapter extends RecyclerView.Adapter<Users_logs_adapter.UsersViewHolder> {

    /**
     * The caller's list, used as given; onBindViewHolder reads entries from it by position, and
     * getItemCount reports its size.
     */
    private ArrayList<Users_logs_model> dataList;
    /**
     * Resolved color ints, refreshed in onBindViewHolder on every bind rather than once when the
     * adapter is built.
     */
    int violet,green,red,yellow,light_blue;

    private Context context;


    public Users_logs_adapter(Context context, ArrayList<Users_logs_model> dataList){
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public UsersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.users_logs_cardrow, parent, false);

        return new UsersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UsersViewHolder holder, final int position) {

        // Passing null as the theme makes ResourcesCompat.getColor return each color as defined in
        // resources, without theme attributes applied.
        violet = ResourcesCompat.getColor(context.getResources(), R.color.light_violet, null);
        green = ResourcesCompat.getColor(context.getResources(), R.color.light_green, null);
        red = ResourcesCompat.getColor(context.getResources(), R.color.light_red, null);
        yellow = ResourcesCompat.getColor(context.getResources(), R.color.light_yellow, null);
        light_blue = ResourcesCompat.getColor(context.getResources(), R.color.light_blue, null);

        String name = dataList.get(position).getName();
       String logs = dataList.get(position).getLogs();
        String date = dataList.get(position).getDate();
        String status = dataList.get(position).getStatus();

        // Status maps to a color: "1" violet, "2" green, "3" red, "4" yellow, "5" light blue. Any
        // other value skips every branch and leaves the row's background as it already was.
        if(status.equals("1")){
            holder.lnr_user_logs.setBackgroundColor(violet);
        }else if(status.equals("2")){
            holder.lnr_user_logs.setBackgroundColor(green);
        }else if(status.equals("3")){
            holder.lnr_user_logs.setBackgroundColor(red);
        }else if(status.equals("4")){
            holder.lnr_user_logs.setBackgroundColor(yellow);
        }else if(status.equals("5")){
            holder.lnr_user_logs.setBackgroundColor(light_blue);
        }


        // The three text fields take the entry's values exactly as parsed, with no formatting of
        // the date.
        holder.tv_username.setText(name);
        holder.tv_log.setText(logs);
        holder.tv_date.setText(date);



    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    // Subclass of RecyclerView.ViewHolder
    // to cache the views from our layout
    class UsersViewHolder extends RecyclerView.ViewHolder {

        TextView tv_log,tv_date,tv_username;
        LinearLayout lnr_user_logs;


        // UsersViewHolder Constructor
        UsersViewHolder(View itemView) {
            super(itemView);

            // All four ids must exist in users_logs_cardrow; a missing one leaves its field null
            // and binding throws.
            tv_log = itemView.findViewById(R.id.tv_log);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_username = itemView.findViewById(R.id.tv_username);
            lnr_user_logs = itemView.findViewById(R.id.lnr_user_logs);

        }
    }
}
