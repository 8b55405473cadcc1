/*
 * Lists a customer's location categories as cards and, unless the page is "view", lets the user
 * capture their GPS positions and save them. customer_id, farmname and page come from the fragment
 * arguments. get_category runs first, and only a fully parsed reply leads to get_location_details,
 * which builds the adapter and fills it from the server. Save hands the work to the adapter's
 * clear_location. The adapter's location receiver is released when the view is destroyed.
 */
package com.quarilia.www.schednotes_v2.Modules.Customer.Customer_view_location.Category_Type_Location;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quarilia.www.schednotes_v2.AppController;
import com.quarilia.www.schednotes_v2.Modules.Customer.Customer_Add.Multi_Spinner.MultiSpinner;
import com.quarilia.www.schednotes_v2.R;
import com.quarilia.www.schednotes_v2.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Customer_category_location_main extends Fragment implements MultiSpinner.MultiSpinnerListener {


    MultiSpinner mylocation_spinner;
    RecyclerView recycler_location;
    /**
     * location_list receives the category names in reply order.
     */
    List<String> location_list, location_gps;
    Customer_category_model data;
    ArrayList<Customer_category_model> datalocation_list;
    /**
     * The adapter is null until the category reply has been parsed and get_location_details has
     * run.
     */
    Customer_category_adapter loc_adapter;
    String customer_id, farmname, page, value_location,
            salesman_id, employee_id, company_id;
    JSONArray jsonArray;
    JSONObject jsonObject;
    Button btn_save, btn_back;
    TextView tv_locationtittle;
    LinearLayout layout_progress;

    SessionManager session;

    private BroadcastReceiver broadcastReceiver;
    private BroadcastReceiver broadcastrec_location;
    BroadcastReceiver searchReceiver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customer_category_location_main, container, false);
        getActivity().setTitle("Locations");


        session = new SessionManager(getActivity());
        HashMap<String, String> user_account = session.getUserDetails();
        employee_id = user_account.get("employee_id");
        salesman_id = user_account.get("user_id");
        company_id = user_account.get("company_id");

        layout_progress = (LinearLayout) view.findViewById(R.id.layout_progress);


        // The arguments must be present and must carry page, because page.equals below is called
        // without a null check.
        Bundle bundle = getArguments();
        customer_id = bundle.getString("customer_id");
        farmname = bundle.getString("farmname");
        page = bundle.getString("page");

        tv_locationtittle = (TextView) view.findViewById(R.id.tv_locationtittle);
        btn_save = (Button) view.findViewById(R.id.btn_save);


        // The same page value is copied into every row model, so the cards also switch between
        // opening the map and capturing GPS.
        if (page.equals("view")) {
            btn_save.setVisibility(View.GONE);
            tv_locationtittle.setText(farmname + " Plot Location");
        } else {
            tv_locationtittle.setText(farmname + " Edit Location");
        }


        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A tap made before the rows have loaded finds loc_adapter null. The catch
                // swallows that, so the tap does nothing.
                try {

                    loc_adapter.clear_location(customer_id);
                } catch (Exception ex) {

                }

            }
        });


        location_list = new ArrayList<>();


        recycler_location = (RecyclerView) view.findViewById(R.id.recycler_location);

        // load the category list, then the customer's locations
        get_category();


        return view;
    }


    /**
     * Each call builds a new list and adapter, so its rows replace any shown before instead of
     * being appended to them.
     */
    public void get_location_details(final String customer_id) {

        datalocation_list = new ArrayList<>();
        // The adapter is attached while its list is still empty. Rows appear as the reply below
        // adds them.
        loc_adapter = new Customer_category_adapter(getActivity(), datalocation_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recycler_location.setLayoutManager(layoutManager);
        recycler_location.setAdapter(loc_adapter);

        String URL = getString(R.string.schednotes) + "customer/get_locations_details3.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    jsonObject = new JSONObject(response);
                    jsonArray = jsonObject.getJSONArray("location_list");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jo = jsonArray.getJSONObject(i);

                        String location_type = jo.getString("location_type");
                        String location = jo.getString("location");
                        String category_icon = jo.getString("category_icon");
                        String category_type_id = jo.getString("category_type_id");

                        // status is always passed as "". page and farmname are taken from this
                        // fragment's arguments for every row.
                        data = new Customer_category_model(location_type, location, "", category_icon, page, farmname, category_type_id);

                        datalocation_list.add(data);
                        // The adapter is refreshed after each added row, not once at the end.
                        loc_adapter.notifyDataSetChanged();


                    }



                    // The progress view is hidden only after every row has parsed. A JSON error
                    // ends up in the empty catch and leaves it showing.
                    layout_progress.setVisibility(View.GONE);

                } catch (JSONException e) {


                } catch (Exception ex) {

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {

                    layout_progress.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), getResources().getString(R.string.volley_error), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("company_id", company_id);
                params.put("customer_id", customer_id);

                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest);

    }


    void get_category(){

        String URL = getString(R.string.schednotes) + "customer/get_category.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

               try {
                   jsonObject = new JSONObject(response);
                   jsonArray = jsonObject.getJSONArray("responseList");

                   // Names are appended to location_list, so a second call would add them again
                   // after the first set.
                   for(int i=0; i<jsonArray.length(); i++){

                       JSONObject jo = jsonArray.getJSONObject(i);
                       String category_name = jo.getString("category_name");

                       location_list.add(category_name);

                   }

                   // If any part of the reply fails, this call is skipped. The location list then
                   // stays empty and the progress view stays visible.
                   get_location_details(customer_id);

               }catch (Exception ex){

               }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {

                    layout_progress.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), getResources().getString(R.string.volley_error), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("customer_id", customer_id);
                params.put("company_id", company_id);

                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest);

    }


    @Override
    public void onItemschecked(boolean[] checked) {

    }


    @Override
    public void onBackPressed() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // loc_adapter is null when get_location_details never ran, so there is nothing to release.
        if (loc_adapter != null) {
            loc_adapter.unregister_location();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
