/*
 * Shows island groups with their customer counts and links to the add-customer screen.
 * onCreateView reads the employee, user and company ids from the session, wires up the add
 * controls, and calls get_islandgroup. That method POSTs those ids and turns the employeeList
 * array in the reply into rows for Customer_island_group_adapter. linear1 stays hidden and
 * progress_1 stays visible until a reply arrives, when the response handler swaps them. While
 * progress_1 is visible it also works as a reload button.
 */
package com.quarilia.www.schednotes_v2.Modules.Customer.Customer_island_group;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quarilia.www.schednotes_v2.AppController;
import com.quarilia.www.schednotes_v2.Modules.Customer.Customer_Add.Customer_add_main;
import com.quarilia.www.schednotes_v2.R;
import com.quarilia.www.schednotes_v2.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Customer_island_group_main extends Fragment {

    private RecyclerView recyclerView;
    private Customer_island_group_adapter adapter;
    static ProgressDialog progressDialog;
    String employee_id;
    SessionManager session;
    TextView add_customer;
    CardView add_customer2;
    Button cancel_customer;
    String user_id;
    String company_id;
    /**
     * Replaced by a fresh list on every successful reply, never appended to.
     */
    ArrayList<Customer_island_group_model> customer_island_group_models;
    ProgressBar progress_1;
    LinearLayout linear1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customer_island_group_main, container, false);
        this.getActivity().setTitle("Customer");

        // Ids are read once each time the view is created; a key missing from the session gives
        // null here.
        session = new SessionManager(getActivity().getApplicationContext());
        HashMap<String, String> user_account = session.getUserDetails();
        employee_id= user_account.get("employee_id");
        user_id= user_account.get("user_id");
        company_id= user_account.get("company_id");

        recyclerView = (RecyclerView) view.findViewById(R.id.card_recycler_view);
        cancel_customer = (Button) view.findViewById(R.id.btn_cancel);
        add_customer2 = (CardView) view.findViewById(R.id.add_customer2);
        add_customer = (TextView) view.findViewById(R.id.add_customer);
        progress_1 = (ProgressBar) view.findViewById(R.id.progress_1);
        linear1 = (LinearLayout) view.findViewById(R.id.linear1);

        // Content starts hidden so that only progress_1 shows while the first request runs.
        linear1.setVisibility(View.GONE);
        // Opens the add-customer screen in place of this one. addToBackStack lets the back button
        // return here, which recreates the view and reloads the list.
        add_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Customer_add_main addcustomer = new Customer_add_main();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.container, addcustomer);
                fragmentTransaction.commit();
            }
        });
        // Same action as add_customer, so either control reaches the add-customer screen.
        add_customer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Customer_add_main addcustomer = new Customer_add_main();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.container, addcustomer);
                fragmentTransaction.commit();
            }
        });

        // tapping the progress indicator reloads the list
        progress_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                get_islandgroup();
            }
        });
        // Initial load, which runs each time the view is created.
        get_islandgroup();
        return view;
    }
    void get_islandgroup() {
        String URL = getString(R.string.schednotes)+"customer/get_islandgroup2.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The views are swapped before parsing. So even a reply that fails to
                        // parse hides progress_1 and removes the tap-to-reload option, leaving
                        // linear1 with whatever adapter the list had before.
                        linear1.setVisibility(View.VISIBLE);
                        progress_1.setVisibility(View.GONE);
                        try {

                            customer_island_group_models = new ArrayList<>();
                            JSONObject jsonObject = new JSONObject(response);
                            // getJSONArray throws JSONException if employeeList is missing or is
                            // not an array. The catch below swallows it and leaves the adapter
                            // unchanged.
                            JSONArray result = jsonObject.getJSONArray("employeeList");
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject json = (JSONObject) result.get(i);
                                // getString throws on a missing key, which abandons the whole
                                // parse, not just this row. Numbers come back as text, so a
                                // counter of 12 arrives as "12".
                                customer_island_group_models.add(new Customer_island_group_model(
                                        json.getString("island_group"),
                                        json.getString("counter"),
                                        json.getString("counter_location")

                                ));
                            }

                            // Every successful load sets a new adapter and layout manager rather
                            // than updating the old adapter.
                            adapter = new Customer_island_group_adapter(getContext(), customer_island_group_models);
                            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(adapter);

                        } catch (JSONException ignored) {
                        }catch (Exception e) {
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // progress_1 stays, so a tap on it loads again
                        if (!isAdded()) return;
                        // Only reached while the fragment is attached, so getActivity and
                        // getResources can be used here.
                        Toast.makeText(getActivity(), getResources().getString(R.string.volley_error), Toast.LENGTH_SHORT).show();
                    }
                }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley reads these as the POST form body when it sends the request.
                Map<String, String> params = new HashMap<>();
                params.put("employee_id",employee_id);
                params.put("user_id",user_id);
                params.put("company_id",company_id);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
        AppController.getInstance().setVolleyDuration(stringRequest);
    }
}
