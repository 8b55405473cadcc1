/*
 * Fetches and shows the company's events as a searchable list of cards, one card per date.
 * onCreateView reads company_id from the session, wires the tap-to-retry message and starts
 * getAllEvents. getAllEvents calls the server through Retrofit and, on a non-empty answer, sorts
 * the days and hands them to eventsAdapter, or shows a retry message on failure. The options menu
 * adds a search field that stays hidden until events arrive and passes each query to the adapter's
 * date filter. eventsAdapter and searchItem are set in separate callbacks, so the code that uses
 * them depends on which has already run.
 */
package com.quarilia.www.schednotes_v2.Modules.Events.old;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarilia.www.schednotes_v2.R;
import com.quarilia.www.schednotes_v2.Retrofit.RegisterAPI;
import com.quarilia.www.schednotes_v2.SessionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Fragment_Events_Main extends Fragment {

    public RecyclerView recyclerView;
    ProgressBar loading_;
    TextView no_result, textView_msg;
    /**
     * Set in onCreateOptionsMenu and shown by the success branch of getAllEvents.
     */
    MenuItem searchItem;

    /**
     * Stays null until the first non-empty response, which is why both search listeners check for
     * null.
     */
    eventsAdapter eventsAdapter;
    SessionManager session;
    String company_id;
    ArrayList<events_Data> events_data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.events_main, container, false);
        getActivity().setTitle("Events");
        setHasOptionsMenu(true);
        events_data = new ArrayList<>();
        session = new SessionManager(getActivity().getApplicationContext());
        // The company id from the stored user details scopes the events request.
        company_id = session.getUserDetails().get("company_id");

        no_result = view.findViewById(R.id.no_result);
        textView_msg = view.findViewById(R.id.textView_msg);
        loading_ = view.findViewById(R.id.loading_);
        recyclerView = view.findViewById(R.id.events_recycler);

        // Tapping the error message retries: the loading state is restored before the request is
        // sent again.
        textView_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading_.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                textView_msg.setVisibility(View.GONE);
                getAllEvents();
            }
        });
        getAllEvents();
        return view;
    }

    public void getAllEvents(){
        // A new Retrofit client is built on every call, using the base URL from a string resource
        // and Gson to turn the JSON body into events_List.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.schednotes))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RegisterAPI api = retrofit.create(RegisterAPI.class);
        Call<events_List> call = api.getEvents("", company_id);

        // The request runs in the background, and Retrofit on Android delivers both callbacks on
        // the main thread, so they may touch views directly.
        call.enqueue(new Callback<events_List>() {
            @Override
            public void onResponse(Call<events_List> call, Response<events_List> response) {

                try{
                    // An empty ArrayList prints as "[]", so this is the no-events case. A null
                    // body or list (an error status) throws here, and the catch below shows the
                    // failure as onFailure does.
                    if (response.body().getEventsCallday().toString().equals("[]")){
                        loading_.setVisibility(View.GONE);
                        no_result.setVisibility(View.VISIBLE);
                        no_result.setText("No Event Found.");
                    }else {
                        searchItem.setVisible(true);
                        recyclerView.setVisibility(View.VISIBLE);
                        textView_msg.setVisibility(View.GONE);
                        loading_.setVisibility(View.GONE);

                        //sort arraylist by date, newest first
                        Collections.sort(response.body().getEventsCallday(), new Comparator<events_Data>() {
                            @Override
                            public int compare(events_Data u1, events_Data u2) {
                                // Comparing u2 to u1 reverses the ignore-case string order, so the
                                // larger date string comes first.
                                return u2.date.compareToIgnoreCase(u1.date);
                            }
                        });
                        // The sorted list object goes to the adapter, which uses it as both its
                        // full list and its filtered list.
                        eventsAdapter = new eventsAdapter(getContext(), response.body().getEventsCallday());
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(eventsAdapter);
                    }
                }catch (Exception e){
                    // Any exception in the success path, such as a null body, ends in the same
                    // "Connection Error" message and retry option.
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<events_List> call, Throwable t) {
                // Exceptions while updating the views are swallowed.
                try{
                    loading_.setVisibility(View.GONE);
                    textView_msg.setVisibility(View.VISIBLE);
                    textView_msg.setText("Connection Error, please try again.");
                }catch (Exception e){

                }
            }
        });

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_menu, menu);
        searchItem = menu.findItem(R.id.action_search);
        // The search action stays hidden until a non-empty event list has loaded.
        searchItem.setVisible(false);
        SearchView androidSearchView = (SearchView) searchItem.getActionView();
        androidSearchView.setQueryHint("Search date...");
        // Integer.MAX_VALUE lets the expanded search field use the full toolbar width.
        androidSearchView.setMaxWidth(Integer.MAX_VALUE);
        androidSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                try{
                    if (eventsAdapter != null) {
                         // The same date filter runs on submit and on every text change, so the
                         // list narrows as the user types.
                         eventsAdapter.getFilter().filter(query);
                    }
                }catch (Exception e){
                }
                // Returning false leaves the default handling to SearchView.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                try {
                    if (eventsAdapter != null) {
                        eventsAdapter.getFilter().filter(newText);
                    }
                } catch (Exception e) {
                }
                return false;
            }
        });
    }

}
