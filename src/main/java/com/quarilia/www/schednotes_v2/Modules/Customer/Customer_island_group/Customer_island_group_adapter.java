package com.quarilia.www.schednotes_v2.Modules.Customer.Customer_island_group;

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
import com.quarilia.www.schednotes_v2.Modules.Customer.Customer_region.Customer_region_main;
import com.quarilia.www.schednotes_v2.R;

import java.util.ArrayList;

/**
 * Lists island groups with a "located/total" counter. Tapping a row opens the region list for
 * that island group.
 */
public class Customer_island_group_adapter extends RecyclerView.Adapter<Customer_island_group_adapter.UsersViewHolder> {

    private ArrayList<Customer_island_group_model> Islandgroup_list;
    private Context context;

    //getting the context and island group list with constructor
    public Customer_island_group_adapter(Context context, ArrayList<Customer_island_group_model> Islandgroup_list) {
        this.Islandgroup_list = Islandgroup_list;
        this.context = context;
    }

    @Override
    public Customer_island_group_adapter.UsersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An island group row looks like a region row: a name, a counter and the tappable layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.customer_card_row_region, parent, false);
        return new Customer_island_group_adapter.UsersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Customer_island_group_adapter.UsersViewHolder holder, int position) {
        //getting the island group of the specified position

        final String island_group = Islandgroup_list.get(position).getName();
        String count = Islandgroup_list.get(position).getCounter();
        String count_location = Islandgroup_list.get(position).getCounter_location();
        // Shown as counter_location over counter, e.g. "3/10".
        holder.count_text.setText(count_location + "/" + count);
        holder.name_text.setText(island_group);

        holder.btn_islandgroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                // "group" is the key Customer_region_main reads.
                bundle.putString("group", island_group);

                // The cast requires the constructor's context to be the Main activity.
                FragmentTransaction fragmentTransaction = ((Main) context).getSupportFragmentManager().beginTransaction();
                Customer_region_main region = new Customer_region_main();
                region.setArguments(bundle);
                fragmentTransaction.replace(R.id.container, region);
                // Adding to the back stack lets Back return to this island group list.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return Islandgroup_list.size();
    }


    class UsersViewHolder extends RecyclerView.ViewHolder {

        TextView name_text, count_text;
        RelativeLayout btn_islandgroup;

        UsersViewHolder(View itemView) {
            super(itemView);

            name_text = (TextView) itemView.findViewById(R.id.region_text);
            count_text = (TextView) itemView.findViewById(R.id.count_text);
            btn_islandgroup = (RelativeLayout) itemView.findViewById(R.id.btn_region);
        }
    }

}
