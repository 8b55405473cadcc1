/*
 * Binds province rows into a RecyclerView and turns a tap on a row into navigation. Each row shows
 * the province name and a count in the form counter_location/counter. Tapping a row replaces the
 * container with Customer_List_main, passing branch_id and province as arguments and adding the
 * step to the back stack. The context given to the constructor must be a Main activity, because
 * the click handler casts it to reach the fragment manager.
 */
package com.quarilia.www.schednotes_v2.Modules.Customer.Customer_province;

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
import com.quarilia.www.schednotes_v2.Modules.Customer.Customer_List.Customer_List_main;
import com.quarilia.www.schednotes_v2.R;

import java.util.ArrayList;

public class Customer_province_adapter extends RecyclerView.Adapter <Customer_province_adapter.UsersViewHolder>{

    private Context context;
    private ArrayList<Customer_province_model> Province_list;
    /**
     * Keeps the caller's list object itself, so getItemCount and binding read whatever that list
     * holds.
     */
    public Customer_province_adapter(Context context, ArrayList<Customer_province_model> Province_list){
        this.Province_list = Province_list;
        this.context = context;
    }
    @Override
    public UsersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.customer_card_row_province,parent,false);
        return new UsersViewHolder(view);
    }
    @Override
    public void onBindViewHolder(UsersViewHolder holder, int position) {

        // province and branch_id are final because the click listener captures them. Each bind captures
        // that row's own values, so a recycled holder never opens an earlier row.
        final String province = Province_list.get(position).get_Provinces();
        final String branch_id = Province_list.get(position).getBranch_id();
        String count = Province_list.get(position).getCounter();
        String count_location = Province_list.get(position).getCounter_location();

        // For example, counter_location 3 and counter 10 show as 3/10.
        holder.count_text.setText(count_location+"/"+count);
        holder.name_text.setText(province);

        holder.btn_provinces.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("branch_id",branch_id);
                bundle.putString("province",province);
                // Throws ClassCastException on tap if the adapter was built with a context that is
                // not Main.
                FragmentTransaction fragmentTransaction = ((Main)context).getSupportFragmentManager().beginTransaction();
                Customer_List_main frag = new Customer_List_main();
                frag.setArguments(bundle);
                fragmentTransaction.replace(R.id.container, frag);
                // Pressing back returns to the province list.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

    }

    @Override
    public int getItemCount() {
        return Province_list.size();
    }
    /**
     * Looks up the three views once per inflated row, so binding needs no further lookups.
     */
    class UsersViewHolder extends RecyclerView.ViewHolder {

        TextView name_text,count_text;

        RelativeLayout btn_provinces;
        UsersViewHolder(View itemView) {
            super(itemView);

            name_text = (TextView) itemView.findViewById(R.id.name_text);
            count_text = (TextView) itemView.findViewById(R.id.counter_text);
            btn_provinces = (RelativeLayout) itemView.findViewById(R.id.btn_provinces);

        }
    }
}
