/*
 * Shows two GPS reports for a user picked from a spinner: a GPS-disabled summary and a list of
 * no-GPS gaps, switched by an options-menu toggle. onCreateView loads the user list over Volley. A
 * report request then fires from the find button or a spinner change, once both dates of the
 * active mode are set and a real user is chosen. isToggle selects the mode and the date pair that
 * is read and written: startDate/endDate for the disabled report, startDate_/endDate_ for the
 * no-GPS report. Each request shows a loading view, and its callback hides it and fills the result
 * views or an error label.
 */
package com.quarilia.www.schednotes_v2.Modules.GPS_Report;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quarilia.www.schednotes_v2.AppController;
import com.quarilia.www.schednotes_v2.DateTimePicker.DatePickerFragment;
import com.quarilia.www.schednotes_v2.DateTimePicker.DatePickerSelectionInterface;
import com.quarilia.www.schednotes_v2.Modules.GPS_Report.No_GPS_Report.noGPS_adapter;
import com.quarilia.www.schednotes_v2.Modules.GPS_Report.No_GPS_Report.noGPS_data;
import com.quarilia.www.schednotes_v2.R;
import com.quarilia.www.schednotes_v2.Retrofit.RegisterAPI;
import com.quarilia.www.schednotes_v2.SessionManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The fragment is its own spinner listener and date-picker delegate, so user choices come back
 * through onItemSelected and picked dates through onDateSelected.
 */
public class Fragment_GPSreport extends Fragment implements AdapterView.OnItemSelectedListener, DatePickerSelectionInterface  {

   Spinner spinner;
   /**
    * Id of the selected spinner entry as text. It is null until the first selection and "0" for
    * the placeholder, and either value blocks report requests.
    */
   String salesmanID;
   /**
    * getSalesman fills this with a "Select User" placeholder of id 0 first and then the server's
    * users, so spinner position i reads element i.
    */
   ArrayList<Salesman> salesmanArrayList;

   String employee_id,user_id,company_id;
   SessionManager session;
   TextView total_hours,start_gps,end_gps,error_result,no_record, connectionError,nogps_no_data,nogps_error3;
   LinearLayout loading,disabled_gps;
   Button start,end,find,view_all;
   /**
    * Dates for the GPS-disabled mode; an empty string means not picked yet.
    */
   String startDate="",endDate="";
   /**
    * Dates for the No GPS mode, kept apart from the other pair so toggling restores each mode's
    * own choice.
    */
   String startDate_="",endDate_="";

   CardView gps_disabled_cardview,nogps_cardview;

   RecyclerView recycler_nogps,recyclerView;

   ViewReportAdapter viewReportAdapter;
   ArrayList <noGPS_data> noGPSArray;
   ProgressBar nogps_loading,disabled_loading;

   LinearLayout gps_report_layout;

   /**
    * Either "start" or "end", set by the button pressed, so onDateSelected knows which date to
    * fill.
    */
   String setDate;
   /**
    * Kept from onCreateOptionsMenu so the toggle branch can swap its own icon; the menu must be
    * created before the toggle is tapped.
    */
   Menu Mymenu;
   /**
    * false shows the GPS disabled report, true shows the No GPS report.
    */
   boolean isToggle = false;


   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      inflater.inflate(R.menu.menu_gps_report, menu);

      Mymenu = menu;
   }

   @Override
   public boolean onOptionsItemSelected(@NonNull MenuItem item) {
      switch (item.getItemId()){
         case R.id.menu_toggle:
            // Turning the toggle on shows the No GPS card and relabels the date buttons from
            // startDate_/endDate_, or START/END if that mode has no start date. Turning it off
            // does the same for the disabled card with startDate/endDate.
            if(!isToggle){
               isToggle=true;
               getActivity().setTitle("No GPS Report");
               gps_disabled_cardview.setVisibility(View.GONE);
               nogps_cardview.setVisibility(View.VISIBLE);
               Mymenu.findItem(R.id.menu_toggle).setIcon(R.drawable.ic_flip_to_back_24dp);

               if(!startDate_.equals("")){
                  end.setText(endDate_);
                  start.setText(startDate_);
               }
               else {
                  end.setText("END");
                  start.setText("START");
               }

            }
            else {
               isToggle=false;
               getActivity().setTitle("GPS Disabled Report");
               gps_disabled_cardview.setVisibility(View.VISIBLE);
               nogps_cardview.setVisibility(View.GONE);
               Mymenu.findItem(R.id.menu_toggle).setIcon(R.drawable.ic_flip_to_front_24dp);

               if(!startDate.equals("")){
                  end.setText(endDate);
                  start.setText(startDate);
               }else {
                  end.setText("END");
                  start.setText("START");
               }

            }
            // Breaking out returns true, which marks the toggle as handled; any other item goes to
            // the superclass.
            break;
         default:
            return super.onOptionsItemSelected(item);
      }

      return true;
   }

   @SuppressLint("SetTextI18n")
   @Override
   public View onCreateView(@NonNull LayoutInflater inflater,
                            ViewGroup container, Bundle savedInstanceState) {
      View root = inflater.inflate(R.layout.gpsreport_main, container, false);
      // Needed so that onCreateOptionsMenu is called for this fragment and the toggle item
      // appears.
      setHasOptionsMenu(true);

      salesmanArrayList = new ArrayList<>();

      nogps_no_data = root.findViewById(R.id.nogps_no_data);
      recycler_nogps = root.findViewById(R.id.recyclerview_nogps);
      nogps_error3 = root.findViewById(R.id.nogps_error3);
      nogps_loading = root.findViewById(R.id.nogps_loading);

      nogps_cardview = root.findViewById(R.id.nogps_cardview);
      gps_disabled_cardview = root.findViewById(R.id.gps_disabled_cardview);

      gps_report_layout = root.findViewById(R.id.gps_report_layout);

      total_hours = root.findViewById(R.id.total_hours);
      start_gps = root.findViewById(R.id.start_gps);
      end_gps = root.findViewById(R.id.end_gps);
      loading = root.findViewById(R.id.loading);
      error_result = root.findViewById(R.id.error2);
      connectionError = root.findViewById(R.id.error3);
      no_record = root.findViewById(R.id.no_data);
      disabled_gps = root.findViewById(R.id.disabled_gps);
      disabled_loading = root.findViewById(R.id.disabled_loading);
      view_all = root.findViewById(R.id.view_all);
      recyclerView = root.findViewById(R.id.recyclerview_disabled_gps);
      find = root.findViewById(R.id.find);

      spinner = root.findViewById(R.id.gps_spinner);
      // Spinner click listener
      spinner.setOnItemSelectedListener(this);

      ////////////// session start ////////////////////////////
      session = new SessionManager(getActivity().getApplicationContext());
      // Ids read from the stored session; company_id is sent with every request this fragment
      // makes.
      HashMap<String, String> user = session.getUserDetails();

      employee_id = user.get("employee_id");
      user_id = user.get("user_id");
      company_id = user.get("company_id");

      // Tapping the error label shows the loading view again and retries the user list load.
      error_result.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            loading.setVisibility(View.VISIBLE);
            error_result.setVisibility(View.GONE);
            getSalesman();

         }
      });

      // Loads the detailed rows for the current user and the disabled-mode dates. find stays
      // disabled until getAllReport's success or failure callback enables it again.
      view_all.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            getAllReport(salesmanID);
            disabled_gps.setVisibility(View.GONE);
            disabled_loading.setVisibility(View.VISIBLE);
            find.setEnabled(false);
         }
      });

      start = root.findViewById(R.id.start);
      start.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Records which date the picker result belongs to before the dialog opens.
            setDate="start";
            openDatePicker();
         }
      });

      end = root.findViewById(R.id.end);
      end.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            setDate="end";
            openDatePicker();
         }
      });

      // The checks run in order: both dates of the active mode must be set, then a user other than
      // the placeholder must be chosen. Each failed check shows a toast and sends nothing.
      find.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // GPS report

            if(!isToggle){

               connectionError.setVisibility(View.GONE);

               if(!startDate.equals("") && !endDate.equals("")){
                  if(salesmanID != null){
                     if(!salesmanID.equals("0")){
                        displayReport();
                     }
                     else {
                        Toast.makeText(getActivity(), "Please Select User", Toast.LENGTH_SHORT).show();
                     }
                  }
                  else {
                     Toast.makeText(getActivity(), "Please Select User", Toast.LENGTH_SHORT).show();
                  }
               }
               else {
                  Toast.makeText(getActivity(), "Please Select Date", Toast.LENGTH_SHORT).show();
               }


            }
            else {

               // No GPS report

               nogps_error3.setVisibility(View.GONE);

               if(!startDate_.equals("") && !endDate_.equals("")){
                  if(salesmanID != null){
                     if(!salesmanID.equals("0")){
                        displayNoin5Mins();
                     }
                     else {
                        Toast.makeText(getActivity(), "Please Select User", Toast.LENGTH_SHORT).show();
                     }
                  }
                  else {
                     Toast.makeText(getActivity(), "Please Select User", Toast.LENGTH_SHORT).show();
                  }
               }
               else {
                  Toast.makeText(getActivity(), "Please Select Date", Toast.LENGTH_SHORT).show();
               }


            }



         }
      });

      // The end-date button starts disabled, and onDateSelected enables it after the first date of
      // either kind is picked.
      end.setEnabled(false);

      // Users are fetched as soon as the view is built; the loading view stays visible until the
      // response arrives.
      getSalesman();

      return root;
   }


   /**
    * Posts the company id and a fixed category_id to gps_report_getsalesman.php, then appends a
    * placeholder and each "salemanList" entry's user_id and name to salesmanArrayList.
    */
   public void getSalesman(){

      StringRequest stringRequest = new StringRequest(Request.Method.POST,
        getString(R.string.schednotes)+"gps_report_getsalesman.php",
         new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                   loading.setVisibility(View.GONE);

                   JSONObject jsonObj = new JSONObject(response);

                   // The placeholder goes first so position 0 maps to id 0, which onItemSelected
                   // and find treat as no user chosen.
                   Salesman select = new Salesman(0,"Select User");
                   salesmanArrayList.add(select);

                   JSONArray salesmen = jsonObj.getJSONArray("salemanList");
                   for(int i =0;i<salesmen.length();i++){

                      JSONObject salesmanObj = (JSONObject) salesmen.get(i);

                      Salesman salesman = new Salesman(salesmanObj.getInt("user_id"),salesmanObj.getString("name"));

                      salesmanArrayList.add(salesman);

                   }

                }
                catch (JSONException e) {
                   e.printStackTrace();
                }catch (Exception e){

                }

                // Runs after the try, so the spinner gets whatever entries were added even when
                // parsing stops partway.
                populateSpinner();
            }
         },
         new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
               try {
                  loading.setVisibility(View.GONE);
                  error_result.setVisibility(View.VISIBLE);
               }catch (Exception e){

               }
            }
         }) {
         @Override
         protected Map<String, String> getParams() throws AuthFailureError {
            // Posting parameters to  post url
            Map<String, String> params = new HashMap<>();

            params.put("category_id", "443");
            params.put("company_id", company_id);

            return params;
         }

      };

      // Add the request to the RequestQueue.
      AppController.getInstance().addToRequestQueue(stringRequest);

   }

   /**
    * Builds the spinner labels from the names in list order, so a label's index always equals its
    * entry's index in salesmanArrayList.
    */
   private void populateSpinner(){

      try{
         List<String> lables = new ArrayList<String>();

         for (int i = 0; i < salesmanArrayList.size(); i++) {
            lables.add(salesmanArrayList.get(i).getName());
         }

         ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, lables);
         arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

         spinner.setAdapter(arrayAdapter);
      }
      catch (Exception e){

      }

   }

   /**
    * Runs for the initial position 0 as well, where id 0 blocks any request. If the active mode's
    * dates are set, it reruns that mode's report; for example, switching from position 2 to 3
    * requests the user stored at index 3.
    */
   @Override
   public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

      Salesman selected = salesmanArrayList.get(position);
      salesmanID = String.valueOf(selected.getId());

      if(!isToggle){

         if(!startDate.equals("") && !endDate.equals("") && !salesmanID.equals("0")){
            displayReport();
            connectionError.setVisibility(View.GONE);
         }

      }
      else {
         if(!startDate_.equals("") && !endDate_.equals("") && !salesmanID.equals("0")){
            displayNoin5Mins();
         }
      }

   }

   @Override
   public void onNothingSelected(AdapterView<?> parent) {
      // Do Nothing
   }

   /**
    * Posts the user, the disabled-mode dates, the company and an empty getDisabledGPS flag to
    * gps_report2.php, then fills the summary views from the "gps_start_end" records.
    */
   public void getDisabledGPS(final String user_id){
      StringRequest stringRequest = new StringRequest(Request.Method.POST,
        getString(R.string.schednotes)+"gps_report2.php",
         new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                   disabled_loading.setVisibility(View.GONE);

                   JSONObject jsonObj = new JSONObject(response);

                   JSONArray records = jsonObj.getJSONArray("gps_start_end");

                   // Every record writes to the same views, so with several records the last one's
                   // values are shown.
                   for(int i =0;i<records.length();i++){

                      JSONObject record = (JSONObject) records.get(i);

                      // The whole record is serialized so it can be compared as text with the
                      // fixed empty record below.
                      String result = String.valueOf(record);


                      String total = record.getString("count");
                      String lastDate = record.getString("on_date");
                      // This local startDate shadows the field and holds off_date, which is shown
                      // as the start; lastDate holds on_date, which is shown as the end.
                      String startDate = record.getString("off_date");
                      String total_time = record.getString("total_time");

                      // A record with total time 0:0:0, count 0 and epoch dates means there are no
                      // disabled periods, so the no-record label is shown instead of the summary.
                      if(result.equals("{\"total_time\":\"0:0:0\",\"count\":0,\"off_date\":\"01\\/01\\/1970 12:00 AM \",\"on_date\":\"01\\/01\\/1970 12:00 AM \"}")){
                         disabled_gps.setVisibility(View.GONE);
                         no_record.setVisibility(View.VISIBLE);
                      }
                      else {
                         disabled_gps.setVisibility(View.VISIBLE);
                         no_record.setVisibility(View.GONE);

                         start_gps.setText(startDate);
                         end_gps.setText(lastDate);
                         total_hours.setText(total_time);
                         // Example: a count of "3" gives "View 3 Report", while a count of "1" is
                         // replaced by "1 Report Only".
                         view_all.setText("   View "+total+" Report   ");

                         if(total.equals("1")){
                            view_all.setText("   "+total+" Report Only   ");
                         }
                      }


                   }


                }
                catch (JSONException e) {

                }catch (Exception e){
                   
                }

            }
         },
         new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the loading view is hidden and the connection error label is
                // shown; find hides that label again on its next attempt.
                try {
                   disabled_loading.setVisibility(View.GONE);
                   connectionError.setVisibility(View.VISIBLE);
                }catch (Exception e){
                   
                }

            }
         }) {
         @Override
         protected Map<String, String> getParams() throws AuthFailureError {
            // Posting parameters to  post url
            Map<String, String> params = new HashMap<>();

            params.put("disabled_user_id", user_id);
            // These resolve to the fragment's fields, not to the locals in onResponse, so the
            // dates picked in disabled mode are the ones sent.
            params.put("start_date", startDate);
            params.put("end_date", endDate);
            params.put("company_id", company_id);

            params.put("getDisabledGPS", "");

            return params;

         }

      };

      // Add the request to the RequestQueue.
      AppController.getInstance().addToRequestQueue(stringRequest);

   }

   /**
    * Builds Retrofit with the same base URL string resource and a Gson converter, then calls
    * getViewAllReport asynchronously with the user and the disabled-mode dates.
    */
   public void getAllReport(String user_id){

      Retrofit retrofit = new Retrofit.Builder()
        .baseUrl(getResources().getString(R.string.schednotes))
        .addConverterFactory(GsonConverterFactory.create())
        .build();
      RegisterAPI api = retrofit.create(RegisterAPI.class);
      Call<ViewReport_List> call = api.getViewAllReport(user_id,startDate,endDate);

      call.enqueue(new Callback<ViewReport_List>() {
         @Override
         public void onResponse(Call<ViewReport_List> call, retrofit2.Response<ViewReport_List> response) {
            try {
               disabled_loading.setVisibility(View.GONE);
               disabled_gps.setVisibility(View.GONE);
               recyclerView.setVisibility(View.VISIBLE);
               // Enabled again here because the view-all click disabled find.
               find.setEnabled(true);

               // If body() is null, the exception is only printed, after the loading view has
               // already been hidden and the list made visible.
               viewReportAdapter = new ViewReportAdapter(getContext(),response.body().getViewAllReportData());
               RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
               recyclerView.setLayoutManager(layoutManager);
               recyclerView.setAdapter(viewReportAdapter);
            }
            catch (Exception e){
               e.printStackTrace();
            }
         }

         @Override
         public void onFailure(Call<ViewReport_List> call, Throwable t) {
            try {
               connectionError.setVisibility(View.VISIBLE);
               disabled_loading.setVisibility(View.GONE);
               find.setEnabled(true);
            }catch (Exception e){
               
            }
         }
      });

   }

   /**
    * The request is queued first. Volley delivers its callbacks later on the main thread, so these
    * visibility changes happen before the response handler changes them again.
    */
   void displayReport(){
      getDisabledGPS(salesmanID);
      disabled_loading.setVisibility(View.VISIBLE);
      disabled_gps.setVisibility(View.GONE);
      no_record.setVisibility(View.GONE);
      recyclerView.setVisibility(View.GONE);

   }

   /**
    * Follows the same order as displayReport, but for the No GPS views.
    */
   void displayNoin5Mins(){
      getNoGpsReport(salesmanID);
      nogps_loading.setVisibility(View.VISIBLE);
      nogps_no_data.setVisibility(View.GONE);
      recycler_nogps.setVisibility(View.GONE);

   }

   /**
    * Uses the same endpoint as getDisabledGPS; the two requests are told apart by the empty no_gps
    * flag and the underscored date keys.
    */
   public void getNoGpsReport(final String user_id){
      StringRequest stringRequest = new StringRequest(Request.Method.POST,
        getString(R.string.schednotes)+"gps_report2.php",
         new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                   // A fresh list is made on each response, so rows from an earlier search don't
                   // accumulate.
                   noGPSArray = new ArrayList<>();
                   nogps_loading.setVisibility(View.GONE);

                   // The exact text of an empty dateList shows the no-data label without parsing;
                   // any other text is parsed as JSON.
                   if(response.equals("{\"dateList\":[]}")){
                      nogps_no_data.setVisibility(View.VISIBLE);
                   }
                   else {
                      recycler_nogps.setVisibility(View.VISIBLE);

                      JSONObject jsonObj = new JSONObject(response);

                      JSONArray report = jsonObj.getJSONArray("dateList");

                      // The row count is passed to the session as text before the rows are built.
                      session.newsfeed_counter(String.valueOf(report.length()));
                      for(int i =0;i<report.length();i++){

                         JSONObject r = report.getJSONObject(i);

                         String no_gps_id = r.getString("no_gps_id");
                         String minutes = r.getString("minutes");
                         String date_before = r.getString("date_before");
                         String date_after = r.getString("date_after");

                         // One row is made per dateList entry, in server order.
                         noGPS_data row = new noGPS_data(no_gps_id, minutes, date_before, date_after);
                         noGPSArray.add(row);

                      }

                      noGPS_adapter adapter = new noGPS_adapter(getContext(),noGPSArray);
                      RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                      recycler_nogps.setLayoutManager(layoutManager);
                      recycler_nogps.setAdapter(adapter);


                   }


                }
                catch (JSONException e) {

                }catch (Exception e){

                }

            }
         },
         new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                   // A network error shows the No GPS error label, which find hides again before
                   // retrying.
                   nogps_error3.setVisibility(View.VISIBLE);
                   nogps_loading.setVisibility(View.GONE);
                }catch (Exception e){

                }

            }
         }) {
         @Override
         protected Map<String, String> getParams() throws AuthFailureError {
            // Posting parameters to  post url
            Map<String, String> params = new HashMap<>();

            params.put("user_id", user_id);
            // These keys differ from the start_date/end_date keys that the disabled report sends.
            params.put("startDate_", startDate_);
            params.put("endDate_", endDate_);
            params.put("company_id", company_id);

            params.put("no_gps", "");

            return params;

         }

      };

      // Add the request to the RequestQueue.
      AppController.getInstance().addToRequestQueue(stringRequest);

   }


   /**
    * Shows a non-cancelable DatePickerFragment with this fragment as its delegate, so the chosen
    * date arrives through onDateSelected.
    */
   public void openDatePicker() {
      DatePickerFragment date = new DatePickerFragment();
      /**
       * Restore the last picked date into the dialog
       */
      if(mLastDatePickerValue > 0) {
         Calendar calender = Calendar.getInstance();
         calender.setTimeInMillis(mLastDatePickerValue);
         Bundle args = new Bundle();
         args.putInt("year", calender.get(Calendar.YEAR));
         // Converts Calendar's zero-based month to a one-based one, so March (2) becomes 3.
         args.putInt("month", calender.get(Calendar.MONTH)+1);
         args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
         date.setArguments(args);
      }

      /**
       * Set Call back to capture selected date
       */
      date.delegate = this;
      date.setCancelable(false);
      date.show(getFragmentManager(), "datePicker");
   }

   /**
    * Epoch milliseconds of the date to preselect in the picker; 0 or less means none.
    */
   long mLastDatePickerValue = 0;
   @Override
   public void onDateSelected(String date) {

         // Stores the date in the active mode's pair, using setDate to pick start or end, and
         // shows it on the matching button. For example, with the toggle on and setDate "end",
         // endDate_ is set.
         if (setDate.equals("start")) {

            if (!isToggle) {
               startDate = date;
               start.setText(startDate);
            } else {
               startDate_ = date;
               start.setText(startDate_);
            }

         } else if (setDate.equals("end")) {

            if (!isToggle) {
               endDate = date;
               end.setText(endDate);
            } else {
               endDate_ = date;
               end.setText(endDate_);
            }

         }

         // Any picked date enables the end button, which onCreateView had disabled.
         end.setEnabled(true);


   }

}
