/*
 * Shows the categories from the shared Constants.category_type list in a dialog, with a checkable
 * row for each. The dialog serves as the adapter's callback and passes each updated list on
 * unchanged to its target fragment. It must be opened with a target fragment that implements
 * categoryCallback and with arguments holding company_id. The cancel button only dismisses the
 * dialog.
 */
package com.quarilia.www.schednotes_v2.Modules.Customer.Customer_Add.Category_select;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarilia.www.schednotes_v2.Constants;
import com.quarilia.www.schednotes_v2.R;

import java.util.ArrayList;

public class Category_dialog_select_main extends DialogFragment implements categoryCallback{
    Category_dialog_select_adapter adapter;
    RecyclerView recyclerView;
    ArrayList<Category_dialog_select_model> models;
    String company_id;
    Button btn_cancel;

    categoryCallback callback;
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.category_dialog_select_main,container,false);
        company_id = getArguments().getString("company_id");
        // The cast fails with a ClassCastException if the target does not implement
        // categoryCallback.
        callback = (categoryCallback) getTargetFragment();
        models = new ArrayList<Category_dialog_select_model>();
        // The adapter edits this shared list in place, so check states made here stay in
        // Constants.category_type after the dialog closes.
        models = Constants.category_type;

        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new Category_dialog_select_adapter(getActivity(),models,this);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void category_callback(ArrayList<Category_dialog_select_model> categoryArray) {
        // Called by the adapter after each tap; the list passed on is the same shared one.
        callback.category_callback(categoryArray);
    }
}
