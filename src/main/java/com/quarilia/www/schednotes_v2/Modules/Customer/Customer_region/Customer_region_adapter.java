/*
 * Feeds a list of region rows into a RecyclerView. Each row shows a region's name beside a
 * "counter_location/counter" tally, and tapping the row opens a province screen. Rows are inflated
 * from one card layout and bound from the model list by position. The tap handler swaps a new
 * province fragment into the hosting activity's container, passing the region name as its
 * argument.
 */
package com.quarilia.www.schednotes_v2.Modules.Customer.Customer_region;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.quarilia.www.schednotes_v2.Main;
import com.quarilia.www.schednotes_v2.Modules.Customer.Customer_province.Customer_province_main;
import com.quarilia.www.schednotes_v2.R;

import java.util.ArrayList;

public class Customer_region_adapter extends RecyclerView.Adapter<Customer_region_adapter.UsersViewHolder> {

   private ArrayList<Customer_region_model> Region_list;
   private Context context;

    //getting the context and region list with constructor
    public Customer_region_adapter(Context context, ArrayList<Customer_region_model> Region_list) {
        // The list is kept as passed, not copied, and getItemCount and onBindViewHolder both read
        // it directly, so changes to it show only after the adapter is notified.
        this.Region_list = Region_list;
        this.context = context;

    }

    @Override
    public Customer_region_adapter.UsersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.customer_card_row_region, parent, false);
        return new Customer_region_adapter.UsersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Customer_region_adapter.UsersViewHolder holder, int position) {
        //getting the region of the specified position

        final String region = Region_list.get(position).get_Region();
        // The counts come back as strings and are shown unparsed; for counter "10" and
        // counter_location "3" the tally reads "3/10".
        String count = Region_list.get(position).getCounter();
        String count_location = Region_list.get(position).getCounter_location();
        holder.count_text.setText(count_location+ "/"+count);
        holder.region_text.setText(region);


        // A new listener is set on every bind and replaces the one from the row this holder showed
        // before, so a recycled holder opens the region it now displays.
        holder.btn_region.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putString("region", region);

                // The context must be the Main activity; any other context fails this cast when a
                // row is tapped.
                FragmentTransaction fragmentTransaction = ((Main) context).getSupportFragmentManager().beginTransaction();
                Customer_province_main province = new Customer_province_main();
                province.setArguments(bundle);
                fragmentTransaction.replace(R.id.container, province);
                // Adding to the back stack lets the back button return from the province list to
                // this region list.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });


    }

    @Override
    public int getItemCount() {
        return Region_list.size();
    }


    class UsersViewHolder extends RecyclerView.ViewHolder {

        TextView region_text, count_text;
        RelativeLayout btn_region;

        UsersViewHolder(View itemView) {
            super(itemView);

            // These ids must exist in customer_card_row_region, the layout inflated in
            // onCreateViewHolder.
            region_text = (TextView) itemView.findViewById(R.id.region_text);
            count_text = (TextView) itemView.findViewById(R.id.count_text);
            btn_region = (RelativeLayout) itemView.findViewById(R.id.btn_region);

        }
    }

}
