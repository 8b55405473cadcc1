/*
 * Shows the regions of one island group. On view creation it reads the employee, user and company
 * ids from the session and the group from the fragment arguments, puts the group in the heading,
 * and posts all four to the server. The response handler rebuilds the model list from the
 * "Regionlist" array, attaches a fresh adapter and layout manager, and swaps the progress layout
 * for the content. A failed request hides the progress and shows a toast, leaving the content
 * hidden.
 */
package com.quarilia.www.schednotes_v2.Modules.Customer.Customer_region;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class Customer_region_main extends Fragment {

    private RecyclerView recyclerView;
    private Customer_region_adapter adapter;
    /**
     * Replaced with a new list on each response, so rows from an earlier fetch are not kept.
     */
    ArrayList<Customer_region_model> customer_region_models;
    TextView tv_region;


    String employee_id, user_id, company_id;
    LinearLayout layout_content,layout_progress;
    SessionManager session;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customer_region_main, container, false);


        // The three ids read here are the ones getParams sends with every region request.
        session = new SessionManager(getActivity().getApplicationContext());
        HashMap<String, String> user_account = session.getUserDetails();
        employee_id = user_account.get("employee_id");
        user_id = user_account.get("user_id");
        company_id = user_account.get("company_id");




        recyclerView = view.findViewById(R.id.card_recycler_view_region);

        layout_content =((LinearLayout)view.findViewById(R.id.layout_content));
        layout_progress =((LinearLayout)view.findViewById(R.id.layout_progress));

        tv_region =((TextView)view.findViewById(R.id.tv_region));

        // The content stays hidden and the progress layout stays shown until a response parses
        // successfully or the request fails.
        layout_content.setVisibility(View.GONE);

        // The fragment must be created with arguments holding "group", which is both shown in the
        // heading and sent as "islandgroup".
        final String group = getArguments().getString("group");

        tv_region.setAllCaps(true);
        tv_region.setText(group);


        fetchRegion(group);

        return view;
    }



    void fetchRegion(final String group) {
        // The endpoint is built from the base address in the schednotes string resource.
        String URL = getString(R.string.schednotes) + "customer/get_region3.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                        // The expected shape is
                        // {"Regionlist":[{"regions":…,"counter":…,"counter_location":…}]}. A
                        // missing key throws JSONException partway through the loop, which skips
                        // the adapter setup below.
                        customer_region_models = new ArrayList<>();
                        JSONObject object = new JSONObject(response);
                        JSONArray array = object.getJSONArray("Regionlist");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json = (JSONObject) array.get(i);
                                customer_region_models.add(new Customer_region_model(
                                        json.getString("regions"),
                                        json.getString("counter"),
                                        json.getString("counter_location")
                                ));

                            }

                            // The adapter is created only after the whole array parses, so the
                            // RecyclerView never receives a half-built list.
                            adapter = new Customer_region_adapter(getContext(), customer_region_models);

                            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(adapter);


                            layout_progress.setVisibility(View.GONE);
                            layout_content.setVisibility(View.VISIBLE);



                        } catch (JSONException e) {


                        } catch (Exception e) {

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            // Any Volley error hides the progress and tells the user; nothing is resent.
                            layout_progress.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), getResources().getString(R.string.volley_error), Toast.LENGTH_SHORT).show();

                        } catch (Exception e) {

                        }

                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the POST body, so these values are read at
                // send time from the fields set in onCreateView.
                Map<String, String> params = new HashMap<String, String>();
                params.put("islandgroup",group);
                params.put("company_id",company_id);
                params.put("employee_id",employee_id);
                params.put("user_id",user_id);
                return params;
            }
        };
        // The request goes on the app-wide Volley queue. Volley delivers responses on the main
        // thread, which lets both listeners touch views directly.
        AppController.getInstance().addToRequestQueue(stringRequest);
        AppController.getInstance().setVolleyDuration(stringRequest);
    }
}
