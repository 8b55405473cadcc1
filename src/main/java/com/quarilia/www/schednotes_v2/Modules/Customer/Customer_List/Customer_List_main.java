/*
 * Loads a province's customers with one Volley post and shows them as a filterable list.
 * fetchCustomers sends the session ids with the branch_id and province arguments, turns each
 * object of the reply into a Customer_List_model and installs a new Customer_List_adapter. The
 * search box passes its text to that adapter's filter. connection_status lets txt_no_customer act
 * as a retry button only after a network error. Loading runs once on view creation and again on
 * each such retry.
 */
package com.quarilia.www.schednotes_v2.Modules.Customer.Customer_List;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quarilia.www.schednotes_v2.AppController;
import com.quarilia.www.schednotes_v2.R;
import com.quarilia.www.schednotes_v2.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the customers of the province and branch passed in the "province" and "branch_id"
 * arguments. The search box filters the cards by farm name.
 */
public class Customer_List_main extends Fragment {

    private RecyclerView recyclerView;
    private Customer_List_adapter adapter;
    String employee_id, user_id, company_id;
    String branch_id, province;
    ArrayList<Customer_List_model> customer_list_models;
    EditText search_customer;
    ProgressBar progress_customer_list;
    TextView tv_customer_province, txt_no_customer;
    SessionManager session;
    /**
     * "false" after a failed load; only then does a tap on txt_no_customer reload.
     */
    String connection_status = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customer_list_main, container, false);

        // The session ids are read once and reused by every fetch, retries included.
        session = new SessionManager(getActivity().getApplicationContext());
        HashMap<String, String> user_account = session.getUserDetails();
        employee_id = user_account.get("employee_id");
        user_id = user_account.get("user_id");
        company_id = user_account.get("company_id");

        recyclerView = (RecyclerView) view.findViewById(R.id.customer_list_recycler);
        search_customer = (EditText) view.findViewById(R.id.search_customer);
        progress_customer_list = (ProgressBar) view.findViewById(R.id.progress_customer_list);
        tv_customer_province = (TextView) view.findViewById(R.id.tv_customer_province);
        txt_no_customer = (TextView) view.findViewById(R.id.txt_no_customer);

        // Both arguments come from the province row that opened this screen.
        branch_id = getArguments().getString("branch_id");
        // getArguments returns null when the fragment is opened without arguments, and these reads
        // then throw, so both keys must be set by whoever opens it.
        province = getArguments().getString("province");

        // setAllCaps changes only how the province is drawn; the value posted to the server keeps
        // its original case.
        tv_customer_province.setAllCaps(true);
        tv_customer_province.setText(province);

        search_customer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Nothing to filter until the list has loaded.
                if (adapter != null) {
                    // Each change, deletions included, passes the whole current text to the
                    // filter, so clearing the box hands it an empty string.
                    adapter.getFilter().filter(s.toString());
                }
            }
        });

        txt_no_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a successful load, even an empty one, the message is only a label and taps
                // on it do nothing.
                if (connection_status.equals("false")) {
                    txt_no_customer.setVisibility(View.GONE);
                    progress_customer_list.setVisibility(View.VISIBLE);
                    fetchCustomers();
                }
            }
        });

        fetchCustomers();

        return view;
    }

    /**
     * Posts the branch and province with the session ids and rebuilds the list from the
     * "Customerlist" array of the reply.
     */
    void fetchCustomers() {
        // Unlike Fragment_Category, this call uses the schednotes base and goes through the shared
        // Volley queue.
        String URL = getString(R.string.schednotes) + "customer/get_customerview2.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            connection_status = "true";
                            // A new list is made on each reply, so a retry never adds to the
                            // customers of an earlier load.
                            customer_list_models = new ArrayList<>();

                            JSONObject jsonObject = new JSONObject(response);
                            // Expects {"Customerlist":[{"customer_id","farm_name","customer_location",
                            // "farm_address","branch_id2","province","delete_customer","customer_name"},
                            // ...]}, the keys of Customer_List_model.
                            JSONArray result = jsonObject.getJSONArray("Customerlist");
                            // getString throws for any missing key, so one incomplete object ends
                            // the loop, the adapter is not built and the earlier list stays. A
                            // JSON null comes back as the text "null".
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject json = (JSONObject) result.get(i);
                                customer_list_models.add(new Customer_List_model(
                                        json.getString("customer_id"),
                                        json.getString("farm_name"),
                                        json.getString("customer_location"),
                                        json.getString("farm_address"),
                                        json.getString("branch_id2"),
                                        json.getString("province"),
                                        json.getString("delete_customer"),
                                        json.getString("customer_name")
                                ));
                            }

                            // The adapter is replaced, not updated, so afterTextChanged filters
                            // the new one as soon as this assignment runs.
                            adapter = new Customer_List_adapter(getContext(), customer_list_models);
                            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(adapter);
                            // Text typed while the list was loading applies to the new list.
                            if (!search_customer.getText().toString().equals("")) {
                                adapter.getFilter().filter(search_customer.getText().toString());
                            }

                            // Example: a reply of {"Customerlist":[]} hides the spinner and shows
                            // "No customers found"; with three objects, three cards are listed and
                            // the message is hidden.
                            progress_customer_list.setVisibility(View.GONE);
                            if (customer_list_models.isEmpty()) {
                                txt_no_customer.setText("No customers found");
                                txt_no_customer.setVisibility(View.VISIBLE);
                            } else {
                                txt_no_customer.setVisibility(View.GONE);
                            }
                        } catch (JSONException ignored) {
                        } catch (Exception e) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            // A tap on the message loads again.
                            connection_status = "false";
                            progress_customer_list.setVisibility(View.GONE);
                            txt_no_customer.setText("Failed to load, tap to reload.");
                            txt_no_customer.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley builds these form fields when it sends the request, for example branch_id
                // "3" and province "Cebu" next to the three session ids.
                Map<String, String> params = new HashMap<>();
                params.put("branch_id", branch_id);
                params.put("employee_id", employee_id);
                params.put("province", province);
                params.put("user_id", user_id);
                params.put("company_id", company_id);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
        // setVolleyDuration gives this call a 30-second timeout and no automatic resend.
        AppController.getInstance().setVolleyDuration(stringRequest);
    }
}
