/*
 * Shows one row per farm with its name and contact number, both on the same light green
 * background, and makes each row open the selected-farm dialog for that farm. The constructor
 * stores the list and the date, and item count and binding both read that same list. A tap passes
 * the shared date plus that row's farm name and customer id to openDialog. openDialog fills a
 * Bundle for viewing mode and shows a non-cancelable dialog under the tag "dialog_t", after
 * removing any fragment already using that tag.
 */
package com.quarilia.www.schednotes_v2.Modules.Itenerary_calendar.Itenerary_calendar_dialog.Farm_adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.quarilia.www.schednotes_v2.Main;
import com.quarilia.www.schednotes_v2.Modules.Itenerary_calendar.Itenerary_calendar_dialog.Selected_Farm.Itenerary_calendar_selected_farm_main;
import com.quarilia.www.schednotes_v2.R;

import java.util.ArrayList;

public class Itenerary_dialog_selected_farm_adapter extends RecyclerView.Adapter<Itenerary_dialog_selected_farm_adapter.MyHolder>{
    Context context;
    LayoutInflater inflater;
    ArrayList<Itenerary_dialog_selected_farm_model> data;

    /**
     * One date for the whole list, sent to every dialog opened from any row.
     */
    String date;

    /**
     * Keeps the given list object itself, not a copy, so it must not be null.
     */
    public Itenerary_dialog_selected_farm_adapter(Context context, ArrayList<Itenerary_dialog_selected_farm_model> visit_models, String date){
        this.data = visit_models;
        this.context = context;
        this.date = date;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row on its own.
        View view = inflater.inflate(R.layout.itenerary_dialog_selected_farm_row, parent, false);
        final MyHolder myHolder = new MyHolder(view);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        // Declared final because the click listener below captures it, so each row opens its own
        // farm.
        final String getCustomer_id = data.get(position).getCustomer_id();
        final String getFarm_name = data.get(position).getFarm_name();
        String getContact_num = data.get(position).getContact_num();
        int getCall_day_status = data.get(position).getCall_day_status();

        // Both views are set on every bind, so a recycled row never keeps another state.
        holder.txt_name.setBackgroundColor(context.getResources().getColor(R.color.green_light2));
        holder.txt_contact.setBackgroundColor(context.getResources().getColor(R.color.green_light2));

        holder.txt_name.setText(getFarm_name);
        holder.txt_contact.setText(getContact_num);

        holder.btn_tap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialog(date, getFarm_name, getCustomer_id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * visit_status is always "0" and view_type is always "Viewing" here, so this path only opens a
     * farm for viewing.
     */
    private void openDialog(String date, String farm_name, String customer_id){

        Bundle args = new Bundle();
        args.putString("date",date);
        args.putString("selected", "Callday");
        args.putString("farm_name", farm_name);
        args.putString("customer_id", customer_id);
        args.putString("visit_status","0");
        args.putString("view_type", "Viewing");

        DialogFragment dialogFragment = new Itenerary_calendar_selected_farm_main();
        // The context given to the constructor must be a Main activity, or this cast throws
        // ClassCastException.
        FragmentTransaction ft = ((Main)context).getSupportFragmentManager().beginTransaction();
        Fragment prev = ((Main)context).getSupportFragmentManager().findFragmentByTag("dialog_t");
        // The old fragment is removed in the same transaction that shows the new one, so only one
        // "dialog_t" fragment stays attached.
        if(prev != null){
            ft.remove(prev);
        }
        // Arguments are set before show so the dialog can read them when it is created.
        dialogFragment.setArguments(args);
        dialogFragment.show(ft, "dialog_t");
        // Not cancelable, so a back press or a touch outside does not close this dialog.
        dialogFragment.setCancelable(false);
    }

    /**
     * Looks up the three views once per inflated row, and binding reuses them.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        TextView txt_contact;
        LinearLayout btn_tap;
        TextView txt_name;

        public MyHolder(View itemView){
            super(itemView);
            txt_contact = itemView.findViewById(R.id.txt_contact);
            btn_tap = itemView.findViewById(R.id.btn_tap);
            txt_name = itemView.findViewById(R.id.txt_name);
        }
    }
}
