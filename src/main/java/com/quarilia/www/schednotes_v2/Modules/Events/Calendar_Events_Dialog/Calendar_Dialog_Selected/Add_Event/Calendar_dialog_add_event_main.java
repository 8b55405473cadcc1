/*
 * Lets the user pick one farm assigned to a user and schedule it for a given date with remarks,
 * shown as a dialog. onCreateView reads the arguments and wires the buttons, then
 * CustomerSelectLayout attaches the search box and starts getAllFarm. The response fills a
 * filterable list that excludes farms already in the passed selected list. Tapping a farm reaches
 * receiveCallback, which stores the choice and swaps the picker for the form. Save then runs
 * saveSchedule, which posts the stored customer_id with the typed remarks and, on success,
 * dismisses and tells the target fragment to refresh.
 */
package com.quarilia.www.schednotes_v2.Modules.Events.Calendar_Events_Dialog.Calendar_Dialog_Selected.Add_Event;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quarilia.www.schednotes_v2.AppController;
import com.quarilia.www.schednotes_v2.Modules.Events.Calendar_Events_Dialog.Calendar_Dialog_Selected.Farm_adapter.Calendar_dialog_selected_farm_model;
import com.quarilia.www.schednotes_v2.Modules.Events.Calendar_Events_Dialog.Calendar_Dialog_Selected.refreshCallback;
import com.quarilia.www.schednotes_v2.Modules.Itenerary_calendar.Itenerary_calendar_dialog.Selected_Farm.Customer_select.Search_callback;
import com.quarilia.www.schednotes_v2.Modules.Itenerary_calendar.Itenerary_calendar_dialog.Selected_Farm.Customer_select.Search_farms_assigned_adapter;
import com.quarilia.www.schednotes_v2.Modules.Itenerary_calendar.Itenerary_calendar_dialog.Selected_Farm.Customer_select.Search_farms_assigned_model;
import com.quarilia.www.schednotes_v2.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's Search_callback, so the list reports taps and empty filter results back
 * into this dialog.
 */
public class Calendar_dialog_add_event_main extends DialogFragment implements Search_callback {

    LinearLayout layout_main,layout_title,layout_button,customer_select_layout;
    TextView txt_visit,txt_farmname,txt_search_nodata;
    EditText editText_visit,editText_remarks,editText;
    RecyclerView recyclerView;
    Button btn_save,btn_close;
    ProgressBar loading_,loading_main;
    Search_farms_assigned_adapter search_farms_assigned_adapter;
    /**
     * Rebuilt from scratch on each farm response, so a repeated load never stacks old entries.
     */
    ArrayList<Search_farms_assigned_model> search_farms_assigned_models;

    /**
     * Filled from the fragment arguments in onCreateView and reused by both requests.
     */
    String company_id,date,selected_user_id;
    /**
     * Set only in receiveCallback; saveSchedule sends customer_id from here.
     */
    String farm_name,customer_id,visit_status;

    /**
     * The target fragment, notified after a successful save.
     */
    refreshCallback refresh;

    /**
     * Farms already on this date, passed in through the arguments; checkFarm uses it to hide those
     * farms from the picker.
     */
    ArrayList<Calendar_dialog_selected_farm_model> calendar_dialog_selected_farm_models;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calendar_dialog_add_event_main, container, false);

        // All four values come from the arguments, so the caller must pass them under these keys.
        company_id = getArguments().getString("company_id");
        selected_user_id = getArguments().getString("selected_user_id");
        date = getArguments().getString("date");
        calendar_dialog_selected_farm_models = (ArrayList<Calendar_dialog_selected_farm_model>) getArguments().getSerializable("calendar_dialog_selected_farm_models");
        // The target fragment must implement refreshCallback, or this cast throws.
        refresh = (refreshCallback) getTargetFragment();

        txt_search_nodata = view.findViewById(R.id.txt_search_nodata);
        loading_ = view.findViewById(R.id.loading_);
        layout_button = view.findViewById(R.id.layout_button);
        layout_main = view.findViewById(R.id.layout_main);
        layout_title = view.findViewById(R.id.layout_title);
        txt_visit = view.findViewById(R.id.txt_visit);
        txt_farmname = view.findViewById(R.id.txt_farmname);
        editText_visit = view.findViewById(R.id.editText_visit);
        // TYPE_NULL keeps the keyboard from editing this field; it only displays the date set in
        // receiveCallback.
        editText_visit.setInputType(InputType.TYPE_NULL);
        editText_remarks = view.findViewById(R.id.editText_remarks);
        btn_save = view.findViewById(R.id.btn_save);
        btn_close = view.findViewById(R.id.btn_close);
        loading_main = view.findViewById(R.id.loading_main);

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a completely empty field is rejected; remarks of just spaces still pass and
                // are saved.
                if(editText_remarks.getText().toString().equals("")){
                    Toast.makeText(getActivity(),"Please enter remarks",Toast.LENGTH_SHORT).show();
                }else{
                    saveSchedule();
                }
            }
        });

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar_dialog_add_event_main.this.dismiss();
            }
        });
        // Runs after every view above is found, because getAllFarm immediately toggles
        // loading_main.
        CustomerSelectLayout(view);
        return view;
    }

    private void CustomerSelectLayout(View view){
        editText = view.findViewById(R.id.editText);
        recyclerView = view.findViewById(R.id.recyclerView);
        // Adds a thin line between rows of the farm list.
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));

        customer_select_layout = view.findViewById(R.id.customer_select_layout);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-filters the adapter with the full current text, not just the
                // changed characters.
                search_farms_assigned_adapter.getFilter().filter(s.toString());
            }
        });

        getAllFarm(selected_user_id);
    }

    public void getAllFarm(final String selected_user){
        // Shows the spinner and hides the picker until the farm list arrives.
        loading_main.setVisibility(View.VISIBLE);
        customer_select_layout.setVisibility(View.GONE);

        // The endpoint is the base address from string resources plus a fixed path.
        String URL = getString(R.string.schednotes) + "events/get_assigned_farms2.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject = null;
                        try {
                            // Loading is hidden before parsing, so it is already gone if parsing
                            // fails below.
                            loading_main.setVisibility(View.GONE);
                            customer_select_layout.setVisibility(View.VISIBLE);
                            search_farms_assigned_models = new ArrayList<>();
                            jsonObject = new JSONObject(response);
                            // Expects an object with a "data" array whose entries each carry
                            // customer_id, farm_name and visit_status; a missing key throws
                            // JSONException.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for(int i=0; i<jsonArray.length(); i++){

                                JSONObject jsonObject_ = jsonArray.getJSONObject(i);

                                String customer_id_ = jsonObject_.getString("customer_id");

                                // Skip farms that are already in the selected list
                                if(!checkFarm(customer_id_)){
                                    // For example, if the selected list holds customer ids 7 and 9
                                    // and the response has 7, 8 and 9, only 8 is added.
                                    search_farms_assigned_models.add(new Search_farms_assigned_model(
                                            jsonObject_.getString("farm_name"),
                                            jsonObject_.getString("customer_id"),
                                            jsonObject_.getString("visit_status")));
                                }
                            }
                            // This fragment is passed to the adapter as the callback that receives
                            // row taps and no-match reports.
                            search_farms_assigned_adapter = new Search_farms_assigned_adapter(getActivity(),search_farms_assigned_models,Calendar_dialog_add_event_main.this);
                            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                            recyclerView.setAdapter(search_farms_assigned_adapter);
                        } catch (JSONException e) {
                            // Without an adapter the picker can't be searched, so it stays hidden.
                            customer_select_layout.setVisibility(View.GONE);
                            Toast.makeText(customer_select_layout.getContext(), R.string.volley_error, Toast.LENGTH_SHORT).show();
                        }
                        catch (Exception e) {}
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request hides the loading and tells the user; Close stays usable.
                        try {
                            loading_main.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), getResources().getString(R.string.volley_error), Toast.LENGTH_SHORT).show();
                        }catch (Exception e){}
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as POST form fields: the chosen user and the company.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", selected_user);
                params.put("company_id", company_id);
                return params;
            }
        };
        // Queued on the app-wide request queue; the response handlers run later, on the main
        // thread.
        AppController.getInstance().addToRequestQueue(stringRequest);
        AppController.getInstance().setVolleyDuration(stringRequest);
    }


    @Override
    public void  receiveCallback(String farm_name_,String customer_id_,String visit_status_){
        farm_name = farm_name_;
        customer_id = customer_id_;
        visit_status = visit_status_;
        editText_visit.setText(date);
        txt_farmname.setText(farm_name);
        layout_main.setVisibility(View.VISIBLE);
        customer_select_layout.setVisibility(View.GONE);
    }
    @Override
    public void  receiveCallbackSearchNoData(boolean receive){
        // True means the current filter matched nothing, so the empty message replaces the list.
        if(receive){
            txt_search_nodata.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else{
            txt_search_nodata.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private boolean checkFarm(String id){
        // Scans linearly and stops at the first match; an empty selected list returns false, so
        // every farm is shown.
        boolean hasID = false;
        for(int i=0; i<calendar_dialog_selected_farm_models.size(); i++){
            String check_id = calendar_dialog_selected_farm_models.get(i).getCustomer_id();
            // Compares ids as strings, so "7" and "07" count as different farms.
            if(check_id.equals(id)){
                hasID=true;
                break;
            }
        }
        return hasID;
    }

    public void saveSchedule(){
        // The dialog cannot be dismissed and the buttons are hidden while saving, so Save cannot
        // be sent twice.
        setCancelable(false);
        loading_.setVisibility(View.VISIBLE);
        layout_button.setVisibility(View.GONE);
        String URL = getString(R.string.schednotes) + "events/save_schedule_farm2.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The server marks success with the exact body "success"; any other
                            // body is shown to the user as the error text.
                            if(response.equals("success")) {
                                // Dismisses first, then tells the target fragment to reload its
                                // data for the day.
                                dismiss();
                                refresh.refreshBack();
                                Toast.makeText(getActivity(),"Successfully save",Toast.LENGTH_SHORT).show();
                            }else{
                                // Restores cancelling, the buttons and the hidden spinner so the
                                // user can retry.
                                setCancelable(true);
                                loading_.setVisibility(View.GONE);
                                layout_button.setVisibility(View.VISIBLE);
                                Toast.makeText(getActivity(),response,Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {}
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            // The same restore as a rejected save, so a network failure can also
                            // be retried.
                            setCancelable(true);
                            loading_.setVisibility(View.GONE);
                            layout_button.setVisibility(View.VISIBLE);
                            Toast.makeText(getActivity(),getString(R.string.volley_error),Toast.LENGTH_SHORT).show();
                        }catch (Exception e){}
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The schedule is keyed by company, farm (customer_id), user and date; the date is
                // the one passed in, not an edited value.
                params.put("company_id", company_id);
                params.put("customer_id", customer_id);
                params.put("user_id", selected_user_id);
                params.put("scheduled_date", date);
                // Read when the request body is built, so the remarks sent are the text at send
                // time.
                params.put("remarks", editText_remarks.getText().toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
        AppController.getInstance().setVolleyDuration(stringRequest);
    }
}
