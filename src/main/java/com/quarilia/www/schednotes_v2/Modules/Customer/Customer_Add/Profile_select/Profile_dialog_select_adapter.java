/*
 * Lists selectable profiles as checkable rows with a name search, and tells a dialog_callback each
 * time a row is toggled. The adapter keeps two lists: data, the full list it was given, and
 * dataFiltered, which the rows show. The two are one list object until a non-empty search fills
 * dataFiltered with copies. A tap flips the row's check status in both lists and passes the whole
 * data list to the callback, so the listener sees every profile, not just the matches. A long
 * press hands the row's type to Profile_dialog_select_main.add_profile.
 */
package com.quarilia.www.schednotes_v2.Modules.Customer.Customer_Add.Profile_select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quarilia.www.schednotes_v2.R;

import java.util.ArrayList;

public class Profile_dialog_select_adapter extends RecyclerView.Adapter<Profile_dialog_select_adapter.MyHolder>
implements Filterable {
    /**
     * Full list as given; every toggle is written here, and an empty search puts this same object
     * back into dataFiltered.
     */
    ArrayList<Profile_dialog_select_model> data;
    /**
     * Rows on screen; bind positions index into this list.
     */
    ArrayList<Profile_dialog_select_model> dataFiltered;
    Context context;
    dialog_callback callback;
    LayoutInflater inflater;

    /**
     * Both fields start as the caller's list object itself, so toggles also change the list the
     * caller holds.
     */
    public Profile_dialog_select_adapter(Context context, ArrayList<Profile_dialog_select_model> profile_models, dialog_callback callback) {
        this.data = profile_models;
        this.dataFiltered = profile_models;
        this.context = context;
        this.callback = callback;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.profile_dialog_select_row, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder holder, final int position) {

        // These captured values are reused by the listeners below, so they describe the row as it
        // was at this bind.
        final String getProfile_name = dataFiltered.get(position).getProfile_name();
        final String getProfile_id = dataFiltered.get(position).getProfile_id();
        final String getProfile_type = dataFiltered.get(position).getProfile_type();

        // Only "0" shows unchecked; any other status, such as "1", shows checked.
        if (dataFiltered.get(position).getCheck_status().equals("0")) {
            holder.checkBox.setChecked(false);
        } else {
            holder.checkBox.setChecked(true);
        }

        holder.txt_name.setText(getProfile_name);
        holder.txt_type.setText(getProfile_type);

        holder.tap_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox decides the direction: checked becomes "0" and unchecked becomes
                // "1". The model has no setters, so each change puts a new object in the slot.
                if (holder.checkBox.isChecked()) {
                    // When dataFiltered is data itself, this already updates data, and the loop
                    // below writes the same slot again.
                    dataFiltered.set(position, new Profile_dialog_select_model(getProfile_id, getProfile_name, getProfile_type, "0"));

                    // Rows in data are matched by profile id, which keeps data in step when
                    // dataFiltered holds filter copies.
                    for (int i = 0; i < data.size(); i++) {
                        Profile_dialog_select_model model = data.get(i);
                        if (model.getProfile_id().equals(getProfile_id)) {
                            data.set(i, new Profile_dialog_select_model(model.getProfile_id(), model.getProfile_name(), model.getProfile_type(), "0"));
                        }
                    }
                } else {
                    dataFiltered.set(position, new Profile_dialog_select_model(getProfile_id, getProfile_name, getProfile_type, "1"));

                    for (int i = 0; i < data.size(); i++) {
                        Profile_dialog_select_model model = data.get(i);
                        if (model.getProfile_id().equals(getProfile_id)) {
                            data.set(i, new Profile_dialog_select_model(model.getProfile_id(), model.getProfile_name(), model.getProfile_type(), "1"));
                        }
                    }
                }
                // Rebinding every row refreshes the checkboxes and the values each listener
                // captured.
                notifyDataSetChanged();
                // The full list goes out, even while a search shows only some rows.
                callback.dialogCallback(data);
            }
        });
        // A long press adds a new profile of this row's type.
        holder.tap_.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((Profile_dialog_select_main) callback).add_profile(getProfile_type);
                // Returning true consumes the press, so releasing it does not also toggle the row.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts shown rows, so a search shrinks the list.
        return dataFiltered.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        LinearLayout tap_;
        TextView txt_type, txt_name;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            tap_ = (LinearLayout) itemView.findViewById(R.id.tap_);
            txt_type = (TextView) itemView.findViewById(R.id.txt_type);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // Built here, off the main thread; only publishResults swaps dataFiltered.
                ArrayList<Profile_dialog_select_model> filteredList = new ArrayList<>();
                if (charString.isEmpty()) {

                    // An empty query restores the full list object itself, so later taps write
                    // straight into data again.
                    filteredList = data;
                } else {
                    for (Profile_dialog_select_model row : data) {

                        // case-insensitive match on the profile name
                        if (row.getProfile_name().toLowerCase().contains(charString.toLowerCase())) {
                            // Copies keep the current check status; a tap on a copy reaches data
                            // through the id loop in the click listener.
                            filteredList.add(new Profile_dialog_select_model(row.getProfile_id(), row.getProfile_name(), row.getProfile_type(), row.getCheck_status()));
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread, so the swap and the redraw happen together.
                dataFiltered = (ArrayList<Profile_dialog_select_model>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
