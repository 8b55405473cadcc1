/*
 * Shows a farm search screen. It fetches every farm for the signed-in user in one POST, then
 * filters that list locally as the user types. The session's company, employee and user ids feed
 * the request, and the JSON reply becomes searchData rows handed to searchAdapter. Each keystroke
 * runs the adapter's filter, whose result comes back as a "search_isEmpty" broadcast that this
 * fragment's receiver turns into the no-result label. When the request fails, tapping the error
 * label repeats the load.
 */
package com.quarilia.www.schednotes_v2.Modules.CustomerSearch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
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

public class Fragment_CustomerSearch_Main extends Fragment {

    EditText search_customer;
    LinearLayout loading;
    TextView connectionError,noResult;
    /**
     * noCustomer is shown when the server returns no farms; firstOpen is the prompt shown while
     * the search field is empty.
     */
    String noCustomer = "No Result Found.",firstOpen = "Enter name on the search bar...";
    /**
     * Stays false until the first response arrives, so broadcasts before then leave the noResult
     * label alone.
     */
    boolean isLoadDone = false;

    /**
     * Created once per fragment instance and reused if the view is recreated; it listens for the
     * "search_isEmpty" action that searchAdapter sends after each filter.
     */
    BroadcastReceiver searchReceiver;

    /**
     * Rebuilt on each successful response and passed by reference to the adapter, which keeps it
     * as its full list.
     */
    ArrayList<searchData> searchData;
    RecyclerView recyclerView;
    searchAdapter searchAdapter;
    /**
     * Last text typed, kept so the receiver can name it in the "does not exist" message.
     */
    String userInput = "";

    //Session
    String employ,company,user;
    SessionManager session;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.search_main,container,false);
        getActivity().setTitle("Search");

        session = new SessionManager(getActivity().getApplicationContext());
        HashMap<String, String> user_account = session.getUserDetails();

        // These three values go to the server as POST parameters in getAllCustomer.
        employ = user_account.get("employee_id");
        company = user_account.get("company_id");
        user = user_account.get("user_id");

        loading = view.findViewById(R.id.loading);
        connectionError = view.findViewById(R.id.error_result);
        noResult = view.findViewById(R.id.null_result);
        search_customer = view.findViewById(R.id.customer_search);
        recyclerView = view.findViewById(R.id.result_search);

        search_customer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                userInput = String.valueOf(s);
                // Before the first successful response there is no adapter, so typing only records
                // userInput.
                if(searchAdapter!=null){
                    // Filtering is asynchronous; its outcome arrives later through searchReceiver,
                    // not here.
                    searchAdapter.getFilter().filter(s);
                    if(recyclerView.getVisibility() == View.GONE)
                        recyclerView.setVisibility(View.VISIBLE);

                        // This check sits outside the preceding if, so it runs on every change: an
                        // empty field always hides the list, even though the empty filter restores
                        // every row.
                        if(search_customer.getText().toString().equals(""))
                            recyclerView.setVisibility(View.GONE);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        if(searchReceiver == null){
            searchReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if(isLoadDone) {
                        // A value of "true" means the filtered list came out empty; for example,
                        // typing "zz" with no matching farm shows "zz does not exist.".
                        if(intent.getExtras().get("value").toString().equals("true")){
                            noResult.setVisibility(View.VISIBLE);
                            noResult.setText(userInput+ " does not exist.");
                        }
                        else if(intent.getExtras().get("value").toString().equals("false")){
                            // A non-empty result with an empty field happens when the text is
                            // cleared, so the prompt comes back; otherwise matches are visible and
                            // the label is hidden.
                            if(search_customer.getText().toString().equals("")){
                                noResult.setVisibility(View.VISIBLE);
                                noResult.setText(firstOpen);
                            }
                            else
                                noResult.setVisibility(View.GONE);
                        }

                    }
                }
            };
        }

        // Registered on every onCreateView and paired with the unregister in onDetach.
        getActivity().registerReceiver(searchReceiver, new IntentFilter("search_isEmpty"));

        connectionError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry queues the request first; the label and spinner change at once, while
                // the response callbacks run later on the main thread.
                getAllCustomer();
                connectionError.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
            }
        });

        // Initial load; until it succeeds, searchAdapter stays null.
        getAllCustomer();

        return view;
    }

    void getAllCustomer(){
        // Base address from a string resource with the script name appended.
        String URL = getString(R.string.schednotes)+"farm_search2.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    // Set before parsing, so even a reply that fails to parse lets later
                    // broadcasts update the label.
                    isLoadDone=true;
                    loading.setVisibility(View.GONE);
                    noResult.setVisibility(View.VISIBLE);
                    noResult.setText(firstOpen);
                    // A fresh list each time, so rows from an earlier load are not kept.
                    searchData = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("search_farm");
                    // With zero farms, no adapter is built and the field isn't enabled here, so
                    // the watcher keeps doing nothing.
                    if(jsonArray.length() == 0){
                        noResult.setVisibility(View.VISIBLE);
                        noResult.setText(noCustomer);
                    }else{
                        for (int x = 0; x < jsonArray.length(); x++) {
                            JSONObject farm = (JSONObject) jsonArray.get(x);
                            // Argument order must match the searchData constructor. A missing key
                            // or a non-numeric id throws JSONException, which is caught below,
                            // leaving the list partly filled and no adapter set.
                            searchData.add(new searchData(
                                    farm.getInt("customer_id"),
                                    farm.getInt("company_id"),
                                    farm.getInt("branch_id"),
                                    farm.getString("farm_name"),
                                    farm.getString("farm_type"),
                                    farm.getString("location"),
                                    farm.getString("office_location"),
                                    farm.getString("feedmill_location"),
                                    farm.getString("customer_location")));
                        }
                        search_customer.setEnabled(true);
                        search_customer.setHint("Search farm");
                        // On the first load this runs while searchAdapter is still null, so the
                        // watcher ignores the change.
                        search_customer.setText("");
                        // The adapter gets searchData as both its full and filtered list until the
                        // first filter runs.
                        searchAdapter  = new searchAdapter(getContext(),searchData);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(searchAdapter);
                    }
                }catch (JSONException e){}
                catch (Exception e){}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error shows the error line; a tap on it loads again.
                loading.setVisibility(View.GONE);
                connectionError.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as form-encoded POST fields under these keys.
                Map<String, String> params = new HashMap<>();
                params.put("company_id",company);
                params.put("employee_id",employ);
                params.put("user_id",user);
                return params;
            }
        };
        // Queued on the app-wide request queue held by AppController.
        AppController.getInstance().addToRequestQueue(stringRequest);
        AppController.getInstance().setVolleyDuration(stringRequest);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregistering throws if the receiver is not registered; the exception is swallowed so
        // detaching completes.
        try{
            if(searchReceiver!=null)
                getActivity().unregisterReceiver(searchReceiver);
        }catch (Exception e){}
    }
}
