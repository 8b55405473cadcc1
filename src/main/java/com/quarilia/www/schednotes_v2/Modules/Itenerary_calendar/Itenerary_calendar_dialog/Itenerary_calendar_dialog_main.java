/*
 * Dialog listing the farms visited on one date for a selected user. onCreateView reads the date,
 * the user id and a visit counter from the arguments, and the company id from the session. Only
 * when the counter is positive does get_data POST these three values and build a row for each
 * "data_visit" entry, so an empty reply shows the no-visit text instead. The add button opens the
 * selected-farm dialog in "Add new" mode with the current list and this dialog as its target. When
 * that dialog calls refreshBack, this dialog passes the call to its own target and closes.
 */
package com.quarilia.www.schednotes_v2.Modules.Itenerary_calendar.Itenerary_calendar_dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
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
import com.quarilia.www.schednotes_v2.Modules.Events.Calendar_Events_Dialog.Calendar_Dialog_Selected.refreshCallback;
import com.quarilia.www.schednotes_v2.Modules.Itenerary_calendar.Itenerary_calendar_dialog.Farm_adapter.Itenerary_dialog_selected_farm_adapter;
import com.quarilia.www.schednotes_v2.Modules.Itenerary_calendar.Itenerary_calendar_dialog.Farm_adapter.Itenerary_dialog_selected_farm_model;
import com.quarilia.www.schednotes_v2.Modules.Itenerary_calendar.Itenerary_calendar_dialog.Selected_Farm.Itenerary_calendar_selected_farm_main;
import com.quarilia.www.schednotes_v2.R;
import com.quarilia.www.schednotes_v2.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Itenerary_calendar_dialog_main extends DialogFragment implements refreshCallback {

    LinearLayout btn_add_event;
    Button btn_close;
    TextView txt_selected;

    /**
     * company_id comes from the session in onCreateView and is sent with each POST.
     */
    String selected_user_id, date, company_id;

    RecyclerView recyclerView;

    refreshCallback refresh;

    /**
     * Starts empty and is replaced by a new list on each successful load, so an add pressed before
     * a load finishes sends an empty list.
     */
    ArrayList<Itenerary_dialog_selected_farm_model> visit_models = new ArrayList<>();

    TextView txt_no_visit;
    ProgressBar loading_visit;


    /**
     * Needs an arguments Bundle; a missing "counter_callday" reads as 0, which skips the request.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.itenerary_calendar_dialog_main, container, false);

        date = getArguments().getString("date");
        selected_user_id = getArguments().getString("selected_user_id");
        int visit_counter = getArguments().getInt("counter_callday");

        // The fragment that opened this dialog must implement refreshCallback, because refreshBack
        // forwards to it.
        refresh = (refreshCallback) getTargetFragment();

        //----GET COMPANY_ID---//
        SessionManager session = new SessionManager(getActivity());
        HashMap<String, String> user = session.getUserDetails();
        company_id = user.get("company_id");

        //----INITIALIZE----//
        txt_no_visit = (TextView)view.findViewById(R.id.txt_no_visit);
        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
        txt_selected = (TextView)view.findViewById(R.id.txt_selected);
        btn_add_event = (LinearLayout)view.findViewById(R.id.btn_add_event);
        btn_close = (Button)view.findViewById(R.id.btn_close);
        loading_visit = (ProgressBar)view.findViewById(R.id.loading_visit);

        //---SET VALUES----//
        txt_selected.setText("Visited Date: "+date);

        btn_add_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialogCustomerSelect(selected_user_id, date);
            }
        });

        //---CLOSE------//
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // With a counter of 0 or less, no request is made and the empty state shows at once.
        if(visit_counter > 0){
            get_data(date, selected_user_id);
        }else{
            txt_no_visit.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        return view;
    }

    public void get_data(final String date, final String selected_user_id){
        // Stays visible until the response or error handler hides it.
        loading_visit.setVisibility(View.VISIBLE);

        String URL = getString(R.string.schednotes)+"itenerary_calendar/get_event_by_date.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    // Hidden before parsing, so the spinner goes away even if the reply is not
                    // valid JSON.
                    loading_visit.setVisibility(View.GONE);

                    JSONObject reply = new JSONObject(response);
                    // getJSONArray throws JSONException when "data_visit" is missing, and the
                    // views then stay as they were.
                    JSONArray jsonArray = reply.getJSONArray("data_visit");

                    if(jsonArray.length() > 0) {
                        txt_no_visit.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);

                        // A fresh list each time; for example, a reply with two entries gives
                        // exactly two rows.
                        visit_models = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            // The server key "contact_no" fills contact_num, and call-day status
                            // is always set to 1.
                            visit_models.add(new Itenerary_dialog_selected_farm_model(jsonObject.getString("customer_id"), jsonObject.getString("farm_name"), jsonObject.getString("contact_no"), 1));
                        }
                        // The layout manager and a new adapter are set on every reply that has
                        // entries.
                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        recyclerView.setAdapter(new Itenerary_dialog_selected_farm_adapter(getActivity(), visit_models, date));
                    }else{
                        txt_no_visit.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }

                }catch (JSONException e){

                }catch (Exception e){

                }
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failure ends the loading and says so.
                try{
                    loading_visit.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), getResources().getString(R.string.volley_error), Toast.LENGTH_SHORT).show();

                }catch (Exception e){

                }
            }
        }
        ){
            // Volley sends these values as form fields in the POST body, using the user and date
            // captured by get_data.
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                map.put("user_id",selected_user_id);
                map.put("date",date);
                map.put("company_id",company_id);
                return map;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
        AppController.getInstance().setVolleyDuration(stringRequest);
    }

    // SHOW DIALOG SELECTED FRAGMENT
    private void openDialogCustomerSelect(String selected_user, String date){

        // "Add new" mode; the list already shown goes along so the next dialog can see which farms
        // are listed.
        Bundle args = new Bundle();
        args.putString("selected_user",selected_user);
        args.putString("date",date);
        args.putString("selected", "Callday");
        args.putString("view_type", "Add new");
        args.putSerializable("visit_models", visit_models);

        DialogFragment dialogFragment = new Itenerary_calendar_selected_farm_main();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog_t");
        // Makes this dialog the target, so the child's refreshBack call lands in refreshBack
        // below.
        dialogFragment.setTargetFragment(this, 0);
        if(prev != null){
            ft.remove(prev);
        }
        dialogFragment.setArguments(args);
        dialogFragment.show(ft, "dialog_t");
        // Cancelable, unlike the viewing dialog the row adapter opens.
        dialogFragment.setCancelable(true);
    }

    @Override
    public void refreshBack() {
        refresh.refreshBack();
        dismiss();
    }
}
