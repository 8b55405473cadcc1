/*
 * Runs a dialog in one of two modes picked by the "view_type" argument. In "Add new" mode it posts
 * for the user's assigned farms, drops any whose customer id is already in the passed visit list,
 * and lets the search box filter the rest; a pick arrives in receiveCallback, which swaps the
 * search for the visit form and starts location updates, and Save posts the remarks with the
 * latest "lat,lng" string, then calls refreshBack on the target fragment and dismisses. Any other
 * view_type loads one farm's saved visit through getData and shows it read-only. Dismissing
 * disconnects the location API client.
 */
package com.quarilia.www.schednotes_v2.Modules.Itenerary_calendar.Itenerary_calendar_dialog.Selected_Farm;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.location.Location;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.quarilia.www.schednotes_v2.AppController;
import com.quarilia.www.schednotes_v2.Modules.Events.Calendar_Events_Dialog.Calendar_Dialog_Selected.refreshCallback;
import com.quarilia.www.schednotes_v2.Modules.Itenerary_calendar.Itenerary_calendar_dialog.Farm_adapter.Itenerary_dialog_selected_farm_model;
import com.quarilia.www.schednotes_v2.Modules.Itenerary_calendar.Itenerary_calendar_dialog.Selected_Farm.Customer_select.Search_callback;
import com.quarilia.www.schednotes_v2.Modules.Itenerary_calendar.Itenerary_calendar_dialog.Selected_Farm.Customer_select.Search_farms_assigned_adapter;
import com.quarilia.www.schednotes_v2.Modules.Itenerary_calendar.Itenerary_calendar_dialog.Selected_Farm.Customer_select.Search_farms_assigned_model;
import com.quarilia.www.schednotes_v2.R;
import com.quarilia.www.schednotes_v2.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Farm visit of one itinerary day. "Add new" lists the user's assigned farms not yet visited that
 * day, and saves a visit (remarks + the device's position) for the picked farm, then refreshes the
 * day dialog that opened it. "Viewing" shows the saved visit of one farm on that day.
 */
public class Itenerary_calendar_selected_farm_main extends DialogFragment implements Search_callback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Looked up in onCreateView; customer_select_layout holds the farm search, layout_main the
     * visit form, and layout_button is hidden while a save runs and in read-only mode.
     */
    LinearLayout layout_title, customer_select_layout, layout_main, layout_button;
    TextView txt_selected, txt_search_nodata, txt_farmname, txt_visit, txt_location;
    EditText editText, editText_visit, editText_remarks;
    RecyclerView recyclerView;
    Button btn_save, btn_close;
    ProgressBar loading_main, loading_save;

    /**
     * Null until the farm list has loaded; the search watcher checks for that before filtering.
     */
    Search_farms_assigned_adapter search_farms_assigned_adapter;
    ArrayList<Search_farms_assigned_model> search_farms_assigned_models;
    /**
     * The day's saved visits, set only in "Add new" mode and read only by checkVisited; it stays
     * null in read-only mode.
     */
    ArrayList<Itenerary_dialog_selected_farm_model> visit_models;

    /**
     * getLocation creates the fused client and mLocationCallback before connecting, and
     * onConnected uses both, so getLocation has to run before any connection callback.
     */
    FusedLocationProviderClient mFusedLocationClient;
    private GoogleApiClient mGoogleApiClient;
    private LocationCallback mLocationCallback;

    /**
     * The target fragment, set only in "Add new" mode; saveData calls it after a successful save.
     */
    refreshCallback refresh;

    /**
     * selected is shown in the title and sent to both visit endpoints; selected_user_id is the
     * user whose farms are listed and whose visit is saved.
     */
    String view_type, date, selected, company_id, user_id, selected_user_id;
    /**
     * location_gps starts empty and only the location callback fills it, so Save refuses until a
     * fix arrives; the other three come from the arguments in read-only mode or from the picked
     * farm.
     */
    String farm_name, customer_id, visit_status, location_gps = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.itenerary_calendar_selected_farm_main, container, false);

        // The signed-in user's company_id and user_id are read from the session each time the view
        // is built.
        SessionManager session = new SessionManager(getActivity());
        HashMap<String, String> user = session.getUserDetails();
        company_id = user.get("company_id");
        user_id = user.get("user_id");

        // The caller has to pass view_type, date and selected; view_type is compared with equals
        // below, so it has to be non-null.
        view_type = getArguments().getString("view_type");
        date = getArguments().getString("date");
        selected = getArguments().getString("selected");

        layout_title = view.findViewById(R.id.layout_title);
        txt_selected = view.findViewById(R.id.txt_selected);
        loading_main = view.findViewById(R.id.loading_main);
        customer_select_layout = view.findViewById(R.id.customer_select_layout);
        editText = view.findViewById(R.id.editText);
        txt_search_nodata = view.findViewById(R.id.txt_search_nodata);
        recyclerView = view.findViewById(R.id.recyclerView);
        layout_main = view.findViewById(R.id.layout_main);
        txt_farmname = view.findViewById(R.id.txt_farmname);
        txt_visit = view.findViewById(R.id.txt_visit);
        editText_visit = view.findViewById(R.id.editText_visit);
        // The date is shown, not typed.
        editText_visit.setInputType(InputType.TYPE_NULL);
        editText_remarks = view.findViewById(R.id.editText_remarks);
        txt_location = view.findViewById(R.id.txt_location);
        layout_button = view.findViewById(R.id.layout_button);
        btn_save = view.findViewById(R.id.btn_save);
        loading_save = view.findViewById(R.id.loading_save);
        btn_close = view.findViewById(R.id.btn_close);

        // Title reads as the selected label, a colon, then the date.
        txt_selected.setText(selected + ": " + date);

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Exact, case-sensitive match; every other value, "Viewing" included, takes the read-only
        // branch.
        if (view_type.equals("Add new")) {
            // Opened by the day dialog, which is the target and passes the user as "selected_user".
            selected_user_id = getArguments().getString("selected_user");
            // The visit list travels as a Serializable, so this cast is unchecked.
            visit_models = (ArrayList<Itenerary_dialog_selected_farm_model>) getArguments().getSerializable("visit_models");
            // The target fragment has to implement refreshCallback, or this cast throws
            // ClassCastException.
            refresh = (refreshCallback) getTargetFragment();

            btn_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in order, location first and then remarks; only when both pass is
                    // the request sent. Remarks of only spaces count as entered, since the test is
                    // an exact match with the empty string.
                    if (location_gps.equals("")) {
                        Toast.makeText(getActivity(), "Please wait while getting your location", Toast.LENGTH_SHORT).show();
                    } else if (editText_remarks.getText().toString().equals("")) {
                        Toast.makeText(getActivity(), "Please enter remarks", Toast.LENGTH_SHORT).show();
                    } else {
                        saveData();
                    }
                }
            });
            CustomerSelectLayout();
        } else {
            // "Viewing": opened from a visit row with no user, so the signed-in user is the one shown.
            selected_user_id = user_id;
            farm_name = getArguments().getString("farm_name");
            customer_id = getArguments().getString("customer_id");
            visit_status = getArguments().getString("visit_status");

            txt_farmname.setText(farm_name);
            editText_visit.setText(date);
            // Remarks become display-only and the button row is hidden; no Save listener is set in
            // this branch, so this mode never saves.
            editText_remarks.setInputType(InputType.TYPE_NULL);
            layout_button.setVisibility(View.GONE);
            // Uses the customer_id, selected and date read from the arguments above.
            getData();
        }

        return view;
    }

    private void CustomerSelectLayout() {
        // CustomerSelectLayout runs once per view creation, so one divider is added.
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The adapter exists once the farm list has loaded.
                if (search_farms_assigned_adapter != null) {
                    // Filtering is left to the adapter's own Filter with the full box text.
                    search_farms_assigned_adapter.getFilter().filter(s.toString());
                }
            }
        });

        // The list is fetched for selected_user_id, which in this mode comes from the
        // "selected_user" argument.
        getAllFarm(selected_user_id);
    }

    /**
     * Loads the farms assigned to the user, leaving out the farms already visited that day.
     */
    public void getAllFarm(final String selected_user) {
        // The spinner stays up and the search hidden until a response arrives; with retries on
        // error this can last until the server answers.
        loading_main.setVisibility(View.VISIBLE);
        customer_select_layout.setVisibility(View.GONE);

        String URL = getString(R.string.schednotes) + "events/get_assigned_farms2.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            loading_main.setVisibility(View.GONE);
                            customer_select_layout.setVisibility(View.VISIBLE);
                            // A fresh list and adapter on each response replace the earlier ones,
                            // and the current search text is not reapplied to the new adapter.
                            search_farms_assigned_models = new ArrayList<>();
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject_ = jsonArray.getJSONObject(i);
                                String customer_id_ = jsonObject_.getString("customer_id");

                                // Leaves out the farms visited that day: with visits for customer
                                // ids 5 and 9 and assigned farms 5, 7 and 9, only farm 7 is
                                // listed.
                                if (!checkVisited(customer_id_)) {
                                    search_farms_assigned_models.add(new Search_farms_assigned_model(
                                            jsonObject_.getString("farm_name"),
                                            customer_id_,
                                            jsonObject_.getString("visit_status")));
                                }
                            }
                            // This fragment is the adapter's Search_callback, whose
                            // receiveCallback and receiveCallbackSearchNoData are implemented
                            // below.
                            search_farms_assigned_adapter = new Search_farms_assigned_adapter(getActivity(), search_farms_assigned_models, Itenerary_calendar_selected_farm_main.this);
                            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                            recyclerView.setAdapter(search_farms_assigned_adapter);
                            // When every assigned farm is already visited, or none are assigned,
                            // the no-data text replaces the list.
                            receiveCallbackSearchNoData(search_farms_assigned_models.size() == 0);
                        } catch (JSONException e) {
                        } catch (Exception e) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Retry until the farm list loads, as the events dialogs do.
                        try {
                            // The same user id is passed again, so the retry asks for the same
                            // list.
                            getAllFarm(selected_user);
                        } catch (Exception e) {
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The server picks farms by the listed user and the signed-in user's company.
                params.put("user_id", selected_user);
                params.put("company_id", company_id);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
        AppController.getInstance().setVolleyDuration(stringRequest);
    }

    /**
     * True when the farm is already among the day's visits, e.g. a farm visited that day is not
     * offered again.
     */
    private boolean checkVisited(String id) {
        // Linear scan comparing customer ids with equals; visit_models is non-null here because
        // only "Add new" mode reaches this method.
        for (int i = 0; i < visit_models.size(); i++) {
            if (visit_models.get(i).getCustomer_id().equals(id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void receiveCallback(String farm_name_, String customer_id_, String visit_status_) {
        // Kept for saveData, which posts customer_id and reads the remarks box at send time.
        farm_name = farm_name_;
        customer_id = customer_id_;
        visit_status = visit_status_;
        txt_farmname.setText(farm_name);
        editText_visit.setText(date);
        // Swaps the farm search for the visit form with the day's date filled in.
        txt_location.setVisibility(View.VISIBLE);
        layout_main.setVisibility(View.VISIBLE);
        customer_select_layout.setVisibility(View.GONE);
        // Location is requested only after a farm is picked, so Save cannot pass its location
        // check before then.
        getLocation();
    }

    @Override
    public void receiveCallbackSearchNoData(boolean no_data) {
        if (no_data) {
            txt_search_nodata.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            txt_search_nodata.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Saves the visit the way the events calendar does, so the itinerary counts it for that day.
     */
    void saveData() {
        // The dialog cannot be dismissed while the save is in flight; both listeners restore
        // cancelling and the button row.
        setCancelable(false);
        loading_save.setVisibility(View.VISIBLE);
        layout_button.setVisibility(View.GONE);

        String URL = getString(R.string.schednotes) + "events/save_visited_farm.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    setCancelable(true);
                    loading_save.setVisibility(View.GONE);
                    layout_button.setVisibility(View.VISIBLE);

                    // Only the exact body "success" counts; any other body is shown as a toast and
                    // the dialog stays open for another try.
                    if (response.equals("success")) {
                        // The target reloads before this dialog closes, so the new visit shows in
                        // the day list.
                        refresh.refreshBack();
                        Toast.makeText(getActivity(), "Successfully saved", Toast.LENGTH_SHORT).show();
                        dismiss();
                    } else {
                        Toast.makeText(getActivity(), response, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    setCancelable(true);
                    loading_save.setVisibility(View.GONE);
                    layout_button.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), getString(R.string.volley_error), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("company_id", company_id);
                params.put("customer_id", customer_id);
                // The listed user's id, taken from the "selected_user" argument, which need not be
                // the signed-in user.
                params.put("user_id", selected_user_id);
                params.put("selected", selected);
                params.put("date_visit", date);
                params.put("remarks", editText_remarks.getText().toString());
                // Always non-empty here, since the Save listener sends only once a fix has set it.
                params.put("location", location_gps);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
        AppController.getInstance().setVolleyDuration(stringRequest);
    }

    /**
     * Loads the saved visit of the farm on the date. A "date:" reply means none is saved.
     */
    void getData() {
        loading_main.setVisibility(View.VISIBLE);
        layout_main.setVisibility(View.GONE);

        String URL = getString(R.string.schednotes) + "events/get_visited_farm.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    loading_main.setVisibility(View.GONE);
                    layout_main.setVisibility(View.VISIBLE);

                    // A reply starting with "date:" means nothing is saved for this farm and date,
                    // so the remarks box shows the no-visit text instead.
                    if (response.startsWith("date:")) {
                        editText_remarks.setText(getString(R.string.cal_no_visit_saved));
                    } else {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Only the first entry of "data" is shown, even if several come back.
                        JSONObject visit = jsonArray.getJSONObject(0);
                        txt_visit.setText("Visited: ");
                        editText_remarks.setText(visit.getString("remarks"));
                        // A green title marks a farm with a saved visit.
                        layout_title.setBackgroundColor(getResources().getColor(R.color.green_light2));
                    }
                } catch (JSONException e) {
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Retry until the visit loads, as the events dialogs do.
                try {
                    // The same customer_id, selected and date are posted again.
                    getData();
                } catch (Exception e) {
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("company_id", company_id);
                params.put("customer_id", customer_id);
                params.put("selected", selected);
                params.put("date", date);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
        AppController.getInstance().setVolleyDuration(stringRequest);
    }

    @SuppressLint("MissingPermission")
    void getLocation() {
        // Created here rather than in onCreateView, so read-only mode never touches location.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                try {
                    for (Location location : locationResult.getLocations()) {
                        // Each fix overwrites location_gps, e.g. latitude 1.5 and longitude 2.25
                        // give "1.5,2.25"; the callback removes itself on the first one, so later
                        // batches are not requested.
                        location_gps = location.getLatitude() + "," + location.getLongitude();
                        txt_location.setText("Done getting location.");
                        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
                    }
                } catch (Exception e) {
                }
            }
        };
        // onConnected starts the updates once the client connects; onConnectionFailed and
        // onConnectionSuspended do nothing, so a failed connection leaves location_gps empty and
        // Save keeps asking the user to wait.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addOnConnectionFailedListener(this)
                .addConnectionCallbacks(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    void stopLocation() {
        // The client is null when no farm was picked, as in read-only mode.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        LocationRequest locationRequest = new LocationRequest();
        // Updates are asked for every two seconds at balanced power accuracy until the first fix
        // removes the callback.
        locationRequest.setInterval(2000);
        locationRequest.setFastestInterval(2000);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        // Results go to mLocationCallback, built in getLocation before the client connected.
        mFusedLocationClient.requestLocationUpdates(locationRequest, mLocationCallback, null);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismiss, whether after a save, Close or a back press.
        stopLocation();
    }
}
