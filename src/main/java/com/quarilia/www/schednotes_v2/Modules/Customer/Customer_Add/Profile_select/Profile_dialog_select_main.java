/*
 * A dialog that shows the shared profile list from Constants.profile_type for picking, with a
 * search box, a save button that shows that list as JSON, and a cancel button. It passes itself to
 * the adapter as the dialog_callback and forwards every toggle to its target fragment. Because the
 * adapter's full list is Constants.profile_type itself, toggles change that shared list directly.
 * A long press in the adapter calls add_profile, which opens Profile_add_main for the same target.
 */
package com.quarilia.www.schednotes_v2.Modules.Customer.Customer_Add.Profile_select;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.quarilia.www.schednotes_v2.Constants;
import com.quarilia.www.schednotes_v2.Main;
import com.quarilia.www.schednotes_v2.Modules.Profile.Profile_type_view.Profile_add.Profile_add_main;
import com.quarilia.www.schednotes_v2.R;

import java.util.ArrayList;

public class Profile_dialog_select_main extends DialogFragment implements dialog_callback{
    String company_id;

    RecyclerView recyclerView;
    Profile_dialog_select_adapter adapter;
    ArrayList<Profile_dialog_select_model> models;
    TextView txt_null;
    EditText editText_find;
    dialog_callback callback;

    Button btn_save, btn_cancel;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_dialog_select_main, container, false);

        // The dialog must be given arguments holding company_id; it is kept only to pass on to
        // Profile_add_main.
        company_id = getArguments().getString("company_id");

        // The target fragment receives the selections and must implement dialog_callback, or this
        // cast throws.
        callback = (dialog_callback) getTargetFragment();

        models = new ArrayList<Profile_dialog_select_model>();

        // This is the shared list itself, not a copy, so the adapter's toggles write into it.
        models = Constants.profile_type;

        txt_null = (TextView) view.findViewById(R.id.txt_null);
        editText_find = (EditText) view.findViewById(R.id.editText_find);

        btn_save = (Button)view.findViewById(R.id.btn_save);
        btn_cancel = (Button)view.findViewById(R.id.btn_cancel);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // With no profiles, the empty message replaces the list and the search box, and no adapter
        // is created.
        if (models.size() == 0) {
            txt_null.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            editText_find.setVisibility(View.GONE);
        } else {
            adapter = new Profile_dialog_select_adapter(getActivity(), models, Profile_dialog_select_main.this);
            recyclerView.setAdapter(adapter);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        }

        editText_find.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit starts a new filter pass; the results arrive later through
                // publishResults.
                adapter.getFilter().filter(editable.toString());
            }
        });

        // Save shows the current Constants.profile_type, toggles included, as JSON through
        // Main.alert_debug, so the host activity must be Main.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Main)getActivity()).alert_debug(new Gson().toJson(Constants.profile_type));
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    // Opens Profile_add_main for a profile type; the customer form (this dialog's target) reloads its profiles after a save.
    void add_profile(String profile_type) {
        Bundle bundle = new Bundle();
        bundle.putString("company_id", company_id);
        bundle.putString("select_id", profile_type);
        DialogFragment dialog = new Profile_add_main();
        dialog.setArguments(bundle);
        // The new dialog gets this dialog's own target, so its results go to that fragment rather
        // than here.
        dialog.setTargetFragment(getTargetFragment(), 0);
        dialog.show(getFragmentManager(), "profile_add");
    }

    /**
     * The adapter calls this after each tap with the full list, and it is passed on unchanged to
     * the target.
     */
    @Override
    public void dialogCallback(ArrayList<Profile_dialog_select_model> profile_models) {
        callback.dialogCallback(profile_models);
    }
}
