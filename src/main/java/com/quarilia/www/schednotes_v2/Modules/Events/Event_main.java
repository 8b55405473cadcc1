/*
 * Shows a calendar of birthday and call-day markers for a chosen user, and opens a detail dialog
 * when a day is tapped. On creation the fragment loads the user list through
 * plot_salesman_supervisor. That either fills the user picker or, for a user without the picking
 * privilege, loads that user's own events at once. get_events posts the chosen user id and
 * rebuilds callday_models (per-date entries, months zero-based) and customer_models (one entry per
 * customer per scheduled date) from the response sections in a fixed order, and init_all then
 * turns callday_models into calendar markers. Tapping a day looks the date up in both lists and
 * passes counts and matching customers to Calendar_dialog_selected_main, whose refresh callback
 * re-runs get_events for the same user.
 */
package com.quarilia.www.schednotes_v2.Modules.Events;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.EventDay;
import com.applandeo.materialcalendarview.listeners.OnDayClickListener;
import com.quarilia.www.schednotes_v2.AppController;
import com.quarilia.www.schednotes_v2.Modules.Events.Calendar_Events_Dialog.Calendar_Dialog_Selected.Calendar_dialog_selected_main;
import com.quarilia.www.schednotes_v2.Modules.Events.Calendar_Events_Dialog.Calendar_Dialog_Selected.Farm_adapter.Calendar_dialog_selected_farm_model;
import com.quarilia.www.schednotes_v2.Modules.Events.Calendar_Events_Dialog.Calendar_Dialog_Selected.refreshCallback;
import com.quarilia.www.schednotes_v2.R;
import com.quarilia.www.schednotes_v2.SessionManager;
import com.quarilia.www.schednotes_v2.Utils.DrawableUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements refreshCallback so the detail dialog, which gets this fragment as its target, has a
 * way to ask for the events to be reloaded through refreshBack.
 */
public class Event_main extends Fragment implements refreshCallback {
    CalendarView calendarView;
    /**
     * Session values read once in onCreateView. user_id is the logged-in user, while the events
     * request sends selected_user_id instead; employee_id also decides whether the user picker is
     * shown.
     */
    String session_company_id,  employee_id, user_id;
    /**
     * Id of the user whose events are loaded. It starts empty. It becomes "-1" while the spinner's
     * placeholder row is selected, or the logged-in user_id when no picker is offered. The tap and
     * find handlers refuse only "-1".
     */
    String selected_user_id = "";
    /**
     * Markers handed to the calendar; init_all clears and refills this same list on every load
     * rather than making a new one.
     */
    List<EventDay> events = new ArrayList<>();
    JSONArray jsonArray_salesman;
    JSONObject jsonObject_salesman;
    ProgressBar loading_main, layout_loading;
    LinearLayout layout_main;
    Spinner spinner_salesman;
    CardView btn_find;
    LinearLayout lnr_salesman;
    ArrayAdapter<String> salesmanadapter;
    /**
     * Parallel lists indexed by spinner position. Index 0 is the "Select User" placeholder with id
     * "-1", and each later name sits at the same index as its user id.
     */
    List<String> salesmanlist, salesmanlist_id;
    JSONObject jsonObject;
    JSONArray jsonArray;
    View view;
    /**
     * Per-date entries built by get_events. Each holds year, zero-based month, day, call-day and
     * birthday counts and flags, and two visited flags. It is null until the first successful
     * events response, which the day-tap handler checks before reading it.
     */
    ArrayList<Events_all_model> callday_models;
    /**
     * One entry per customer per scheduled date, from manual call days and interval visits, with a
     * zero-based month and a visited status; the day-tap handler filters it by date.
     */
    ArrayList<Events_customer_model> customer_models;
    /**
     * Rebuilt on every day tap with the customers scheduled on the tapped date, then passed to the
     * dialog as its customer list.
     */
    ArrayList<Calendar_dialog_selected_farm_model> customer_found_models;
    int found_index = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.event_main, container, false);
        getActivity().setTitle("Events");
        // Session details are read before any view work so that both later requests already have
        // the company, employee and user ids they post.
        SessionManager session = new SessionManager(getActivity().getApplicationContext());
        HashMap<String, String> user_account = session.getUserDetails();
        employee_id = user_account.get("employee_id");
        session_company_id = user_account.get("company_id");
        user_id = user_account.get("user_id");
        layout_main = (LinearLayout) view.findViewById(R.id.layout_main);
        layout_loading = (ProgressBar) view.findViewById(R.id.layout_loading);
        calendarView = (CalendarView) view.findViewById(R.id.calendarView);
        loading_main = (ProgressBar) view.findViewById(R.id.loading_main);
        lnr_salesman = (LinearLayout) view.findViewById(R.id.lnr_salesman);
        spinner_salesman = view.findViewById(R.id.spinner_salesman);
        btn_find = (CardView) view.findViewById(R.id.btn_find);
        salesmanlist = new ArrayList<>();
        salesmanlist_id = new ArrayList<>();
        // A day tap builds the dialog arguments from the lists that the last events load produced.
        // It does not contact the server itself.
        calendarView.setOnDayClickListener(new OnDayClickListener() {
            @Override
            public void onDayClick(EventDay eventDay) {
                // A tap works only once a non-placeholder user is chosen and events have loaded.
                // The null check covers taps before the first response arrives, including while
                // selected_user_id is still empty.
                if(!selected_user_id.equals("-1") && callday_models != null){
                    customer_found_models = new ArrayList<>();
                    Calendar clickedDayCalendar = eventDay.getCalendar();
                    // The dialog gets the date as text, so 5 March becomes "...-03-05". The
                    // lookups below use the calendar's zero-based month, 2 for March, to match the
                    // stored entries.
                    String date = new SimpleDateFormat("yyyy-MM-dd").format(clickedDayCalendar.getTime());
                    int year = clickedDayCalendar.get(Calendar.YEAR);
                    int month = clickedDayCalendar.get(Calendar.MONTH);
                    int day = clickedDayCalendar.get(Calendar.DAY_OF_MONTH);
                    // Arguments go in year, day, month order. A result of -1 means no birthday or
                    // call day falls on the date, so the dialog opens with zero flags and counts
                    // and a null customer list.
                    int exist_checker = check_if_exist(year, day, month);
                    if(exist_checker == -1){
                        openSelectedDialog(date,0,0,0, 0, null);
                    }else{
                        // Every customer entry on the tapped date is collected. A customer
                        // scheduled twice that day, for instance by a manual call day and an
                        // interval visit, appears twice in the list.
                        for(int i = 0; i < customer_models.size(); i++){
                            int cyear = customer_models.get(i).getYear();
                            int cmonth = customer_models.get(i).getMonth();
                            int cday = customer_models.get(i).getDay();
                            int cvisited_status = customer_models.get(i).getVisited_status();
                            String customer_id = customer_models.get(i).getCustomer_id();
                            String farm_name = customer_models.get(i).getFarm_name();
                            String contact_no = customer_models.get(i).getContact_no();
                            String remarks = customer_models.get(i).getRemarks();
                            if(year == cyear && month == cmonth && day == cday ){
                                // The customer entry's visited status is carried into the dialog
                                // model; the fifth argument is always 0 from this handler.
                                customer_found_models.add(new Calendar_dialog_selected_farm_model(remarks,  customer_id, farm_name, contact_no, 0, cvisited_status));
                            }
                        }
                        // Counts and flags come from the entry that check_if_exist found, which is
                        // the last matching index when the date appears more than once.
                        int bday_counter = callday_models.get(exist_checker).getB_day_counter();
                        int callday_counter = callday_models.get(exist_checker).getCall_day_counter();
                        int bday_status = callday_models.get(exist_checker).getBirthday();
                        int callday_status = callday_models.get(exist_checker).getCall_day();
                        openSelectedDialog(date,bday_status,callday_status,bday_counter, callday_counter, customer_found_models);
                    }

                }else{
                    Toast.makeText(getContext(), "Please Select User", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Loads events for the picked user. Only the placeholder id "-1" is refused here, so an
        // empty id before the user list arrives is still posted.
        btn_find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selected_user_id.equals("-1")){
                    Toast.makeText(getContext(), "Please Select or Find User", Toast.LENGTH_SHORT).show();
                }else{
                    // The view kept from onCreateView is passed on so that init_all later has a
                    // Context for building the marker drawables.
                    get_events(view, selected_user_id);
                }
            }
        });
        // Started last, after both listeners are in place. For a user without the picker, events
        // load as soon as the user list response arrives.
        plot_salesman_supervisor();
        return view;
    }

    /**
     * Packs the tapped date, company, the birthday and call-day flags and counts, the selected
     * user and the customer list (null when the date has no entry) into the dialog's arguments.
     */
    private void openSelectedDialog( String date, int status_birthday , int status_callday, int counter_birthday, int counter_callday, ArrayList<Calendar_dialog_selected_farm_model> customer_found_models ) {
        Bundle bundle = new Bundle();
        bundle.putString("date", date);
        bundle.putString("company_id", session_company_id );
        bundle.putInt("status_birthday", status_birthday );
        bundle.putInt("status_callday", status_callday );
        bundle.putInt("counter_birthday", counter_birthday );
        bundle.putInt("counter_callday", counter_callday );
        bundle.putString("selected_user_id", selected_user_id );
        bundle.putSerializable("customer_found_data",customer_found_models);
        DialogFragment dialogFragment = new Calendar_dialog_selected_main();
        // The target gives the dialog a reference back to this fragment, which implements
        // refreshCallback.
        dialogFragment.setTargetFragment(this,0);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Any dialog still attached under the same tag is removed in the same transaction that
        // shows the new one, so repeated taps leave at most one detail dialog.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog_");
        if (prev != null) {
            ft.remove(prev);
        }
        dialogFragment.setArguments(bundle);
        dialogFragment.show(ft, "dialog_");
        dialogFragment.setCancelable(true);
    }

    /**
     * Hides the calendar behind a progress bar, posts the user id and rebuilds both model lists
     * from the response. The parameter selected_user_id shadows the field of the same name, so the
     * request sends the argument.
     */
    private void get_events(final View view, final String selected_user_id) {
        layout_loading.setVisibility(View.VISIBLE);
        calendarView.setVisibility(View.GONE);
        // The endpoint is the base address from the schednotes string resource followed by the
        // script path.
        String URL = getString(R.string.schednotes) + "events/get_all_events5.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    layout_loading.setVisibility(View.GONE);
                    calendarView.setVisibility(View.VISIBLE);
                    // Both lists are replaced with new ones rather than cleared, so each load
                    // starts empty and every later step merges into them.
                    callday_models = new ArrayList<>();
                    customer_models = new ArrayList<>();
                    // Yearly data is expanded over three years starting with last year. If the
                    // clock says year Y, current_year is Y-1 and ii runs 0 to 2, giving Y-1, Y and
                    // Y+1.
                    int current_year = Calendar.getInstance().get(Calendar.YEAR) - 1;
                    int max_year = 3;
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int ii = 0; ii < max_year; ii++) {
                        // Each birthday row gives a 1-based month, so 1 becomes January = 0, a
                        // day, and the number of birthdays on that date. Rows are appended without
                        // a date check; these are the first entries, and later steps merge into
                        // them.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                            int month = jsonObject1.getInt("bmonth");
                            int bday = jsonObject1.getInt("bday");
                            int counter = jsonObject1.getInt("counter");
                            callday_models.add(new Events_all_model(current_year + ii, month - 1, bday, 0, counter, 1, 0, 0, 0));
                        }
                    }
                    // Manual call days carry their own year and are not repeated. Each adds one
                    // customer entry, and either raises its date's call-day count by 1 or creates
                    // a call-day entry with count 1. Example: two manual rows on a date with one
                    // birthday give call-day count 2 and birthday count 1.
                    JSONArray jsonArray_manual_callday = jsonObject.getJSONArray("manual_callday");
                    for (int i = 0; i < jsonArray_manual_callday.length(); i++) {
                        JSONObject jsonObject1 = (JSONObject) jsonArray_manual_callday.get(i);
                        int year = jsonObject1.getInt("year");
                        int month = jsonObject1.getInt("month");
                        int day = jsonObject1.getInt("day");
                        String farm_name = jsonObject1.getString("farm_name");
                        String customer_id = jsonObject1.getString("customer_id");
                        String contact_no = jsonObject1.getString("contact_no");
                        String remarks = jsonObject1.getString("remarks");
                        int exist_checker = check_if_exist(year, day, month - 1);
                        customer_models.add(new Events_customer_model(remarks, farm_name, customer_id, contact_no, year, month - 1, day, 0));
                        if (exist_checker == -1) {
                            callday_models.add(new Events_all_model(year, month - 1, day, 1, 0, 0, 1, 0, 0));
                        } else {
                            int xyear = callday_models.get(exist_checker).getYear();
                            int xday = callday_models.get(exist_checker).getDay();
                            int xmonth = callday_models.get(exist_checker).getMonth();
                            int bday_counter = callday_models.get(exist_checker).getB_day_counter();
                            int bday = callday_models.get(exist_checker).getBirthday();
                            int callday_counter = callday_models.get(exist_checker).getCall_day_counter();
                            // Rebuilding the entry keeps the birthday count and flag, sets the
                            // call-day flag and resets both visited flags. The visited passes run
                            // only after all merges, so no visited mark is lost.
                            callday_models.set(exist_checker, new Events_all_model(xyear, xmonth, xday, callday_counter + 1, bday_counter, bday, 1, 0, 0));

                        }
                    }
                    // Recurring call days. A non-empty call_day names a weekday repeated every
                    // week of each year. An empty one means a monthly rule read from frequency
                    // ("1st" to "5th") and f_call_day, a weekday name. The row's counter is added
                    // on each generated date.
                    JSONArray jsonArray_callday = jsonObject.getJSONArray("data_call_day");
                    for (int ii = 0; ii < max_year; ii++) {
                        for (int i = 0; i < jsonArray_callday.length(); i++) {

                            JSONObject jsonObject1 = (JSONObject) jsonArray_callday.get(i);
                            String call_day = jsonObject1.getString("call_day");
                            int counter = jsonObject1.getInt("counter");
                            String frequency = jsonObject1.getString("frequency");
                            String f_call_day = jsonObject1.getString("f_call_day");
                            if (!call_day.equals("")) {
                                get_all_call_day(current_year + ii, call_day, counter);
                            } else {
                                get_frequency_call_day(current_year + ii, counter, frequency, f_call_day);
                            }
                        }
                    }
                    // Interval visits. Each row gives a start date string, an interval in days
                    // (visit_counter) and a year, which get_callday_dates expands into dated
                    // customer and call-day entries.
                    JSONArray jsonArray_visit = jsonObject.getJSONArray("data_visit");
                    for (int i = 0; i < jsonArray_visit.length(); i++) {
                        JSONObject jsonObject_visit = (JSONObject) jsonArray_visit.get(i);

                        String visit_date_adjustment = jsonObject_visit.getString("visit_date_adjustment");
                        String farm_name = jsonObject_visit.getString("farm_name");
                        String customer_id = jsonObject_visit.getString("customer_id");
                        String contact_no = jsonObject_visit.getString("contact_no");
                        int visit_counter = jsonObject_visit.getInt("visit_counter");
                        int year = jsonObject_visit.getInt("year");
                        get_callday_dates(year, visit_counter, visit_date_adjustment, farm_name, customer_id, contact_no);
                    }
                    // The visited sections run last because every merge above rebuilds entries
                    // with both visited flags at 0; run earlier, their marks would be wiped.
                    // Months here are 1-based and converted inside the setters.
                    JSONArray jsonArray_visited_birthday = jsonObject.getJSONArray("data_visited_birthday");
                    for (int i = 0; i < jsonArray_visited_birthday.length(); i++) {
                        JSONObject jsonObject_visit = (JSONObject) jsonArray_visited_birthday.get(i);
                        String date_visited = jsonObject_visit.getString("date_visited");
                        int y = jsonObject_visit.getInt("y_date_visited");
                        int m = jsonObject_visit.getInt("m_date_visited");
                        int d = jsonObject_visit.getInt("d_date_visited");
                        int counter = jsonObject_visit.getInt("counter");

                        set_visited_birthday(y, m, d, counter);
                    }
                    // Farm visits mark call-day entries visited by comparing the visit count with
                    // each entry's scheduled call-day count.
                    JSONArray jsonArray_visited_farm = jsonObject.getJSONArray("data_visited_farm");
                    for (int i = 0; i < jsonArray_visited_farm.length(); i++) {
                        JSONObject jsonObject_visit = (JSONObject) jsonArray_visited_farm.get(i);
                        String date_visited = jsonObject_visit.getString("date_visited");
                        int y = jsonObject_visit.getInt("y_date_visited");
                        int m = jsonObject_visit.getInt("m_date_visited");
                        int d = jsonObject_visit.getInt("d_date_visited");
                        int counter = jsonObject_visit.getInt("counter");

                        set_visited_farm(y, m, d, counter);
                    }
                    // Marks specific customers visited on a date. This changes customer_models,
                    // which the day-tap dialog reads, and not the calendar markers.
                    JSONArray jsonArray_visited_farm_frequency = jsonObject.getJSONArray("data_visited_farm_frequency");
                    for (int i = 0; i < jsonArray_visited_farm_frequency.length(); i++) {
                        JSONObject jsonObject_visit = (JSONObject) jsonArray_visited_farm_frequency.get(i);
                        String date_visited = jsonObject_visit.getString("date_visited");
                        String visit_to_customer_id = jsonObject_visit.getString("customer_id");
                        int y = jsonObject_visit.getInt("y_date_visited");
                        int m = jsonObject_visit.getInt("m_date_visited");
                        int d = jsonObject_visit.getInt("d_date_visited");

                        set_customer_found_visited(y, m, d, visit_to_customer_id);
                    }

                    // Markers are drawn only after every section has parsed. Any exception skips
                    // this call: the progress bar is already hidden and the calendar shown, the
                    // previous markers stay, and both lists keep whatever was built before the
                    // failure.
                    init_all(view);
                } catch (JSONException e) {

                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {

            // The calendar hidden at the start of get_events stays hidden on failure; only a later
            // successful response shows it again.
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // A failed request hides the loading bar and tells the user.
                    layout_loading.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), getResources().getString(R.string.volley_error), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {

                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these as the POST form fields: the session company and the id of
                // the user whose events are wanted.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("company_id", session_company_id);
                hashMap.put("user_id", selected_user_id);
                return hashMap;
            }

        };

        // The request is queued on the shared AppController queue and its callbacks run later, so
        // code after get_events cannot rely on the lists being rebuilt yet.
        AppController.getInstance().addToRequestQueue(stringRequest);
        AppController.getInstance().setVolleyDuration(stringRequest);
    }

    /**
     * Marks the birthday entry for a visited date. m is 1-based and is converted to match the
     * stored zero-based months.
     */
    public void set_visited_birthday(int y, int m, int d, int counter) {
        int m1 = m - 1;
        for (int i = 0; i < callday_models.size(); i++) {
            int cyear = callday_models.get(i).getYear();
            int cmonth = callday_models.get(i).getMonth();
            int cday = callday_models.get(i).getDay();
            int visited_farm = callday_models.get(i).getVisited_farm();
            int birthday = callday_models.get(i).getBirthday();
            int birthday_counter = callday_models.get(i).getB_day_counter();
            int call_day = callday_models.get(i).getCall_day();
            int call_day_counter = callday_models.get(i).getCall_day_counter();

            // Only a birthday entry whose count equals the visited count is marked. Example: with
            // 2 birthdays on a date, a row with counter 2 marks it and a row with counter 1 does
            // not. Each year has its own entry, so only the row's year is affected.
            if (y == cyear && m1 == cmonth && d == cday && birthday == 1 && birthday_counter == counter) {
                callday_models.set(i, new Events_all_model(cyear, cmonth, cday, call_day_counter, birthday_counter, birthday, call_day, 1, visited_farm));
            }
        }
    }

    /**
     * Marks the call-day entry for a visited date, keeping its counts, flags and birthday visited
     * flag.
     */
    public void set_visited_farm(int y, int m, int d, int counter) {
        int m1 = m - 1;
        for (int i = 0; i < callday_models.size(); i++) {
            int cyear = callday_models.get(i).getYear();
            int cmonth = callday_models.get(i).getMonth();
            int cday = callday_models.get(i).getDay();
            int birthday = callday_models.get(i).getBirthday();
            int birthday_counter = callday_models.get(i).getB_day_counter();
            int call_day = callday_models.get(i).getCall_day();
            int call_day_counter = callday_models.get(i).getCall_day_counter();
            int visited_birthday = callday_models.get(i).getVisited_birthday();
            // A call day counts as visited once the visit count reaches the scheduled count. With
            // 3 calls scheduled, counter 3 or 4 marks it and 2 does not.
            if (y == cyear && m1 == cmonth && d == cday && call_day == 1 && counter >= call_day_counter) {
                callday_models.set(i, new Events_all_model(cyear, cmonth, cday, call_day_counter, birthday_counter, birthday, call_day, visited_birthday, 1));
            }
        }
    }

    /**
     * Sets visited status 1 on each customer entry with the given date (m 1-based, converted) and
     * customer id. Duplicate entries for the same customer and date are all marked, and
     * callday_models is not touched.
     */
    public void set_customer_found_visited(int y, int m, int d, String customer_id) {
        int m1 = m - 1;

        for (int i = 0; i < customer_models.size(); i++) {
            int c_year = customer_models.get(i).getYear();
            int c_month = customer_models.get(i).getMonth();
            int c_day = customer_models.get(i).getDay();
            String c_customer_id = customer_models.get(i).getCustomer_id();
            String c_contact_no = customer_models.get(i).getContact_no();
            String c_remarks = customer_models.get(i).getRemarks();
            String c_farm_name = customer_models.get(i).getFarm_name();

            if (c_year == y && c_month == m1 && c_day == d) {
                if (customer_id.equals(c_customer_id)) {
                    customer_models.set(i, new Events_customer_model(c_remarks, c_farm_name, customer_id, c_contact_no, c_year, c_month, c_day, 1));
                }
            }
        }
    }

    /**
     * Turns callday_models entries into calendar markers labelled with their counts, such as "2
     * Birthday" or "3 Callday". The view is used only for its Context.
     */
    public void init_all(View view) {
        if (!events.isEmpty()) {
            events.clear();
        }
        // Style rule: a birthday label uses the _visited drawable when visited_birthday is 1 and
        // the plain circle otherwise. A call-day label uses _visited when visited_farm is 1 and
        // the _callday drawable otherwise. The four branches spell out each pair of visited flags.
        for (int i = 0; i < callday_models.size(); i++) {
            //get data
            int day = callday_models.get(i).getDay();
            int year = callday_models.get(i).getYear();
            int month = callday_models.get(i).getMonth();
            int birthday_counter = callday_models.get(i).getB_day_counter();
            int callday_counter = callday_models.get(i).getCall_day_counter();
            int call_day = callday_models.get(i).getCall_day();
            int birthday = callday_models.get(i).getBirthday();
            int visited_birthday = callday_models.get(i).getVisited_birthday();
            int visited_farm = callday_models.get(i).getVisited_farm();

            if (visited_birthday == 1 && visited_farm == 1) {
                // With both flags set, the birthday drawable goes in the second constructor
                // argument and the call-day drawable in the fourth; with one flag only the second
                // is filled. An entry with neither flag gets no marker.
                if (call_day == 1 && birthday == 1) {
                    Calendar calendar = Calendar.getInstance();
                    // The month is zero-based as stored. Only the date fields are set, so the time
                    // of day stays at the moment of the call.
                    calendar.set(year, month, day);
                    events.add(new EventDay(calendar,
                            DrawableUtils.getCircleDrawableWithText_visited(view.getContext(), String.valueOf(birthday_counter) + " Birthday"),
                            null,
                            DrawableUtils.getCircleDrawableWithText_visited(view.getContext(), String.valueOf(callday_counter) + " Callday")));
                } else if (call_day == 1 && birthday == 0) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, month, day);
                    events.add(new EventDay(calendar, DrawableUtils.getCircleDrawableWithText_visited(view.getContext(), String.valueOf(callday_counter) + " Callday"), null, null));
                } else if (call_day == 0 && birthday == 1) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, month, day);
                    events.add(new EventDay(calendar, DrawableUtils.getCircleDrawableWithText_visited(view.getContext(), String.valueOf(birthday_counter) + " Birthday"), null, null));
                }
            } else if (visited_birthday == 1 && visited_farm == 0) {
                if (call_day == 1 && birthday == 1) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, month, day);
                    events.add(new EventDay(calendar,
                            DrawableUtils.getCircleDrawableWithText_visited(view.getContext(), String.valueOf(birthday_counter) + " Birthday"),
                            null,
                            DrawableUtils.getCircleDrawableWithText_callday(view.getContext(), String.valueOf(callday_counter) + " Callday")));
                } else if (call_day == 1 && birthday == 0) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, month, day);
                    events.add(new EventDay(calendar, DrawableUtils.getCircleDrawableWithText_callday(view.getContext(), String.valueOf(callday_counter) + " Callday"), null, null));
                } else if (call_day == 0 && birthday == 1) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, month, day);
                    events.add(new EventDay(calendar, DrawableUtils.getCircleDrawableWithText_visited(view.getContext(), String.valueOf(birthday_counter) + " Birthday"), null, null));
                }
            } else if (visited_birthday == 0 && visited_farm == 1) {
                if (call_day == 1 && birthday == 1) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, month, day);
                    events.add(new EventDay(calendar,
                            DrawableUtils.getCircleDrawableWithText(view.getContext(), String.valueOf(birthday_counter) + " Birthday"),
                            null,
                            DrawableUtils.getCircleDrawableWithText_visited(view.getContext(), String.valueOf(callday_counter) + " Callday")));
                } else if (call_day == 1 && birthday == 0) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, month, day);
                    events.add(new EventDay(calendar, DrawableUtils.getCircleDrawableWithText_visited(view.getContext(), String.valueOf(callday_counter) + " Callday"), null, null));
                } else if (call_day == 0 && birthday == 1) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, month, day);
                    events.add(new EventDay(calendar, DrawableUtils.getCircleDrawableWithText(view.getContext(), String.valueOf(birthday_counter) + " Birthday"), null, null));
                }
            } else {
                if (call_day == 1 && birthday == 1) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, month, day);
                    events.add(new EventDay(calendar,
                            DrawableUtils.getCircleDrawableWithText(view.getContext(), String.valueOf(birthday_counter) + " Birthday"),
                            null,
                            DrawableUtils.getCircleDrawableWithText_callday(view.getContext(), String.valueOf(callday_counter) + " Callday")));
                } else if (call_day == 1 && birthday == 0) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, month, day);
                    events.add(new EventDay(calendar, DrawableUtils.getCircleDrawableWithText_callday(view.getContext(), String.valueOf(callday_counter) + " Callday"), null, null));
                } else if (call_day == 0 && birthday == 1) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, month, day);
                    events.add(new EventDay(calendar, DrawableUtils.getCircleDrawableWithText(view.getContext(), String.valueOf(birthday_counter) + " Birthday"), null, null));
                }
            }

        }
        // The list is passed to the calendar once, after every entry has been turned into a
        // marker.
        calendarView.setEvents(events);
    }

    /**
     * Maps the ordinal ("1st" to "5th") to 1 to 5 and the English weekday name to its Calendar
     * constant, then marks that weekday in each month of year. Any other frequency or name adds
     * nothing, and so does a different case such as "monday". Example: "3rd" and "Friday" in a
     * year that starts on a Thursday give 16 January first.
     */
    public void get_frequency_call_day(int year, int counter, String frequency, String call_day) {
        if (frequency.equals("1st")) {
            if (call_day.equals("Monday")) {
                int DAY_OF_WEEK = Calendar.MONDAY;
                get_frequency_call_day_child(year, counter, 1, DAY_OF_WEEK);
            } else if (call_day.equals("Tuesday")) {
                int DAY_OF_WEEK = Calendar.TUESDAY;
                get_frequency_call_day_child(year, counter, 1, DAY_OF_WEEK);
            } else if (call_day.equals("Wednesday")) {
                int DAY_OF_WEEK = Calendar.WEDNESDAY;
                get_frequency_call_day_child(year, counter, 1, DAY_OF_WEEK);
            } else if (call_day.equals("Thursday")) {
                int DAY_OF_WEEK = Calendar.THURSDAY;
                get_frequency_call_day_child(year, counter, 1, DAY_OF_WEEK);
            } else if (call_day.equals("Friday")) {
                int DAY_OF_WEEK = Calendar.FRIDAY;
                get_frequency_call_day_child(year, counter, 1, DAY_OF_WEEK);
            } else if (call_day.equals("Saturday")) {
                int DAY_OF_WEEK = Calendar.SATURDAY;
                get_frequency_call_day_child(year, counter, 1, DAY_OF_WEEK);
            } else if (call_day.equals("Sunday")) {
                int DAY_OF_WEEK = Calendar.SUNDAY;
                get_frequency_call_day_child(year, counter, 1, DAY_OF_WEEK);
            }
        } else if (frequency.equals("2nd")) {
            if (call_day.equals("Monday")) {
                int DAY_OF_WEEK = Calendar.MONDAY;
                get_frequency_call_day_child(year, counter, 2, DAY_OF_WEEK);
            } else if (call_day.equals("Tuesday")) {
                int DAY_OF_WEEK = Calendar.TUESDAY;
                get_frequency_call_day_child(year, counter, 2, DAY_OF_WEEK);
            } else if (call_day.equals("Wednesday")) {
                int DAY_OF_WEEK = Calendar.WEDNESDAY;
                get_frequency_call_day_child(year, counter, 2, DAY_OF_WEEK);
            } else if (call_day.equals("Thursday")) {
                int DAY_OF_WEEK = Calendar.THURSDAY;
                get_frequency_call_day_child(year, counter, 2, DAY_OF_WEEK);
            } else if (call_day.equals("Friday")) {
                int DAY_OF_WEEK = Calendar.FRIDAY;
                get_frequency_call_day_child(year, counter, 2, DAY_OF_WEEK);
            } else if (call_day.equals("Saturday")) {
                int DAY_OF_WEEK = Calendar.SATURDAY;
                get_frequency_call_day_child(year, counter, 2, DAY_OF_WEEK);
            } else if (call_day.equals("Sunday")) {
                int DAY_OF_WEEK = Calendar.SUNDAY;
                get_frequency_call_day_child(year, counter, 2, DAY_OF_WEEK);
            }
        } else if (frequency.equals("3rd")) {
            if (call_day.equals("Monday")) {
                int DAY_OF_WEEK = Calendar.MONDAY;
                get_frequency_call_day_child(year, counter, 3, DAY_OF_WEEK);
            } else if (call_day.equals("Tuesday")) {
                int DAY_OF_WEEK = Calendar.TUESDAY;
                get_frequency_call_day_child(year, counter, 3, DAY_OF_WEEK);
            } else if (call_day.equals("Wednesday")) {
                int DAY_OF_WEEK = Calendar.WEDNESDAY;
                get_frequency_call_day_child(year, counter, 3, DAY_OF_WEEK);
            } else if (call_day.equals("Thursday")) {
                int DAY_OF_WEEK = Calendar.THURSDAY;
                get_frequency_call_day_child(year, counter, 3, DAY_OF_WEEK);
            } else if (call_day.equals("Friday")) {
                int DAY_OF_WEEK = Calendar.FRIDAY;
                get_frequency_call_day_child(year, counter, 3, DAY_OF_WEEK);
            } else if (call_day.equals("Saturday")) {
                int DAY_OF_WEEK = Calendar.SATURDAY;
                get_frequency_call_day_child(year, counter, 3, DAY_OF_WEEK);
            } else if (call_day.equals("Sunday")) {
                int DAY_OF_WEEK = Calendar.SUNDAY;
                get_frequency_call_day_child(year, counter, 3, DAY_OF_WEEK);
            }
        } else if (frequency.equals("4th")) {
            if (call_day.equals("Monday")) {
                int DAY_OF_WEEK = Calendar.MONDAY;
                get_frequency_call_day_child(year, counter, 4, DAY_OF_WEEK);
            } else if (call_day.equals("Tuesday")) {
                int DAY_OF_WEEK = Calendar.TUESDAY;
                get_frequency_call_day_child(year, counter, 4, DAY_OF_WEEK);
            } else if (call_day.equals("Wednesday")) {
                int DAY_OF_WEEK = Calendar.WEDNESDAY;
                get_frequency_call_day_child(year, counter, 4, DAY_OF_WEEK);
            } else if (call_day.equals("Thursday")) {
                int DAY_OF_WEEK = Calendar.THURSDAY;
                get_frequency_call_day_child(year, counter, 4, DAY_OF_WEEK);
            } else if (call_day.equals("Friday")) {
                int DAY_OF_WEEK = Calendar.FRIDAY;
                get_frequency_call_day_child(year, counter, 4, DAY_OF_WEEK);
            } else if (call_day.equals("Saturday")) {
                int DAY_OF_WEEK = Calendar.SATURDAY;
                get_frequency_call_day_child(year, counter, 4, DAY_OF_WEEK);
            } else if (call_day.equals("Sunday")) {
                int DAY_OF_WEEK = Calendar.SUNDAY;
                get_frequency_call_day_child(year, counter, 4, DAY_OF_WEEK);
            }
        } else if (frequency.equals("5th")) {
            if (call_day.equals("Monday")) {
                int DAY_OF_WEEK = Calendar.MONDAY;
                get_frequency_call_day_child(year, counter, 5, DAY_OF_WEEK);
            } else if (call_day.equals("Tuesday")) {
                int DAY_OF_WEEK = Calendar.TUESDAY;
                get_frequency_call_day_child(year, counter, 5, DAY_OF_WEEK);
            } else if (call_day.equals("Wednesday")) {
                int DAY_OF_WEEK = Calendar.WEDNESDAY;
                get_frequency_call_day_child(year, counter, 5, DAY_OF_WEEK);
            } else if (call_day.equals("Thursday")) {
                int DAY_OF_WEEK = Calendar.THURSDAY;
                get_frequency_call_day_child(year, counter, 5, DAY_OF_WEEK);
            } else if (call_day.equals("Friday")) {
                int DAY_OF_WEEK = Calendar.FRIDAY;
                get_frequency_call_day_child(year, counter, 5, DAY_OF_WEEK);
            } else if (call_day.equals("Saturday")) {
                int DAY_OF_WEEK = Calendar.SATURDAY;
                get_frequency_call_day_child(year, counter, 5, DAY_OF_WEEK);
            } else if (call_day.equals("Sunday")) {
                int DAY_OF_WEEK = Calendar.SUNDAY;
                get_frequency_call_day_child(year, counter, 5, DAY_OF_WEEK);
            }
        }
    }

    /**
     * Resolves, for each month 0 to 11, the N-th given weekday in year and merges it into
     * callday_models with the row's counter.
     */
    public void get_frequency_call_day_child(int year, int counter, int DAY_OF_WEEK_IN_MONTH, int DAY_OF_WEEK) {
        for (int i = 0; i < 12; i++) {
            // The calendar resolves its fields only on the following get, so the four set calls
            // combine into "the Nth given weekday of month i in year". The calendar is lenient: a
            // 5th weekday that a month lacks rolls into the next month (the 5th Monday of February
            // 2026 comes out as 2 March 2026), so such a month gets no call day.
            Calendar cacheCalendar = Calendar.getInstance();
            cacheCalendar.set(Calendar.DAY_OF_WEEK, DAY_OF_WEEK);
            cacheCalendar.set(Calendar.DAY_OF_WEEK_IN_MONTH, DAY_OF_WEEK_IN_MONTH);
            cacheCalendar.set(Calendar.MONTH, i);
            cacheCalendar.set(Calendar.YEAR, year);
            int myear = cacheCalendar.get(Calendar.YEAR);
            int mmonth = cacheCalendar.get(Calendar.MONTH);
            int mday = cacheCalendar.get(Calendar.DATE);
            if (mmonth != i) continue;
            // A new date gets call-day count counter. An existing one adds counter to its call-day
            // count, keeps the birthday count and flag, and resets both visited flags. Example: a
            // count of 2 plus a counter of 3 gives 5.
            int exist_checker = check_if_exist(myear, mday, mmonth);
            if (exist_checker == -1) {
                callday_models.add(new Events_all_model(myear, mmonth, mday, counter, 0, 0, 1, 0, 0));
            } else {
                int xyear = callday_models.get(exist_checker).getYear();
                int xday = callday_models.get(exist_checker).getDay();
                int xmonth = callday_models.get(exist_checker).getMonth();
                int bday_counter = callday_models.get(exist_checker).getB_day_counter();
                int bday = callday_models.get(exist_checker).getBirthday();
                int callday_counter = callday_models.get(exist_checker).getCall_day_counter();
                callday_models.set(exist_checker, new Events_all_model(xyear, xmonth, xday, callday_counter + counter, bday_counter, bday, 1, 0, 0));
            }
        }
    }

    /**
     * Uses the same weekday-name mapping as the monthly rule, but marks every matching weekday of
     * the whole year. An unknown name adds nothing.
     */
    public void get_all_call_day(int year, String day, int callday_counter) {
        if (day.equals("Sunday")) {
            int DAY_OF_WEEK = Calendar.SUNDAY;
            get_all_call_day_child(year, callday_counter, DAY_OF_WEEK);
        } else if (day.equals("Monday")) {
            int DAY_OF_WEEK = Calendar.MONDAY;
            get_all_call_day_child(year, callday_counter, DAY_OF_WEEK);
        } else if (day.equals("Tuesday")) {
            int DAY_OF_WEEK = Calendar.TUESDAY;
            get_all_call_day_child(year, callday_counter, DAY_OF_WEEK);
        } else if (day.equals("Wednesday")) {
            int DAY_OF_WEEK = Calendar.WEDNESDAY;
            get_all_call_day_child(year, callday_counter, DAY_OF_WEEK);
        } else if (day.equals("Thursday")) {
            int DAY_OF_WEEK = Calendar.THURSDAY;
            get_all_call_day_child(year, callday_counter, DAY_OF_WEEK);
        } else if (day.equals("Friday")) {
            int DAY_OF_WEEK = Calendar.FRIDAY;
            get_all_call_day_child(year, callday_counter, DAY_OF_WEEK);
        } else if (day.equals("Saturday")) {
            int DAY_OF_WEEK = Calendar.SATURDAY;
            get_all_call_day_child(year, callday_counter, DAY_OF_WEEK);
        }
    }

    /**
     * Walks from 1 January one day at a time up to the first wanted weekday, then in steps of 7,
     * so i stays equal to the day offset from 1 January. The walk ends when the year changes or
     * the offset reaches 366. Example: in a year starting on a Thursday, Mondays run from 5
     * January to 28 December, 52 dates.
     */
    public void get_all_call_day_child(int year, int callday_counter, int DAY_OF_WEEK) {
        Calendar cal = new GregorianCalendar(year, Calendar.JANUARY, 1);
        int inc = 1;
        for (int i = 0; i < 366 && cal.get(Calendar.YEAR) == year; i += inc) {
            // if we find the next falling weekday, get the date
            // and change increment to 7 days
            if (cal.get(Calendar.DAY_OF_WEEK) == DAY_OF_WEEK) {
                int nyear = cal.get(Calendar.YEAR);
                int nmonth = cal.get(Calendar.MONTH);
                int nday = cal.get(Calendar.DATE);
                int exist_checker = check_if_exist(nyear, nday, nmonth);
                if (exist_checker == -1) {
                    callday_models.add(new Events_all_model(nyear, nmonth, nday, callday_counter, 0, 0, 1, 0, 0));
                } else {
                    int myear = callday_models.get(exist_checker).getYear();
                    int mday = callday_models.get(exist_checker).getDay();
                    int mmonth = callday_models.get(exist_checker).getMonth();
                    int bday_counter = callday_models.get(exist_checker).getB_day_counter();
                    int bday = callday_models.get(exist_checker).getBirthday();
                    int mcallday_counter = callday_models.get(exist_checker).getCall_day_counter();
                    // On an existing date callday_counter is added to the count already there. The
                    // birthday count and flag are kept, and the visited flags go to 0.
                    callday_models.set(exist_checker, new Events_all_model(myear, mmonth, mday, mcallday_counter + callday_counter, bday_counter, bday, 1, 0, 0));
                }
                cal.add(Calendar.DATE, 7);
                inc = 7;
            } else {
                // add just 1 day an continue forward
                cal.add(Calendar.DATE, 1);
            }
        }
    }

    /**
     * Expands one interval visit. Starting at oldDate ("yyyy-MM-dd"), it produces a date every
     * frequency days, test_range times. Each date adds a customer entry with empty remarks and
     * raises that date's call-day count by 1, or creates an entry with count 1.
     */
    public void get_callday_dates(int date_year, int frequency, String oldDate, String farm_name, String customer_id, String contact_no) {
        int current_year = Calendar.getInstance().get(Calendar.YEAR);
        int max_year = 2;
        // num_years stretches the range by how far date_year lies after the current year: 2 for
        // this year, 3 for next year and 1 for last year. A value of 0 or less yields no dates.
        int num_years = (date_year - current_year) + max_year;

        // Integer division: a 14-day interval gives 365/14 = 26 dates per year, so 52 dates for a
        // row of this year, the last one 714 days after oldDate. An interval over 365 gives none.
        // An interval of 0 throws ArithmeticException, which the response handler catches,
        // skipping the later sections and init_all.
        int test_range = (365 / frequency) * num_years;
        for (int i = 0; i < test_range; i++) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            try {
                // oldDate is parsed afresh on each pass and then offset by i * frequency, so dates
                // are counted from the start rather than step by step. If parsing fails the stack
                // trace is printed and c keeps the current date, so the dates count from today.
                c.setTime(sdf.parse(oldDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            c.add(Calendar.DAY_OF_MONTH, i * frequency);  // number of days to add
            int day = c.get(Calendar.DATE);
            int month = c.get(Calendar.MONTH);
            int year = c.get(Calendar.YEAR);
            // Each generated date adds its own customer entry, even when other customers already
            // share the date.
            customer_models.add(new Events_customer_model("", farm_name, customer_id, contact_no, year, month, day, 0));
            int exist_checker = check_if_exist(year, day, month);
            if (exist_checker == -1) {
                callday_models.add(new Events_all_model(year, month, day, 1, 0, 0, 1, 0, 0));
            } else {
                int myear = callday_models.get(exist_checker).getYear();
                int mday = callday_models.get(exist_checker).getDay();
                int mmonth = callday_models.get(exist_checker).getMonth();
                int bday_counter = callday_models.get(exist_checker).getB_day_counter();
                int bday = callday_models.get(exist_checker).getBirthday();
                int callday_counter = callday_models.get(exist_checker).getCall_day_counter();
                callday_models.set(exist_checker, new Events_all_model(myear, mmonth, mday, callday_counter + 1, bday_counter, bday, 1, 0, 0));
            }


        }

    }

    /**
     * Returns the index of the last entry in callday_models whose year, zero-based month and day
     * all match, or -1 when none does. Note the argument order: year, day, month. The whole list
     * is scanned on every call, so building the list costs time proportional to the square of its
     * size. The result is also left in found_index.
     */
    public int check_if_exist(int year, int day, int month) {
        found_index = -1;
        for (int i = 0; i < callday_models.size(); i++) {
            int myear = callday_models.get(i).getYear();
            int mday = callday_models.get(i).getDay();
            int mmonth = callday_models.get(i).getMonth();
            if (year == myear && day == mday && month == mmonth) {
                found_index = i;
            }
        }
        return found_index;
    }

    /**
     * Loads the user list and the caller's privileges, fills the spinner and decides whether the
     * caller may pick a user or sees only their own events.
     */
    public void plot_salesman_supervisor() {
        loading_main.setVisibility(View.VISIBLE);
        layout_main.setVisibility(View.GONE);
        String URL = getString(R.string.schednotes) + "events/get_salesman.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The loading bar is hidden before parsing, so a malformed response still
                    // shows the main layout.
                    loading_main.setVisibility(View.GONE);
                    layout_main.setVisibility(View.VISIBLE);
                    try {
                        if (response == null) {
                            Toast.makeText(getActivity(), "Error something went wrong", Toast.LENGTH_SHORT).show();

                        } else {
                            // converting response to json object
                            jsonObject = new JSONObject(response);
                            jsonArray = jsonObject.getJSONArray("responseList");
                            // The placeholder is added first so that spinner position 0 maps to id
                            // "-1", which the tap and find handlers refuse.
                            salesmanlist.add("Select User");
                            salesmanlist_id.add("-1");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jo = jsonArray.getJSONObject(i);
                                String employee_name = jo.getString("name");
                                String user_id = jo.getString("user_id");

                                salesmanlist_id.add(user_id);
                                salesmanlist.add(employee_name);
                            }
                            salesmanadapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, salesmanlist);
                            salesmanadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner_salesman.setAdapter(salesmanadapter);
                            // Each selection copies the id at the same position into
                            // selected_user_id; choosing the placeholder sets it back to "-1".
                            spinner_salesman.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    String item = parent.getItemAtPosition(position).toString();
                                    selected_user_id = salesmanlist_id.get(position);
                                }
                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                            // Only the first privileges element is read. Its itenerary value "1"
                            // shows the picker for a non-zero employee_id.
                            JSONArray jsonArray_previleges_data = jsonObject.getJSONArray("previleges_data");
                            JSONObject jo_prev = jsonArray_previleges_data.getJSONObject(0);
                            String itenerary_check = jo_prev.getString("itenerary");
                            // employee_id "0" or the itinerary privilege may pick a user; otherwise load own events
                            if (employee_id.equals("0")) {
                                lnr_salesman.setVisibility(View.VISIBLE);
                            } else {
                                if(itenerary_check.equals("1")){
                                    lnr_salesman.setVisibility(View.VISIBLE);
                                }else{
                                    // Without the picker, the logged-in user's id is used and
                                    // events load at once, so this user never needs the spinner or
                                    // the find button.
                                    selected_user_id = user_id;
                                    lnr_salesman.setVisibility(View.GONE);
                                    get_events(view, selected_user_id);
                                }

                            }
                        }
                    } catch (JSONException e) {

                    } catch (Exception e) {

                    }
                }
            }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                try {
                    loading_main.setVisibility(View.GONE);
                    Toast.makeText(getActivity(),"Failed to load something went wrong", Toast.LENGTH_SHORT).show();

                } catch (Exception e) {

                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Form fields for the user list request: the session employee, company and
                // logged-in user ids.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("employee_id", employee_id);
                hashMap.put("company_id", session_company_id);
                hashMap.put("user_id", user_id);
                return hashMap;
            }
        };
        // Queued on the shared AppController queue; its response handler is what starts get_events
        // for users without the picker.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
    @Override
    public void refreshBack() {
        get_events(view, selected_user_id);
    }
}
