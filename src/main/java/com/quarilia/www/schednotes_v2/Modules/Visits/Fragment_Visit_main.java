/*
 * Shows the signed-in employee's farm visit list with a live search box. On view creation it reads
 * the employee, company and user ids from SessionManager, stamps the current time, and posts the
 * ids to the visit update endpoint. An "okay" reply calls searchResult, which fetches the list
 * through Retrofit and installs a VisitAdapter. Typing filters that adapter, and the adapter
 * reports an empty or non-empty result through a "search_isEmpty" broadcast, which the receiver
 * here turns into the noResult message. The retry view reruns the same chain.
 */
package com.quarilia.www.schednotes_v2.Modules.Visits;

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
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quarilia.www.schednotes_v2.AppController;
import com.quarilia.www.schednotes_v2.R;
import com.quarilia.www.schednotes_v2.Retrofit.RegisterAPI;
import com.quarilia.www.schednotes_v2.SessionManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Fragment_Visit_main extends Fragment {

    public Fragment_Visit_main() {}

    /**
     * Null until the first list fetch that returns rows. The text watcher skips filtering while it
     * is null, and each such fetch replaces it with a new adapter.
     */
    VisitAdapter searchAdapter;
    SessionManager session;
    LinearLayout loading;
    TextView connectionError;
    TextView noResult;

    /**
     * Read from the session in onCreateView and sent with both the update request and the list
     * request.
     */
    String company, employ, user;
    EditText search_customer;
    BroadcastReceiver searchReceiver;
    /**
     * Set once per onCreateView, so a retry sends the timestamp from when the view was created,
     * not the time of the retry.
     */
    String current_date;

    /**
     * noCustomer is shown when the fetched list or a filter result is empty; firstOpen is shown
     * while rows exist and the search box is empty.
     */
    String noCustomer = "No Result Found.";
    String firstOpen = "";

    RecyclerView recyclerView;

    JSONObject jsonObject;
    JSONArray jsonArray;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.visits_main, container, false);
        getActivity().setTitle("Visits");

        session = new SessionManager(getActivity().getApplicationContext());
        HashMap<String, String> user_account = session.getUserDetails();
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(searchAdapter != null){
                    // Filtering runs off the main thread. Its outcome reaches noResult only later,
                    // through the adapter's broadcast to searchReceiver.
                    searchAdapter.getFilter().filter(s);
                    int recyclerViewStatus = recyclerView.getVisibility();
                    boolean search_visible = search_customer.getText().toString().equals("");

                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        // A retry repeats the whole load: update_customer_visit, then the list fetch.
        connectionError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                update_customer_visit();
                connectionError.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
            }
        });

        // The receiver is built once per fragment instance, so a second onCreateView on the same
        // instance reuses it. onDestroyView unregisters it.
        if(searchReceiver == null){
            searchReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The adapter sends "true" when the filtered list is empty and "false"
                    // otherwise. With "false", the message stays visible only while the box is
                    // empty, so clearing the search brings back the firstOpen text.
                    if (intent.getExtras().get("value").toString().equals("true")){
                        noResult.setVisibility(View.VISIBLE);
                        noResult.setText(noCustomer);
                    }
                    else if (intent.getExtras().get("value").toString().equals("false")){
                        if(search_customer.getText().toString().equals("")){
                            noResult.setVisibility(View.VISIBLE);
                            noResult.setText(firstOpen);
                        }else{
                            noResult.setVisibility(View.GONE);
                        }
                    }
                }
            };
        }
        // Registered on every onCreateView and paired with the unregister in onDestroyView, so the
        // receiver is live only while this view exists.
        getActivity().registerReceiver(searchReceiver, new IntentFilter("search_isEmpty"));

        long timeInMillis = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        // Formats 24-hour "yyyy-MM-dd HH:mm:ss" text in the device's default time zone; the result
        // is the last argument of the list request.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        current_date = dateFormat.format(calendar.getTime());

        // The list loads only after the update request replies with status "okay". Any other
        // status, an unparsable reply or a failed request shows the retry view.
        update_customer_visit();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register in onCreateView; without it the receiver would stay bound to the
        // activity after the view is gone.
        getActivity().unregisterReceiver(searchReceiver);
    }

    public void searchResult() {
        // A new Retrofit instance is built on each call. Its base URL is the same string resource
        // that update_customer_visit prefixes its path with, and Retrofit rejects a base URL that
        // does not end in "/".
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.schednotes))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RegisterAPI api = retrofit.create(RegisterAPI.class);
        // Arguments are passed in the order employee, company, user, timestamp.
        Call<VisitList> call = api.getVisitfarm(employ, company, user, current_date);
        call.enqueue(new Callback<VisitList>() {
            @Override
            public void onResponse(Call<VisitList> call, Response<VisitList> response) {
                try {
                    loading.setVisibility(View.GONE);
                    String result = String.valueOf(response.body().getVisitData());
                    // String.valueOf on an empty list yields "[]", so this branch means the server
                    // returned no farms; the search box is left as it was.
                    if (result.equals("[]")) {
                        noResult.setVisibility(View.VISIBLE);
                        noResult.setText(noCustomer);
                    } else {
                        noResult.setVisibility(View.VISIBLE);
                        noResult.setText(firstOpen);
                        // The search box is set up only when rows arrive. Clearing it fires
                        // onTextChanged while searchAdapter still holds the previous adapter (or
                        // null on the first load), so the new adapter starts unfiltered.
                        search_customer.setEnabled(true);
                        search_customer.setHint("Search farm");
                        search_customer.setText("");
                        searchAdapter = new VisitAdapter(getContext(), response.body().getVisitData());
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(searchAdapter);
                    }
                } catch (Exception e) {
                    // An error status leaves no body: show the retry view.
                    connectionError.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<VisitList> call, Throwable t) {
                try {
                    connectionError.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                }catch (Exception ignored){}
            }
        });
    }

     void update_customer_visit(){
         // update_visits.php receives company_id, user_id and employee_id as POST form fields from
         // getParams below.
         String URL = getString(R.string.schednotes)+"visits/update_visits.php";
         StringRequest stringRequest = new StringRequest(
                 Request.Method.POST, URL, new com.android.volley.Response.Listener<String>() {
             @Override
             public void onResponse(String response) {
                 // searchResult calls getString, which needs the fragment attached, so a reply
                 // that arrives after detach is dropped.
                 if (!isAdded()) return;
                 try {
                     jsonObject = new JSONObject(response);
                     jsonArray = jsonObject.getJSONArray("response");

                     // Only the first element of the "response" array is checked. A non-okay
                     // status or a JSONException falls through to the retry view below.
                     if(jsonArray.getJSONObject(0).getString("status").equals("okay")){
                         searchResult();
                         return;
                     }
                 } catch (JSONException e) { }
                 loading.setVisibility(View.GONE);
                 connectionError.setVisibility(View.VISIBLE);
             }
         }, new com.android.volley.Response.ErrorListener() {
             @Override
             public void onErrorResponse(VolleyError error) {
                 try {
                     loading.setVisibility(View.GONE);
                     connectionError.setVisibility(View.VISIBLE);
                     Toast.makeText(getContext(),"Failed to load something went wrong",Toast.LENGTH_SHORT).show();
                 }catch (Exception ignored){}
             }
         }){
             @Override
             protected Map<String,String>getParams() throws AuthFailureError {
                 HashMap<String, String> map = new HashMap<>();
                 map.put("company_id",company);
                 map.put("user_id", user);
                 map.put("employee_id", employ);
                 return map;
             }
         };
         AppController.getInstance().addToRequestQueue(stringRequest);
     }
}
