/*
 * Binds farm rows to a list and filters them by farm name. It keeps a full list and a filtered
 * view that start as the same object. getFilter builds a case-insensitive name filter whose result
 * replaces the filtered view and is reported by a "search_isEmpty" broadcast with value "true" or
 * "false". Tapping a row opens the customer screen for that id; tapping the locations card opens
 * the location screen, or shows a toast when the farm has no customer location. Both navigations
 * cast the context to Main, so the adapter must be built with that activity.
 */
package com.quarilia.www.schednotes_v2.Modules.CustomerSearch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.quarilia.www.schednotes_v2.Main;
import com.quarilia.www.schednotes_v2.Modules.Customer.Customer_Add.Customer_add_main;
import com.quarilia.www.schednotes_v2.Modules.Customer.Customer_view_location.Category_Type_Location.Customer_category_location_main;
import com.quarilia.www.schednotes_v2.R;

import java.util.ArrayList;
import java.util.List;

public class searchAdapter extends RecyclerView.Adapter<searchAdapter.MyHolder> implements Filterable {

    private Context context;
    private LayoutInflater inflater;
    /**
     * What the RecyclerView shows; publishResults replaces it wholesale and it is never changed in
     * place.
     */
    private List<searchData> dataFiltered;
    /**
     * Full result set that the filter always searches, whatever is currently shown.
     */
    private ArrayList<searchData> dataList;

    public searchAdapter(Context context, ArrayList<searchData> listResults) {
        this.context = context;
        this.dataFiltered = listResults;
        this.dataList = listResults;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.search_container, viewGroup, false);

        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder myHolder, int position) {

        // Values are read once per bind and captured by the click listeners, so each listener acts
        // on the row as it was when bound.
        final String getFarm_name = String.valueOf(dataFiltered.get(position).getFarm_name());
        final String getBranchID = String.valueOf(dataFiltered.get(position).getBranchID());
        final String getCustomerID = String.valueOf(dataFiltered.get(position).getCustomerID());
        final String getcompanyID = String.valueOf(dataFiltered.get(position).getcompanyID());
        final String getLocation = String.valueOf(dataFiltered.get(position).getLocation());
        final String getCustomer_location = String.valueOf(dataFiltered.get(position).getCustomer_location());
        final String getFeedmill_location = String.valueOf(dataFiltered.get(position).getFeedmill_location());
        final String getOffice_location = String.valueOf(dataFiltered.get(position).getOffice_location());
        final String getFarm_type = String.valueOf(dataFiltered.get(position).getFarm_type());

        final int customer_view = ResourcesCompat.getColor(context.getResources(),R.color.customer_view,null);
        final int customer_white = ResourcesCompat.getColor(context.getResources(),R.color.customer_white,null);

        myHolder.farm_name.setText(getFarm_name);
        // The check treats the text "null" as no customer location; String.valueOf also gives that
        // text for a null field. Rows with a location get a white background and black text,
        // others the customer_view color and white text.
        if(!getCustomer_location.equals("null")) {
            myHolder.bg_.setBackgroundColor(customer_white);
            myHolder.farm_name.setTextColor(Color.BLACK);
        }
        else {
            myHolder.bg_.setBackgroundColor(customer_view);
            myHolder.farm_name.setTextColor(Color.WHITE);
        }

        myHolder.bg_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("customer_id",getCustomerID);
                // Throws ClassCastException unless the context passed to the constructor is a Main
                // activity.
                FragmentTransaction fragmentTransaction=((Main)context).getSupportFragmentManager().beginTransaction();
                Customer_add_main frag =new Customer_add_main();
                frag.setArguments(bundle);
                // Only enter and exit animations are set, so popping the back stack uses no custom
                // animation.
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_out,android.R.anim.slide_out_right);
                fragmentTransaction.replace(R.id.container,frag);
                // Adding to the back stack lets Back return to the search screen.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        myHolder.btn_locations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!getCustomer_location.equals("null")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("customer_id", getCustomerID);
                    bundle.putString("farmname", getFarm_name);
                    bundle.putString("page", "view");

                    FragmentTransaction fragmentTransaction = ((Main) context).getSupportFragmentManager().beginTransaction();
                    Customer_category_location_main frag = new Customer_category_location_main();
                    frag.setArguments(bundle);
                    // Its order relative to replace doesn't matter, since both take effect at
                    // commit.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.replace(R.id.container, frag);
                    fragmentTransaction.commit();
                }
                else
                    Toast.makeText(context,"No locations found.",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the filtered view, so the list shrinks and grows with each filter.
        return dataFiltered.size();
    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // Runs off the UI thread, so only publishResults assigns dataFiltered.
                List<searchData> filteredList;
                // An empty query hands back dataList itself, so the full list is shown without
                // copying.
                if (charString.isEmpty()) {
                    filteredList = dataList;
                } else {
                    filteredList = new ArrayList<>();
                    for (searchData row : dataList) {
                        // Case-insensitive substring match: the query "ILL" keeps a farm named
                        // "Hill Farm" and drops "Lake Farm".
                        if (row.getFarm_name().toLowerCase().contains(charString.toLowerCase())){
                            filteredList.add(row);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast holds because both dataList and the newly built list are ArrayLists.
                dataFiltered = (ArrayList<searchData>) filterResults.values;
                notifyDataSetChanged();
                // The broadcast reaches any receiver of this action; the search fragment uses it
                // to update its no-result label.
                if(dataFiltered.isEmpty())
                {
                    Intent i = new Intent("search_isEmpty");
                    i.putExtra("value", "true");
                    context.sendBroadcast(i);
                }
                else
                {
                    Intent i = new Intent("search_isEmpty");
                    i.putExtra("value", "false");
                    context.sendBroadcast(i);
                }
            }
        };
    }

    /**
     * Looks up the row's background, name, locations card and label once per created view, for
     * reuse across binds.
     */
    public class MyHolder extends RecyclerView.ViewHolder {

        LinearLayout bg_;
        TextView farm_name,tv_locations;
        CardView btn_locations ;
        public MyHolder(View itemView) {
            super(itemView);
            bg_ = itemView.findViewById(R.id.bg_);
            tv_locations = itemView.findViewById(R.id.tv_locations);
            btn_locations = itemView.findViewById(R.id.btn_locations);
            farm_name = itemView.findViewById(R.id.farm_name);
        }
    }

}
