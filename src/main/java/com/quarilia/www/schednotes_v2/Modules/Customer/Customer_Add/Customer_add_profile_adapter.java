/*
 * Shows a read-only list of selected profiles, each row giving the profile's name and its type.
 * Rows take no clicks and report nothing back, and the adapter never changes the list it is given.
 */
package com.quarilia.www.schednotes_v2.Modules.Customer.Customer_Add;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quarilia.www.schednotes_v2.Modules.Customer.Customer_Add.Profile_select.Profile_dialog_select_model;
import com.quarilia.www.schednotes_v2.R;

import java.util.ArrayList;

public class Customer_add_profile_adapter extends RecyclerView.Adapter<Customer_add_profile_adapter.MyHolder>  {
    Context context;
    LayoutInflater inflater;
    /**
     * The caller's list, read only when binding and counting rows.
     */
    ArrayList<Profile_dialog_select_model> data;
    public Customer_add_profile_adapter(Context context, ArrayList<Profile_dialog_select_model> data){
        this.data = data;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row is inflated from customer_add_profile_row without attaching it, because
        // RecyclerView adds it itself.
        View view = inflater.inflate(R.layout.customer_add_profile_row,parent,false);

        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder holder, final int position) {
        final String getProfile_name = data.get(position).getProfile_name();
        final String getId = data.get(position).getProfile_id();
        final String getType = data.get(position).getProfile_type();
        final String getCheck_status = data.get(position).getCheck_status();

        // Only the name and the type reach the row views.
        holder.txt_name.setText(getProfile_name);
        holder.txt_type.setText(getType);

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder{
        TextView txt_name;
        TextView txt_type;
        public MyHolder(View itemView) {
            super(itemView);
            // Both text views come from customer_add_profile_row; a layout without these ids would
            // leave them null.
            txt_type = (TextView) itemView.findViewById(R.id.txt_type);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
        }

    }
}
