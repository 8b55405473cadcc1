/*
 * Shows one calendar date's events in a dialog, first fetching that date's birthday and callday
 * entries from the server and then letting the user open either kind as a list. onCreateView reads
 * the date, counters and flags from the arguments and starts fetchData. The reply fills the two
 * lists that the kind buttons later hand to their adapters. The kind buttons stay hidden until the
 * reply arrives, so the lists are in place before they can be clicked. Child dialogs opened from
 * here target this fragment and report back through refreshBack, which passes the refresh on to
 * this dialog's own target fragment and closes it.
 */
package com.quarilia.www.schednotes_v2.Modules.Events.Calendar_Events_Dialog.Calendar_Dialog_Selected;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quarilia.www.schednotes_v2.AppController;
import com.quarilia.www.schednotes_v2.Modules.Events.Calendar_Events_Dialog.Calendar_Dialog_Selected.Add_Event.Calendar_dialog_add_event_main;
import com.quarilia.www.schednotes_v2.Modules.Events.Calendar_Events_Dialog.Calendar_Dialog_Selected.Farm_adapter.Calendar_dialog_selected_farm_adapter;
import com.quarilia.www.schednotes_v2.Modules.Events.Calendar_Events_Dialog.Calendar_Dialog_Selected.Farm_adapter.Calendar_dialog_selected_farm_model;
import com.quarilia.www.schednotes_v2.Modules.Events.Calendar_Events_Dialog.Calendar_Dialog_Selected.Profile_adapter.Calendar_dialog_selected_profile_adapter;
import com.quarilia.www.schednotes_v2.Modules.Events.Calendar_Events_Dialog.Calendar_Dialog_Selected.Profile_adapter.Calendar_dialog_selected_profile_model;
import com.quarilia.www.schednotes_v2.Modules.Events.Calendar_Events_Dialog.Calendar_Dialog_Selected.Selected_Farm.Calendar_dialog_selected_farm_main;
import com.quarilia.www.schednotes_v2.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Calendar_dialog_selected_main extends DialogFragment implements dialogCallback, refreshCallback {
    String company_id, date;
    int status_birthday, status_callday, counter_birthday, counter_callday;
    TextView txt_selected, txt_callday, txt_birthday, txt_header_1, txt_header_2;
    Button btn_close, btn_back;
    LinearLayout btn_callday, btn_birthday, layout_selection, layout_main, layout_recycler;
    LinearLayout btn_add_callday;
    RecyclerView recyclerView;
    String selected = "";
    ProgressBar progressBar6;
    String selected_user_id;
    refreshCallback refresh;

    ArrayList<Calendar_dialog_selected_profile_model> calendar_dialog_selected_profile_models;
    /**
     * Holds the server's callday rows followed by the customer rows passed in the arguments; it is
     * also sent on to the add-schedule dialog.
     */
    ArrayList<Calendar_dialog_selected_farm_model> calendar_dialog_selected_farm_models;
    ArrayList<Calendar_dialog_selected_farm_model> customer_found_models = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calendar_dialog_selected_main, container, false);

        // Requires arguments to be set; a missing int key reads as 0, which hides the matching
        // kind button below.
        date = getArguments().getString("date");
        company_id = getArguments().getString("company_id");
        status_birthday = getArguments().getInt("status_birthday");
        status_callday = getArguments().getInt("status_callday");
        counter_birthday = getArguments().getInt("counter_birthday");
        counter_callday = getArguments().getInt("counter_callday");
        selected_user_id = getArguments().getString("selected_user_id");
        // Unchecked cast of the passed customer list; getSerializable gives null when the key is
        // absent.
        customer_found_models = (ArrayList<Calendar_dialog_selected_farm_model>) getArguments().getSerializable("customer_found_data");

        // The caller must set a target fragment that implements refreshCallback, or this cast
        // fails.
        refresh = (refreshCallback) getTargetFragment();

        btn_add_callday = view.findViewById(R.id.btn_add_callday);
        txt_callday = view.findViewById(R.id.txt_callday);
        txt_birthday = view.findViewById(R.id.txt_birthday);
        layout_main = view.findViewById(R.id.layout_main);
        btn_callday = view.findViewById(R.id.btn_callday);
        btn_birthday = view.findViewById(R.id.btn_birthday);
        layout_selection = view.findViewById(R.id.layout_selection);
        layout_recycler = view.findViewById(R.id.layout_recycler);
        txt_header_2 = view.findViewById(R.id.txt_header_2);
        txt_header_1 = view.findViewById(R.id.txt_header_1);
        progressBar6 = view.findViewById(R.id.progressBar6);
        btn_back = view.findViewById(R.id.btn_back);
        txt_selected = view.findViewById(R.id.txt_selected);
        recyclerView = view.findViewById(R.id.recyclerView);
        btn_close = view.findViewById(R.id.btn_close);

        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        txt_selected.setText("Event " + date);
        // Counts come from the arguments, not from the fetched lists; counter_birthday 3 shows
        // "Birthday (3)".
        txt_birthday.setText("Birthday" + " (" + counter_birthday + ")");
        txt_callday.setText("Callday" + " (" + counter_callday + ")");

        // Only a status of exactly 0 hides a kind; any other value keeps its button.
        if (status_birthday == 0) {
            btn_birthday.setVisibility(View.GONE);
        }

        if (status_callday == 0) {
            btn_callday.setVisibility(View.GONE);
        }

        // Swaps the selection panel for the list, recolours the title and headers, and builds a
        // fresh farm adapter over the callday list on each click.
        btn_callday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_main.setVisibility(View.VISIBLE);
                layout_selection.setVisibility(View.GONE);
                selected = "Callday";

                txt_selected.setText(selected + ": " + date);
                txt_selected.setBackgroundColor(getResources().getColor(R.color.calendar_color_callday));
                txt_header_1.setText("Farm name");
                txt_header_2.setText("Remarks");
                txt_header_1.setBackgroundColor(getResources().getColor(R.color.calendar_color_callday));
                txt_header_2.setBackgroundColor(getResources().getColor(R.color.calendar_color_callday));

                recyclerView.setAdapter(new Calendar_dialog_selected_farm_adapter(getActivity(), calendar_dialog_selected_farm_models, Calendar_dialog_selected_main.this, Calendar_dialog_selected_main.this, date, company_id));
            }
        });

        btn_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_main.setVisibility(View.VISIBLE);
                layout_selection.setVisibility(View.GONE);
                selected = "Birthday";

                txt_selected.setText(selected + ": " + date);
                txt_selected.setBackgroundColor(getResources().getColor(R.color.calendar_color_birthday));
                txt_header_1.setText("Name");
                txt_header_2.setText("Type");
                txt_header_1.setBackgroundColor(getResources().getColor(R.color.calendar_color_birthday));
                txt_header_2.setBackgroundColor(getResources().getColor(R.color.calendar_color_birthday));

                // The birthday list uses the profile adapter, which gets this dialog as its only
                // callback.
                recyclerView.setAdapter(new Calendar_dialog_selected_profile_adapter(getActivity(), calendar_dialog_selected_profile_models, Calendar_dialog_selected_main.this));
            }
        });

        // Returns to the selection panel but keeps the adapter and the last chosen kind, which
        // openDialogAddVisit still sends.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_main.setVisibility(View.GONE);
                layout_selection.setVisibility(View.VISIBLE);
                txt_selected.setText("Event " + date);
                txt_selected.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            }
        });

        btn_add_callday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialogAddSchedule();
            }
        });

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // selected is still empty at this point, so the request posts an empty "selected" value.
        fetchData(selected, date);

        return view;
    }

    /**
     * The selected and date parameters shadow the fields, and getParams reads these parameters;
     * company_id and selected_user_id come from the fields.
     */
    void fetchData(String selected, String date) {
        progressBar6.setVisibility(View.VISIBLE);
        layout_selection.setVisibility(View.GONE);
        String URL = getString(R.string.schednotes) + "events/fetch_selected_events3.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The selection panel is shown before parsing, so a parse error has to hide it
                    // again in the catch.
                    progressBar6.setVisibility(View.GONE);
                    layout_selection.setVisibility(View.VISIBLE);

                    JSONObject jsonObject = new JSONObject(response);

                    //start = calendar values
                    calendar_dialog_selected_profile_models = new ArrayList<>();
                    // getJSONArray throws JSONException when the key is missing, which sends
                    // control to the catch below.
                    JSONArray data_birthday = jsonObject.getJSONArray("data_birthday");

                    for (int i = 0; i < data_birthday.length(); i++) {
                        JSONObject jsonObject1 = (JSONObject) data_birthday.get(i);
                        calendar_dialog_selected_profile_models.add(new Calendar_dialog_selected_profile_model(jsonObject1.getString("profile_id"), jsonObject1.getString("person_name"), jsonObject1.getString("profile_type"), jsonObject1.getInt("status_visit")));
                    }

                    calendar_dialog_selected_farm_models = new ArrayList<>();
                    JSONArray data_callday = jsonObject.getJSONArray("data_callday");
                    for (int i = 0; i < data_callday.length(); i++) {
                        JSONObject jsonObject1 = (JSONObject) data_callday.get(i);
                        // Server callday rows get empty remarks and a fifth argument of 1.
                        calendar_dialog_selected_farm_models.add(new Calendar_dialog_selected_farm_model("", jsonObject1.getString("customer_id"), jsonObject1.getString("farm_name"), jsonObject1.getString("contact_no"), 1, jsonObject1.getInt("status_visit")));
                    }
                    //end = calendar values

                    //start = customer values
                    // customer_found_models is null for a date with no entry.
                    if (customer_found_models != null && customer_found_models.size() > 0) {
                        // Passed customer rows are appended after the server rows with a fifth
                        // argument of 0; two server rows plus three passed rows give five entries,
                        // of which the first two carry 1.
                        for (int i = 0; i < customer_found_models.size(); i++) {
                            String customer_id = customer_found_models.get(i).getCustomer_id();
                            String farm_name = customer_found_models.get(i).getFarm_name();
                            String contact_no = customer_found_models.get(i).getContact_num();
                            String remarks = customer_found_models.get(i).getRemarks();
                            int getStatus_visit = customer_found_models.get(i).getStatus_visit();

                            calendar_dialog_selected_farm_models.add(new Calendar_dialog_selected_farm_model(remarks, customer_id, farm_name, contact_no, 0, getStatus_visit));
                        }
                    }
                } catch (JSONException e) {
                    // An unreadable reply leaves the lists null or partial, so the kinds stay hidden.
                    layout_selection.setVisibility(View.GONE);
                    // Takes the context from a view rather than getActivity.
                    Toast.makeText(layout_selection.getContext(), R.string.volley_error, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The try covers getResources, which throws if the dialog is detached by the time
                // the error arrives.
                try {
                    // A failed request hides the loading and tells the user; the kinds stay hidden.
                    progressBar6.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), getResources().getString(R.string.volley_error), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {

                }
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posts four form fields; a null company_id or selected_user_id from the arguments
                // is put into the map as is.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("company_id", company_id);
                hashMap.put("selected", selected);
                hashMap.put("date", date);
                hashMap.put("selected_user_id", selected_user_id);

                return hashMap;
            }
        };
        // Queued through the app-wide AppController singleton.
        AppController.getInstance().addToRequestQueue(stringRequest);
        AppController.getInstance().setVolleyDuration(stringRequest);
    }

    /**
     * Called back through dialogCallback; name goes on as the farm name and id as the customer id.
     */
    @Override
    public void sendBack(String name, String id, int status_visit) {
        openDialogAddVisit(name, id, status_visit);
    }

    /**
     * Opens the visit dialog for one callday row, targeting this fragment so it can call
     * refreshBack. Any fragment already under the tag "dialog_t" is removed in the same
     * transaction before the new one is shown.
     */
    private void openDialogAddVisit(String farm_name, String customer_id, int status_visit) {
        Bundle bundle = new Bundle();

        bundle.putString("date", date);
        bundle.putString("selected", selected);
        bundle.putString("farm_name", farm_name);
        bundle.putString("customer_id", customer_id);
        bundle.putInt("status_visit", status_visit);
        bundle.putString("selected_user_id", selected_user_id);

        DialogFragment dialogFragment = new Calendar_dialog_selected_farm_main();
        dialogFragment.setTargetFragment(Calendar_dialog_selected_main.this, 0);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog_t");

        if (prev != null) {
            ft.remove(prev);
        }

        dialogFragment.setArguments(bundle);
        dialogFragment.show(ft, "dialog_t");
        // Applied after show, so this dialog cannot be closed by back press or an outside touch.
        dialogFragment.setCancelable(false);
    }

    /**
     * Opens the add-schedule dialog with the current callday list, which is null if the fetch
     * failed before the list was built; this dialog can be cancelled.
     */
    private void openDialogAddSchedule() {
        Bundle bundle = new Bundle();
        bundle.putString("date", date);
        bundle.putString("company_id", company_id);
        bundle.putString("selected_user_id", selected_user_id);
        bundle.putSerializable("calendar_dialog_selected_farm_models", calendar_dialog_selected_farm_models);

        DialogFragment dialogFragment = new Calendar_dialog_add_event_main();
        dialogFragment.setTargetFragment(Calendar_dialog_selected_main.this, 0);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog_t");
        if (prev != null) {
            ft.remove(prev);
        }

        dialogFragment.setArguments(bundle);
        dialogFragment.show(ft, "dialog_t");
        dialogFragment.setCancelable(true);
    }

    /**
     * Passes the refresh to the target fragment first and then closes this dialog.
     */
    @Override
    public void refreshBack() {
        refresh.refreshBack();
        dismiss();
    }
}
