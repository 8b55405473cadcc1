/*
 * Shows a month calendar marking the days on which a chosen user made visits, and opens a dialog
 * for a clicked day that is not later than now. On creation it reads the session, then
 * plot_salesman_supervisor fills the user spinner and uses privileges to decide whether the
 * spinner shows or the session's own user is loaded at once. get_events posts the chosen user to
 * the server, rebuilds itenerary_calendar_models from the reply, and init_all turns that list into
 * calendar markers. Day clicks search the same list by date to pass the day's visit count to the
 * dialog, which gets this fragment as target so refreshBack can reload the markers.
 */
package com.quarilia.www.schednotes_v2.Modules.Itenerary_calendar;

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
import com.quarilia.www.schednotes_v2.Modules.Events.Calendar_Events_Dialog.Calendar_Dialog_Selected.refreshCallback;
import com.quarilia.www.schednotes_v2.Modules.Itenerary_calendar.Itenerary_calendar_dialog.Itenerary_calendar_dialog_main;
import com.quarilia.www.schednotes_v2.R;
import com.quarilia.www.schednotes_v2.SessionManager;
import com.quarilia.www.schednotes_v2.Utils.DrawableUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Itenerary_Calendar extends Fragment implements refreshCallback {

    LinearLayout lnr_salesman, layout_main;

    /**
     * selected_user_id is the user whose events are loaded; "-1" is the spinner placeholder that
     * blocks both day clicks and Find, and it is set to the session user when the spinner is
     * hidden.
     */
    String session_company_id, employee_id, user_id, selected_user_id = "";
    JSONArray jsonArray;
    JSONObject jsonObject;
    View view;
    ProgressBar loading_main, layout_loading;
    Spinner spinner_salesman;
    CardView btn_find;
    ArrayAdapter<String> salesmanadapter;
    List<String> salesmanlist;
    List<String> salesmanlist_id;
    /**
     * One entry per visited day, replaced on each get_events reply; check_if_exist returns indexes
     * into it and the day click reads the counter at that index.
     */
    ArrayList<Itenerary_calendar_model> itenerary_calendar_models = new ArrayList<>();
    ArrayList<Itenerary_schedule_found_customer_model> itenerary_visit_found_customer = new ArrayList<>();


    CalendarView calendarView;

    /**
     * Markers handed to calendarView; init_all clears and refills this same list rather than
     * making a new one.
     */
    List<EventDay> events = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.itenerary_calendar, container, false);

        // Session ids are read once here and used as request parameters by every later server
        // call.
        SessionManager sessionManager = new SessionManager(getActivity().getApplicationContext());
        HashMap<String, String> user = sessionManager.getUserDetails();
        employee_id = user.get("employee_id");
        session_company_id = user.get("company_id");
        user_id = user.get("user_id");
        calendarView = (CalendarView) view.findViewById(R.id.calendarView);
        layout_loading = (ProgressBar) view.findViewById(R.id.layout_loading);
        layout_main = (LinearLayout) view.findViewById(R.id.layout_main);
        loading_main = (ProgressBar) view.findViewById(R.id.loading_main);
        lnr_salesman = (LinearLayout) view.findViewById(R.id.lnr_salesman);
        spinner_salesman = (Spinner) view.findViewById(R.id.spinner_salesman);
        btn_find = (CardView) view.findViewById(R.id.btn_find);
        salesmanlist = new ArrayList<String>();
        salesmanlist_id = new ArrayList<String>();


        // A day click needs a chosen user and refuses days after now; it then opens the dialog
        // with that day's visit count, or 0 when the day has no entry.
        calendarView.setOnDayClickListener(new OnDayClickListener() {
            @Override
            public void onDayClick(EventDay eventDay) {
                if (selected_user_id.equals("-1")) {
                    Toast.makeText(getContext(), "Please Select User", Toast.LENGTH_SHORT).show();
                } else {

                    SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar clickedDayCalendar = eventDay.getCalendar();
                    // Calendar.MONTH is zero-based, the same form get_dates stores, so
                    // check_if_exist can compare the month below directly.
                    String date = new SimpleDateFormat("yyyy-MM-dd").format(clickedDayCalendar.getTime());
                    int year = clickedDayCalendar.get(Calendar.YEAR);
                    int month = clickedDayCalendar.get(Calendar.MONTH);
                    int day = clickedDayCalendar.get(Calendar.DATE);

                    //check the current date
                    Calendar calendar = java.util.Calendar.getInstance();
                    long current_date = calendar.getTimeInMillis();
                    long selected_date = clickedDayCalendar.getTimeInMillis();
                    // Compares against the current instant, so any later day is refused and
                    // earlier days go on.
                    if (selected_date > current_date) {
                        Toast.makeText(getContext(), "Cannot add event after the current date", Toast.LENGTH_SHORT).show();
                    } else {
                        //check if existed
                        int exist_checker = check_if_exist(year, day, month);
                        // -1 means no entry for that day; otherwise the entry's counter goes to
                        // the dialog. check_if_exist takes its arguments as year, day, month.
                        if (exist_checker == -1) {
                            openSelectedDialog(date, 0, selected_user_id);
                        } else {
                            int visit_counter = itenerary_calendar_models.get(exist_checker).getVisit_counter();
                            openSelectedDialog(date, visit_counter, selected_user_id);
                        }
                    }
                }
            }
        });


        // Find loads events for the spinner's current choice; the placeholder choice only shows a
        // toast.
        btn_find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected_user_id.equals("-1")) {
                    Toast.makeText(getContext(), "Please Select User", Toast.LENGTH_SHORT).show();
                } else {
                    get_events(view, selected_user_id);
                }
            }
        });
        // Runs after both listeners are set; its reply may hide the spinner and load events
        // without Find being pressed.
        plot_salesman_supervisor();
        return view;
    }


    /**
     * Hides the calendar behind a progress bar and posts company_id with the given user_id; the
     * reply's data_visit rows of counter, visit_year, visit_month and visit_day become fresh
     * models, which init_all then draws.
     */
    private void get_events(final View view, final String selected_user_id) {
        layout_loading.setVisibility(View.VISIBLE);
        calendarView.setVisibility(View.GONE);
        String URL = getString(R.string.schednotes) + "itenerary_calendar/get_test.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    layout_loading.setVisibility(View.GONE);
                    calendarView.setVisibility(View.VISIBLE);
                    // A new list is made on each reply, so earlier results are replaced, not added
                    // to; a JSON error stops the loop, skips init_all and shows no message.
                    itenerary_calendar_models = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data_visit");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject day_row = (JSONObject) jsonArray.get(i);
                        int counter = day_row.getInt("counter");
                        int visit_year = day_row.getInt("visit_year");
                        int visit_month = day_row.getInt("visit_month");
                        int visit_day = day_row.getInt("visit_day");
                        // The final 1 is stored as the visit flag of every model built from this
                        // reply.
                        get_dates(visit_year, visit_month, visit_day, counter, 1);
                    }
                    init_all(view);
                } catch (Exception ex) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure ends the loading and says so; Find tries again.
                try {
                    layout_loading.setVisibility(View.GONE);
                    calendarView.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), getResources().getString(R.string.volley_error), Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> stringHashMap = new HashMap<>();
                stringHashMap.put("company_id", session_company_id);
                stringHashMap.put("user_id", selected_user_id);
                return stringHashMap;
            }
        };
        // Queued on the shared request queue from AppController; the reply arrives later on the
        // listeners above.
        AppController.getInstance().addToRequestQueue(stringRequest);
        AppController.getInstance().setVolleyDuration(stringRequest);
    }






    /**
     * Rebuilds the markers from itenerary_calendar_models: one EventDay per entry, labelled with
     * its count, e.g. a counter of 3 gives "3 Visit"; the whole list then replaces the calendar's
     * events.
     */
    public void init_all(View view) {
        if (!events.isEmpty()) {
            events.clear();
        }
        for (int i = 0; i < itenerary_calendar_models.size(); i++) {
            int icm_year = itenerary_calendar_models.get(i).getYear();
            int icm_month = itenerary_calendar_models.get(i).getMonth();
            int icm_day = itenerary_calendar_models.get(i).getDay();
            int icm_counter = itenerary_calendar_models.get(i).getVisit_counter();
            Calendar day_calendar = Calendar.getInstance();
            // The month is already zero-based from get_dates, so it goes straight into
            // Calendar.set; the time of day stays at the current time.
            day_calendar.set(icm_year, icm_month, icm_day);
            events.add(new EventDay(day_calendar, DrawableUtils.getCircleDrawableWithText_visited(view.getContext(), String.valueOf(icm_counter) + " Visit"), null,null));
        }
        calendarView.setEvents(events);
    }

    /**
     * Appends one model, turning the server's 1-based month into Calendar's 0-based month, e.g.
     * visit_month 12 is stored as 11.
     */
    public void get_dates(int year, int month, int day, int visit_counter, int visit) {
        itenerary_calendar_models.add(new Itenerary_calendar_model(year, month - 1, day, visit_counter, visit));
    }

    /**
     * Scans every entry for the same year, month and day; returns the last matching index, or -1
     * when none matches or the list is empty. Arguments come in the order year, day, month.
     */
    public int check_if_exist(int year, int day, int month) {
        int found_index = -1;
        for (int i = 0; i < itenerary_calendar_models.size(); i++) {
            int myear = itenerary_calendar_models.get(i).getYear();
            int mday = itenerary_calendar_models.get(i).getDay();
            int mmonth = itenerary_calendar_models.get(i).getMonth();
            if (year == myear && day == mday && month == mmonth) {
                found_index = i;
            }
        }
        return found_index;
    }


    /**
     * Fills the user spinner from api/get_salesman.php the same way plot_salesman_supervisor does,
     * but does no privilege step and does not load events.
     */
    public void get_salesman() {
        layout_main.setVisibility(View.GONE);
        loading_main.setVisibility(View.VISIBLE);
        String URL = getString(R.string.schednotes) + "api/get_salesman.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    layout_main.setVisibility(View.VISIBLE);
                    loading_main.setVisibility(View.GONE);
                    String jsonResponse = response;
                    if (jsonResponse == null) {
                        Toast.makeText(getActivity(), "no internet connection", Toast.LENGTH_SHORT).show();
                    } else {
                        jsonObject = new JSONObject(jsonResponse);
                        jsonArray = jsonObject.getJSONArray("responseList");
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
                    }
                    spinner_salesman.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                            String salesman_sel = adapterView.getItemAtPosition(position).toString();
                            selected_user_id = salesmanlist_id.get(position);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                } catch (JSONException j) {

                } catch (Exception ex) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    loading_main.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), getResources().getString(R.string.volley_error), Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {

                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("employee_id", employee_id);
                params.put("company_id", session_company_id);
                params.put("user_id", user_id);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
        AppController.getInstance().setVolleyDuration(stringRequest);

    }


    /**
     * Loads the selectable users from events/get_salesman.php and then applies the privilege rule
     * below; both the spinner data and the privileges come from the same reply.
     */
    public void plot_salesman_supervisor() {
        loading_main.setVisibility(View.VISIBLE);
        layout_main.setVisibility(View.GONE);

        String URL = getString(R.string.schednotes) + "events/get_salesman.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    loading_main.setVisibility(View.GONE);
                    layout_main.setVisibility(View.VISIBLE);
                    String jsonResponse = response;
                    if (jsonResponse == null) {
                        Toast.makeText(getActivity(), "Error something went wrong", Toast.LENGTH_SHORT).show();
                    } else {
                        jsonObject = new JSONObject(jsonResponse);
                        jsonArray = jsonObject.getJSONArray("responseList");
                        // Index 0 is the "Select User" placeholder with id "-1", so each spinner
                        // position matches the same index in salesmanlist_id; both lists are added
                        // to, not cleared, on each call.
                        salesmanlist.add("Select User");
                        salesmanlist_id.add("-1");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo = jsonArray.getJSONObject(i);
                            String employee_name = jo.getString("name");
                            String user_id = jo.getString("user_id");
                            salesmanlist_id.add(user_id);
                            salesmanlist.add(employee_name);
                        }
                        // A new adapter is set over the whole salesmanlist every time this reply
                        // is handled.
                        salesmanadapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, salesmanlist);
                        salesmanadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner_salesman.setAdapter(salesmanadapter);
                        spinner_salesman.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                                String salesman_sel = adapterView.getItemAtPosition(position).toString();
                                // Keeps selected_user_id in step with the spinner through the
                                // parallel id list.
                                selected_user_id = salesmanlist_id.get(position);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });


                        // Users without the itinerary privilege only see their own events
                        JSONArray jsonArray_previleges_data = jsonObject.getJSONArray("previleges_data");
                        // Only the first privileges row is read; a missing array or key throws
                        // into the catch below after the spinner is already filled.
                        JSONObject jo_prev = jsonArray_previleges_data.getJSONObject(0);
                        String itenerary_check = jo_prev.getString("itenerary");
                        // An employee_id of "0" or an itenerary value of "1" keeps the spinner
                        // visible and waits for Find; otherwise the session user is fixed and
                        // loaded at once.
                        if (employee_id.equals("0")) {
                            lnr_salesman.setVisibility(View.VISIBLE);
                        } else if (itenerary_check.equals("1")) {
                            lnr_salesman.setVisibility(View.VISIBLE);
                        } else {
                            selected_user_id = user_id;
                            lnr_salesman.setVisibility(View.GONE);
                            get_events(view, selected_user_id);
                        }


                    }
                } catch (JSONException j) {

                } catch (Exception ex) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    loading_main.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), getResources().getString(R.string.volley_error), Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {

                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("employee_id", employee_id);
                params.put("company_id", session_company_id);
                params.put("user_id", user_id);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);

    }





    /**
     * Passes the date, the selected user and the day's visit count (key counter_callday) to the
     * dialog, and sets this fragment as its target so the dialog can reach refreshBack.
     */
    private void openSelectedDialog(String date, int counter, String selected_user_id) {
        Bundle arrayBundle = new Bundle();
        arrayBundle.putString("date", date);
        arrayBundle.putString("selected_user_id", selected_user_id);
        arrayBundle.putInt("counter_callday", counter);
        DialogFragment dialog = new Itenerary_calendar_dialog_main();
        dialog.setTargetFragment(Itenerary_Calendar.this, 0);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Any earlier dialog under the "dialog_" tag is removed in the same transaction, so only
        // one stays open.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog_");
        if (prev != null) {
            ft.remove(prev);
        }
        dialog.setArguments(arrayBundle);
        dialog.show(ft, "dialog_");
        dialog.setCancelable(true);
    }

    @Override
    public void refreshBack() {
        // Reloads the markers for the user chosen at the time of the call, using the root view
        // kept from onCreateView.
        get_events(view, selected_user_id);
    }
}
