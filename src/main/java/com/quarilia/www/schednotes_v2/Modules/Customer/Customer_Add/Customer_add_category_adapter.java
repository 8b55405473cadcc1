/*
 * Lists chosen categories, each with an editable population field. Every change to a field puts a
 * copy of that row's model holding the new text in its place, keeping id, name and check status
 * from bind time. It also reports id, name and text through adapterCallback. The watcher is kept
 * on the holder so that a recycled row drops the previous one before it is bound again.
 */
package com.quarilia.www.schednotes_v2.Modules.Customer.Customer_Add;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quarilia.www.schednotes_v2.Modules.Customer.Customer_Add.Category_select.Category_dialog_select_model;
import com.quarilia.www.schednotes_v2.R;

import java.util.ArrayList;

public class Customer_add_category_adapter extends RecyclerView.Adapter<Customer_add_category_adapter.MyHolder>  {
    Context context;
    LayoutInflater inflater;
    /**
     * Kept, not copied: edits replace entries in the caller's list.
     */
    ArrayList<Category_dialog_select_model> data;
    adapterCallback callback;
    public Customer_add_category_adapter(Context context, ArrayList<Category_dialog_select_model> data, adapterCallback adapterCallback){
        this.data = data;
        this.context = context;
        this.callback = adapterCallback;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.customer_add_category_row,parent,false);

        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder holder, final int position) {
        final String getName = data.get(position).getName();
        final String getId = data.get(position).getId();
        final String getPopulation = data.get(position).getPopulation();
        final String getCheck_status = data.get(position).getCheck_status();

        holder.txt_name.setText(getName);

        // The watcher of this holder's earlier bind goes first, so setting the text reaches no other row.
        holder.editText_population.removeTextChangedListener(holder.watcher);
        // The text is set while no watcher is attached, so loading a row fires no callback and
        // leaves the list as it is.
        holder.editText_population.setText(getPopulation);

        holder.editText_population.addTextChangedListener(holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Uses the position captured at bind time; values other than the population come
                // from the model as it was when bound.
                data.set(position, new Category_dialog_select_model(getId, getName,charSequence.toString(),getCheck_status));
                // Fires on every keystroke, so clearing the field reports an empty string.
                callback.inputCallback(getId, getName,charSequence.toString());

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder{
        TextView txt_name;
        EditText editText_population;
        /**
         * The watcher added on the latest bind; it is null until the first bind.
         */
        TextWatcher watcher;
        public MyHolder(View itemView) {
            super(itemView);
            editText_population = (EditText) itemView.findViewById(R.id.editText_population);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
        }

    }
}
