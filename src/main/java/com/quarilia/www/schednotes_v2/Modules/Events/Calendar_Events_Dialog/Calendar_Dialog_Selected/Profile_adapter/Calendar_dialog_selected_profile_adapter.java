/*
 * Shows a list of profiles in a RecyclerView, one row per model, with name and type cells colored
 * by visited status, and passes a tapped profile to a dialogCallback. The constructor stores the
 * list, context and callback. onCreateViewHolder inflates a row that MyHolder looks up once.
 * onBindViewHolder then fills and colors those views for the model at each position and sets the
 * click listener.
 */
package com.quarilia.www.schednotes_v2.Modules.Events.Calendar_Events_Dialog.Calendar_Dialog_Selected.Profile_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quarilia.www.schednotes_v2.Modules.Events.Calendar_Events_Dialog.Calendar_Dialog_Selected.dialogCallback;
import com.quarilia.www.schednotes_v2.R;

import java.util.ArrayList;

public class Calendar_dialog_selected_profile_adapter extends RecyclerView.Adapter <Calendar_dialog_selected_profile_adapter.MyHolder>{
    /**
     * Held by reference, not copied, so each bind reads whatever the list holds at that moment; it
     * must be non-null because getItemCount reads its size.
     */
    ArrayList<Calendar_dialog_selected_profile_model> data;
    Context context;
    LayoutInflater inflater;
    dialogCallback callback;

    public Calendar_dialog_selected_profile_adapter(Context context, ArrayList<Calendar_dialog_selected_profile_model> profile_models, dialogCallback callback) {
        data = profile_models;
        this.context = context;
        this.callback = callback;
        // Built once from the constructor's context and reused for every row inflation.
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public Calendar_dialog_selected_profile_adapter.MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row's layout params resolve while
        // RecyclerView attaches the view itself.
        View view = inflater.inflate(R.layout.calendar_dialog_selected_profile_row,parent,false);

        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final @NonNull MyHolder holder, int position) {

        final String getProfile_name =  data.get(position).getProfile_name();
        final String getProfile_id =  data.get(position).getProfile_id();
        final String getProfile_type =  data.get(position).getProfile_type();
        final int getStatus_visited = data.get(position).getStatus_visited();

        // Visited profiles are highlighted green
        if (getStatus_visited == 1) {

            // Both branches set both cells because holders are recycled; skipping one would leave
            // a row with the color of a profile bound earlier.
            holder.txt_name.setBackgroundColor(context.getResources().getColor(R.color.green_light2));
            holder.txt_type.setBackgroundColor(context.getResources().getColor(R.color.green_light2));

        } else {

            holder.txt_name.setBackgroundColor(context.getResources().getColor(R.color.calendar_color_birthday_light));
            holder.txt_type.setBackgroundColor(context.getResources().getColor(R.color.calendar_color_birthday_light));

        }

        holder.txt_name.setText(getProfile_name);
        holder.txt_type.setText(getProfile_type);

        // A new listener replaces the old one on each bind. The captured final values tie the tap
        // to this row's profile, and sendBack gets name, id and visited status but not the type.
        holder.btn_tap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                callback.sendBack(getProfile_name,getProfile_id, getStatus_visited);

            }
        });


    }

    @Override
    public int getItemCount() {

        return data.size();

    }

    public class MyHolder extends RecyclerView.ViewHolder{
        LinearLayout btn_tap;
        TextView txt_name,txt_type;
        public MyHolder(View itemView) {
            super(itemView);
            // The casts assume the row layout defines these ids with these view types.
            btn_tap = (LinearLayout) itemView.findViewById(R.id.btn_tap);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            txt_type = (TextView) itemView.findViewById(R.id.txt_type);
        }
    }

}
