/*
 * Lists the provinces of one region along with their customer counts. onCreateView takes the
 * region from the fragment arguments, shows it as a header, reads the employee, user and company
 * ids from the session, and calls fetchProvince. That method POSTs the region with those ids and
 * builds Customer_province_adapter rows from the Province_list array in the reply. layout_content
 * stays hidden until a reply parses; a failed request hides the progress layout and shows a toast
 * instead.
 */
package com.quarilia.www.schednotes_v2.Modules.Customer.Customer_province;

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

public class Customer_province_main extends Fragment{

    private RecyclerView recyclerView;
    private Customer_province_adapter adapter;
    String employee_id,user_id,company_id;
    ArrayList<Customer_province_model> customer_province_models;
    LinearLayout layout_content,layout_progress;
    TextView tv_province;
    SessionManager session;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.customer_province_main,container,false);

        session = new SessionManager(getActivity().getApplicationContext());
        HashMap<String, String> user_account = session.getUserDetails();
        employee_id= user_account.get("employee_id");
        user_id= user_account.get("user_id");
        company_id= user_account.get("company_id");

        recyclerView = (RecyclerView)view.findViewById(R.id.card_recycler_view_province);
        layout_content = (LinearLayout)view.findViewById(R.id.layout_content);
        layout_progress = (LinearLayout)view.findViewById(R.id.layout_progress);
        tv_province = (TextView)view.findViewById(R.id.tv_province);
        // Stays hidden until fetchProvince has attached an adapter.
        layout_content.setVisibility(View.GONE);

        // The fragment must be created with an arguments Bundle; without one, getArguments returns
        // null and this line throws. A missing region key gives null, which shows as an empty
        // header.
        String region = getArguments().getString("region");
        // The caps setting affects display only; the region sent to the server keeps its original
        // case.
        tv_province.setAllCaps(true);
        tv_province.setText(region);

        fetchProvince(region);

        return view;
    }

    /**
     * region is final because the anonymous getParams below captures it.
     */
    void fetchProvince(final String region) {
        String URL = getString(R.string.schednotes)+"customer/get_province2.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            customer_province_models = new ArrayList<>();
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing Province_list key throws JSONException, which is
                            // swallowed; the progress layout then stays on screen with no message.
                            JSONArray result = jsonObject.getJSONArray("Province_list");
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject json = (JSONObject) result.get(i);
                                // A missing field in any row abandons the whole parse, with the
                                // same silent outcome as a missing array.
                                customer_province_models.add(new Customer_province_model(
                                        json.getString("provinces"),
                                        json.getString("branch_id"),
                                        json.getString("counter"),
                                        json.getString("counter_location")

                                ));
                            }

                            adapter = new Customer_province_adapter(getContext(), customer_province_models);
                            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(adapter);
                            // The swap happens only after the adapter is set, so a parse failure
                            // leaves the progress layout up.
                            layout_progress.setVisibility(View.GONE);
                            layout_content.setVisibility(View.VISIBLE);
                        } catch (JSONException ignored) {
                        }catch (Exception e) {
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // On failure the progress is hidden and the user is told; nothing is resent.
                        try {
                            // The try guards against the fragment being detached, when
                            // getResources throws IllegalStateException. In both cases
                            // layout_content stays hidden, so the screen is left empty apart from
                            // the header.
                            layout_progress.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), getResources().getString(R.string.volley_error), Toast.LENGTH_SHORT).show();
                        }catch (Exception e){}

                    }
                }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these four values as the POST form body.
                Map<String, String> params = new HashMap<>();
                params.put("region",region);
                params.put("company_id",company_id);
                params.put("employee_id", employee_id);
                params.put("user_id", user_id);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
        AppController.getInstance().setVolleyDuration(stringRequest);
    }
}
