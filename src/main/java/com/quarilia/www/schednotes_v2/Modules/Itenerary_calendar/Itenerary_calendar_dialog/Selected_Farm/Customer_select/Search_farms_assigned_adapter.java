/*
 * Shows a searchable list of farms in a RecyclerView and reports the user's choice through a
 * Search_callback. The full list is kept in data, and the rows shown come from data_filtered; both
 * start as the same list. The Filter from getFilter matches farm names case-insensitively on a
 * worker thread, then swaps data_filtered and redraws on the UI thread. A tap passes that row's
 * farm name, customer id and visit status to the callback. Each filter pass also tells the
 * callback whether any rows are left.
 */
package com.quarilia.www.schednotes_v2.Modules.Itenerary_calendar.Itenerary_calendar_dialog.Selected_Farm.Customer_select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quarilia.www.schednotes_v2.R;

import java.util.ArrayList;

public class Search_farms_assigned_adapter extends RecyclerView.Adapter<Search_farms_assigned_adapter.MyHolder> implements Filterable {

    Context context;
    /**
     * Full list given to the constructor; filtering reads it but never changes it, and an empty
     * query restores it.
     */
    ArrayList<Search_farms_assigned_model> data;
    LayoutInflater inflater;
    /**
     * Rows shown and counted by getItemCount; publishResults replaces this reference instead of
     * editing the list.
     */
    ArrayList<Search_farms_assigned_model> data_filtered;
    Search_callback callback;

    public Search_farms_assigned_adapter(Context context, ArrayList<Search_farms_assigned_model> farms_assigned_models, Search_callback callback) {
        this.data = farms_assigned_models;
        // Both fields point at the same list until the first filter result arrives, so the whole
        // list shows at first.
        this.data_filtered = farms_assigned_models;
        this.context = context;
        this.callback = callback;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.search_farms_assigned_row, parent, false);
        MyHolder myHolder = new MyHolder(view);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {

        // Values are read once at bind time and captured as finals, so a tap reports the row as it
        // was when this holder was last bound.
        final String getFarm_name = data_filtered.get(position).getFarm_name();
        final String getCustomer_id = data_filtered.get(position).getCustomer_id();
        final String getVisit_status = data_filtered.get(position).getVisit_status();

        holder.txt_name.setText(getFarm_name);
        holder.btn_tap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.receiveCallback(getFarm_name, getCustomer_id, getVisit_status);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data_filtered.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        TextView txt_name;
        LinearLayout btn_tap;

        public MyHolder(View itemView) {
            super(itemView);

            btn_tap = (LinearLayout) itemView.findViewById(R.id.btn_tap);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // This runs on a worker thread, so the result goes back in the FilterResults and
                // data_filtered changes only in publishResults. An empty query restores the full list.
                ArrayList<Search_farms_assigned_model> result;
                if (charString.isEmpty()) {
                    result = data;
                } else {

                    ArrayList<Search_farms_assigned_model>  filteredList = new ArrayList<>();

                    for (Search_farms_assigned_model row : data) {
                        // Both sides are lowercased, so the query "ridge" matches a farm named
                        // "Blue Ridge Farm"; a match is copied into a new model with the same
                        // three values.
                        if (row.getFarm_name().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(new Search_farms_assigned_model(row.getFarm_name(), row.getCustomer_id(), row.getVisit_status()));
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
                data_filtered = (ArrayList<Search_farms_assigned_model>) filterResults.values;
                notifyDataSetChanged();
                // An empty result reports true so the listener can react to a search with no
                // matches; any non-empty result, including the full list, reports false.
                if(data_filtered.size() == 0){
                    callback.receiveCallbackSearchNoData(true);
                }else{
                    callback.receiveCallbackSearchNoData(false);
                }
            }
        };
    }
}
