/*
 * Shows a checkable list of categories and flips a row's check status when the row is tapped. A
 * status of "0" reads as unchecked and any other value reads as checked. A tap puts a copy holding
 * the opposite status at that index, rebinds every row and hands the whole list to the callback.
 */
package com.quarilia.www.schednotes_v2.Modules.Customer.Customer_Add.Category_select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quarilia.www.schednotes_v2.R;

import java.util.ArrayList;

public class Category_dialog_select_adapter extends RecyclerView.Adapter<Category_dialog_select_adapter.MyHolder>  {
    Context context;
    LayoutInflater inflater;
    /**
     * The caller's list is kept as is, so replacing entries here changes that list too.
     */
    ArrayList<Category_dialog_select_model> data;
    categoryCallback callback;

    public Category_dialog_select_adapter(Context context, ArrayList<Category_dialog_select_model> data, categoryCallback categoryCallback){
        this.data = data;
        this.context = context;
        this.callback = categoryCallback;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        View view = inflater.inflate(R.layout.category_dialog_select_row,parent,false);

        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder holder, final int position) {
        final String getName = data.get(position).getName();
        final String getId = data.get(position).getId();
        final String getPopulation = data.get(position).getPopulation();
        // Only the exact string "0" leaves the box clear; "1" or any other status checks it.
        if (data.get(position).getCheck_status().equals("0")){
            holder.checkBox.setChecked(false);
        }else{
            holder.checkBox.setChecked(true);
        }


        holder.txt_name.setText(getName);

        holder.tap_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The box on screen decides the new status: checked becomes "0" and clear becomes
                // "1". The model has no setters, so a new one replaces it at the position captured
                // at bind time.
                if (holder.checkBox.isChecked()){
                    data.set(position, new Category_dialog_select_model(getId, getName,getPopulation,"0"));
                }else{
                    data.set(position, new Category_dialog_select_model(getId, getName,getPopulation,"1"));
                }
                // Rebinding all rows redraws each box from its model's new status.
                notifyDataSetChanged();

                // The same list object goes out after every tap, not just the changed row.
                callback.category_callback(data);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder{
        CheckBox checkBox;
        TextView txt_name;
        LinearLayout tap_;
        public MyHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            tap_ = (LinearLayout) itemView.findViewById(R.id.tap_);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
        }

    }
}
