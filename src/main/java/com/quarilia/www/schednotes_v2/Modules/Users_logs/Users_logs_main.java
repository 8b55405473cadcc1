/*
 * Fragment that lets a user pick a salesman from a spinner and then lists that salesman's logs.
 * onCreateView reads the employee, user and company ids from the session. get_salesman posts those
 * ids with Volley and fills the spinner with a "Select User" placeholder followed by the returned
 * names. Picking a real entry calls load_user_logs, which posts the company id and the chosen id
 * through Retrofit and shows the log list, a "No logs found." message or the error text. The
 * spinner labels and salesmanlist_id are parallel lists, so the selected position indexes both.
 */
package com.quarilia.www.schednotes_v2.Modules.Users_logs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quarilia.www.schednotes_v2.AppController;
import com.quarilia.www.schednotes_v2.R;
import com.quarilia.www.schednotes_v2.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Users_logs_main extends Fragment {

    RecyclerView rv_users_logs;
    Users_logs_adapter adapter;
    SessionManager session;
    ProgressBar loading_rv;
    TextView null_logs;
    /**
     * selected_user_id holds the id of the most recently picked spinner entry and stays null until
     * the spinner reports a selection.
     */
    String employee_id,user_id,company_id,selected_user_id;

    JSONArray jsonArray,jsonArray_salesman;
    JSONObject jsonObject,jsonObject_salesman;
    /**
     * Parallel lists: index i of salesmanlist is the label shown and index i of salesmanlist_id is
     * the id sent. For example, a reply of [{name:"North",user_id:"7"}] gives labels ["Select
     * User","North"] and ids ["-1","7"].
     */
    List<String> salesmanlist,salesmanlist_id;
    Spinner spinner_salesman;
    ArrayAdapter<String> salesmanadapter;
    LinearLayout layout_progress;
    RelativeLayout rltv_logs;


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View view = inflater.inflate(R.layout.users_logs_main, container, false);
        getActivity().setTitle("User Logs");

        session = new SessionManager(getActivity().getApplicationContext());
        HashMap<String, String> user_account = session.getUserDetails();
        employee_id = user_account.get("employee_id");
        user_id = user_account.get("user_id");
        company_id = user_account.get("company_id");

        loading_rv = view.findViewById(R.id.loading_rv);
        null_logs = view.findViewById(R.id.null_logs);
        rv_users_logs = view.findViewById(R.id.rv_users_logs);
        spinner_salesman = view.findViewById(R.id.spinner_salesman);

        // The lists are created before get_salesman runs, because its response handler appends to
        // them.
        salesmanlist = new ArrayList<>();
        salesmanlist_id = new ArrayList<>();
        layout_progress = view.findViewById(R.id.layout_progress);
        rltv_logs = view.findViewById(R.id.rltv_logs);
        rltv_logs.setVisibility(View.GONE);

        // The request is asynchronous, so the spinner has no adapter until the response arrives,
        // and no selection or log load can happen before then.
        get_salesman();




        spinner_salesman.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String item = parent.getItemAtPosition(pos).toString();
                // pos maps directly into salesmanlist_id because get_salesman appends to both
                // lists in the same order.
                selected_user_id = salesmanlist_id.get(pos);
                // "-1" is the "Select User" placeholder entry
                if(!selected_user_id.equals("-1")){
                    load_user_logs(selected_user_id);
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

                load_user_logs(selected_user_id);
            }
        });

        return view;
    }

    public void load_user_logs(String salesman_id){

        // Shows the loading indicator and hides both the list and the message until a reply or
        // failure arrives.
        loading_rv.setVisibility(View.VISIBLE);
        null_logs.setVisibility(View.GONE);
        rv_users_logs.setVisibility(View.GONE);

        // Retrofit requires the base URL to end with "/", which the "users_logs/" suffix supplies,
        // and the interface's relative path resolves under it. A new Retrofit instance is built on
        // each call.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.schednotes)+"users_logs/")
                .addConverterFactory(GsonConverterFactory.create()).build();

        Users_logs_API reg = retrofit.create(Users_logs_API.class);

        Call<Users_logs_list> call = reg.get_user_logs(

                company_id, salesman_id
        );

        // enqueue runs the request off the main thread, and on Android Retrofit delivers both
        // callbacks on the main thread, so they can update views directly.
        call.enqueue(new Callback<Users_logs_list>() {
            @Override
            public void onResponse(Call<Users_logs_list> call, Response<Users_logs_list> response) {
                try{
                    loading_rv.setVisibility(View.GONE);

                    // ArrayList.toString returns "[]" only for an empty list. A null body or list
                    // throws into the catch below, which shows it as a failure.
                    if (response.body().getUsers_logs_list().toString().equals("[]")) {

                        rv_users_logs.setVisibility(View.GONE);
                        null_logs.setText("No logs found.");
                        null_logs.setVisibility(View.VISIBLE);
                    } else {

                        // A new adapter and layout manager replace the previous ones on each load,
                        // so switching salesman shows only the new results.
                        adapter = new Users_logs_adapter(getContext(), response.body().getUsers_logs_list());
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());

                        rv_users_logs.setLayoutManager(layoutManager);
                        rv_users_logs.setAdapter(adapter);
                        rv_users_logs.setVisibility(View.VISIBLE);
                        null_logs.setVisibility(View.GONE);

                    }
                }catch (Exception e){
                    // Calling onFailure directly sends parsing or null-body errors to the same
                    // error display that network failures use.
                    onFailure(call, e);
                }


            }

            @Override
            public void onFailure(Call<Users_logs_list> call, Throwable t) {
                // The try covers a fragment that is no longer attached, where getResources throws;
                // in that case the failure is dropped.
                try{
                    loading_rv.setVisibility(View.GONE);
                    null_logs.setText(getResources().getString(R.string.volley_error));
                    null_logs.setVisibility(View.VISIBLE);
                    rv_users_logs.setVisibility(View.GONE);
                }catch (Exception e){

                }

            }
        });




    }

    public void get_salesman() {
        // The salesman list comes from a different endpoint path built from the same base string
        // resource.
        String URL = (getString(R.string.schednotes) + "itenerary/get_assignedcustom2.php");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new com.android.volley.Response.Listener<String>() {


                    @Override
                    public void onResponse(String response) {
                        // Stops if the fragment was detached while the request ran, because
                        // getActivity and getContext would then return null.
                        if (!isAdded()) return;
                        try {
                            if (response == null) {
                                Toast.makeText(getActivity(), "No internet connection.", Toast.LENGTH_SHORT).show();
                            } else {
                                jsonObject = new JSONObject(response);
                                jsonArray = jsonObject.getJSONArray("responseList");
                                // The placeholder goes in first, so spinner index 0 maps to id
                                // "-1" and real entries start at index 1.
                                salesmanlist.add("Select User");
                                salesmanlist_id.add("-1");

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jo = jsonArray.getJSONObject(i);
                                    // getString throws if "name" or "user_id" is missing from any
                                    // element. That skips filling the spinner, and the catch
                                    // below shows the failure.
                                    String employee_name = jo.getString("name");
                                    String user_id = jo.getString("user_id");

                                    salesmanlist_id.add(user_id);
                                    salesmanlist.add(employee_name);
                                }
                                // Once the adapter is set, the spinner reports its first
                                // selection, index 0, which the "-1" check in onItemSelected
                                // skips.
                                salesmanadapter = new ArrayAdapter<String>(
                                        getContext(), android.R.layout.simple_spinner_item, salesmanlist);
                                salesmanadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinner_salesman.setAdapter(salesmanadapter);
                                // The progress layout is hidden only after the spinner is ready to
                                // use.
                                layout_progress.setVisibility(View.GONE);


                            }

                        } catch (JSONException e) {
                            // Malformed JSON or a missing "responseList" array lands here: the
                            // progress layout is hidden and the generic error is shown.
                            layout_progress.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), getResources().getString(R.string.volley_error), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {

                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            // Volley network or server errors hide the progress layout and show
                            // the same generic error; the try drops the failure if the fragment is
                            // gone.
                            layout_progress.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), getResources().getString(R.string.volley_error), Toast.LENGTH_SHORT).show();
                        }catch (Exception e){}



                    }
                }
        ) {


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these as form fields in the POST body, using the values read from
                // the session in onCreateView.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("employee_id", employee_id);
                params.put("company_id", company_id);
                params.put("user_id", user_id);

                return params;
            }
        };
        // Adds the request to the app's shared Volley queue, which runs it later rather than at
        // once.
        AppController.getInstance().addToRequestQueue(stringRequest);

    }
}
