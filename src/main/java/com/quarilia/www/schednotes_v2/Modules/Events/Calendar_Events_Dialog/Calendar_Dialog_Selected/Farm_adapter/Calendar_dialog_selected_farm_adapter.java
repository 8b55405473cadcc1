/*
 * Binds each Calendar_dialog_selected_farm_model to a row: the farm name and remarks share a
 * background tint chosen from the visit status, and the row's tap area reports the farm name,
 * customer id and status to the dialogCallback given at construction. The constructor keeps only
 * the context, the list and that callback. The list is held by reference and read each time a row
 * is bound, so RecyclerView shows whatever the list holds when it next binds.
 */
package com.quarilia.www.schednotes_v2.Modules.Events.Calendar_Events_Dialog.Calendar_Dialog_Selected.Farm_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quarilia.www.schednotes_v2.Modules.Events.Calendar_Events_Dialog.Calendar_Dialog_Selected.dialogCallback;
import com.quarilia.www.schednotes_v2.Modules.Events.Calendar_Events_Dialog.Calendar_Dialog_Selected.refreshCallback;
import com.quarilia.www.schednotes_v2.R;

import java.util.ArrayList;

/**
 * Lists the call-day farms of one date (farm name and remarks). Visited farms are green. Tapping a
 * row hands the farm to the host dialog through dialogCallback.
 */
public class Calendar_dialog_selected_farm_adapter extends RecyclerView.Adapter<Calendar_dialog_selected_farm_adapter.MyHolder> {
    /**
     * Held by reference, not copied: getItemCount and every bind read this same list, so a caller
     * that changes it has to notify the adapter for rows to follow.
     */
    ArrayList<Calendar_dialog_selected_farm_model> data;
    Context context;
    /**
     * Built once from the constructor's context and reused for every row inflated.
     */
    LayoutInflater inflater;
    /**
     * Receives one sendBack call for each tap on a row.
     */
    dialogCallback callback;

    public Calendar_dialog_selected_farm_adapter(Context context, ArrayList<Calendar_dialog_selected_farm_model> farm_models, dialogCallback callback, refreshCallback refresh, String date, String company_id) {
        // refresh, date and company_id are what the day dialog passes; the rows need none of them.
        data = farm_models;
        this.context = context;
        this.callback = callback;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public Calendar_dialog_selected_farm_adapter.MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.calendar_dialog_selected_farm_row, parent, false);

        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final @NonNull MyHolder holder, int position) {

        // Read into finals so the click listener made on this bind reports this row's values; a
        // reused holder gets a new listener on its next bind.
        final String getFarm_name = data.get(position).getFarm_name();
        final String getCustomer_id = data.get(position).getCustomer_id();
        final String getRemarks = data.get(position).getRemarks();
        final int getStatus_visit = data.get(position).getStatus_visit();

        // Only status 1 counts as visited; any other value, 0 included, gets the call-day tint.
        if (getStatus_visit == 1) {

            holder.txt_name.setBackgroundColor(context.getResources().getColor(R.color.green_light2));
            holder.txt_remarks.setBackgroundColor(context.getResources().getColor(R.color.green_light2));

        } else {

            holder.txt_name.setBackgroundColor(context.getResources().getColor(R.color.calendar_color_callday_light));
            holder.txt_remarks.setBackgroundColor(context.getResources().getColor(R.color.calendar_color_callday_light));

        }

        holder.txt_name.setText(getFarm_name);
        holder.txt_remarks.setText(getRemarks);

        holder.btn_tap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the values captured at bind time, so a later change to the list does not
                // change what this row sends until it is bound again.
                callback.sendBack(getFarm_name, getCustomer_id, getStatus_visit);

            }
        });
    }

    @Override
    public int getItemCount() {

        // An empty list shows no rows.
        return data.size();

    }

    /**
     * Finds the three views once per inflated row, so each bind reuses them without a lookup.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        LinearLayout btn_tap;
        TextView txt_name, txt_remarks;

        public MyHolder(View itemView) {
            super(itemView);
            btn_tap = (LinearLayout) itemView.findViewById(R.id.btn_tap);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            txt_remarks = (TextView) itemView.findViewById(R.id.txt_remarks);
        }
    }

}
