/*
 * Fragment that lets the logged-in employee pick an island group and then a region.
 * IslandGroupTask fetches the island groups, fills spinner_islandgroup and reveals the details
 * section. A real pick there stores islandgroup, empties region_list and starts RegionTask, which
 * fills spinner_region and reveals lnr_region; the region listener then records the current choice
 * in region. Both tasks send an HTTP GET to a script under the R.string.schednotes base, read the
 * body off the main thread and parse its responseList array in onPostExecute on the main thread.
 * islandgroup must be set before RegionTask starts, since its URL is built from that field.
 */
package com.quarilia.www.schednotes_v2.SalesmanRegionReport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quarilia.www.schednotes_v2.R;
import com.quarilia.www.schednotes_v2.SalesmanRegionReport.salesman_region_report_adapter.salesman_region_report_adapter;
import com.quarilia.www.schednotes_v2.SessionManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesmanRegionReport_Main extends Fragment {
    /**
     * Shared scratch for both tasks; each onPostExecute overwrites and reads them within one
     * main-thread call, so the two tasks' results never mix.
     */
    JSONObject jsonObject;
    JSONArray jsonArray;

    salesman_region_report_adapter adapter;

    LinearLayout layout_progress, salesman_details,lnr_region;

    Spinner spinner_islandgroup,spinner_region;

    CardView btn_salesmanregion_report,cardview_region;

    ArrayAdapter<String> islandgroup_adapter,region_adapter;

    List<String> islandgroup_list,region_list;

    RecyclerView recycler_salesmanregion;

    String region;

    SessionManager session;
    /**
     * islandgroup holds the last real island group picked; RegionTask's onPreExecute reads it into
     * the URL.
     */
    String employee_id,salesman_id,islandgroup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.salesman_region_report_main_fragment,container,false);
        getActivity().setTitle("Salesman Region Report");

        session = new SessionManager(getActivity().getApplicationContext());
        HashMap<String, String> user_account = session.getUserDetails();
        employee_id = user_account.get("employee_id");
        // The session's user_id entry is stored as salesman_id.
        salesman_id = user_account.get("user_id");

        //Initialize lists
        islandgroup_list = new ArrayList<String>();
        region_list = new ArrayList<String>();

        //Initialize & Link view to XML
        spinner_islandgroup = view.findViewById(R.id.spinner_islandgroup);
        spinner_region = view.findViewById(R.id.spinner_region);
        lnr_region = view.findViewById(R.id.lnr_region);

        layout_progress = view.findViewById(R.id.layout_progress);
        salesman_details = view.findViewById(R.id.salesman_details);
        recycler_salesmanregion = view.findViewById(R.id.recycler_salesmanregion);

        //Load the regions of the selected island group
        spinner_islandgroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String selected_value = parent.getItemAtPosition(position).toString();

                // Position 0 is the "Select Island Group" prompt added by IslandGroupTask.
                // Spinners also report a selection when an adapter is first set, which lands on
                // that prompt, so nothing loads until a real group is picked.
                if (!selected_value.equals("Select Island Group")){
                    islandgroup = selected_value;
                    // RegionTask appends to region_list instead of replacing it. Clearing
                    // first keeps the previous group's regions out.
                    clearlist();
                    get_region();

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_region.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selected_value = parent.getItemAtPosition(position).toString();

                // Unlike the island group listener there is no prompt check, so region reads
                // "Select Region" right after RegionTask sets an adapter, until a real region is
                // picked.
                region = selected_value;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        //Call Methods
        get_islandgroup();
        // Both sections stay hidden until their data arrives. IslandGroupTask reveals
        // salesman_details and RegionTask reveals lnr_region.
        lnr_region.setVisibility(View.GONE);
        // Hiding after execute() is still in time, because the task's onPostExecute runs on the
        // main thread and cannot happen until this method has returned.
        salesman_details.setVisibility(View.GONE);


        return view;
    }

    /**
     * islandgroup_list is recreated in onCreateView just before this call, so the task appends to
     * an empty list and the prompt appears once.
     */
    private void get_islandgroup(){
        new IslandGroupTask().execute();
    }
    /**
     * RegionTask reads islandgroup when it starts, so the field must be set before this call, as
     * the island group listener does.
     */
    private void get_region(){
        new RegionTask().execute();
    }

    /**
     * region_list is null only before onCreateView has run.
     */
    public void clearlist(){
        if (region_list != null){
            region_list.clear();
        }
    }

    /**
     * Fetches the regions of islandgroup for this employee from SRR_get_region.php and loads them,
     * after a prompt, into spinner_region.
     */
    class RegionTask extends AsyncTask<Void, Void, String> {
        String json_url;
        String line;

        @Override
        protected void onPreExecute() {


            // The URL is built here because onPreExecute runs on the main thread before
            // doInBackground, and getString needs the fragment attached.
            json_url = getString(R.string.schednotes) + "SRR_get_region.php?employee_id=" + employee_id + "&islandgroup=" + islandgroup;

        }

        @Override
        protected String doInBackground(Void... params) {
            // Reads the whole body line by line. A bad URL or any I/O failure returns null.
            // HttpURLConnection also throws from getInputStream on a 4xx or 5xx reply, so server
            // errors end up as the same "no internet connection" toast.
            try {
                URL url = new URL(json_url);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder stringBuilder = new StringBuilder();
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line + "\n");
                }
                bufferedReader.close();
                inputStream.close();
                httpURLConnection.disconnect();
                // Each line was given a trailing newline; trim drops the last one, so a one-line
                // body like {...} comes back unchanged.
                return stringBuilder.toString().trim();

            } catch (MalformedURLException e) {
                return null;
            } catch (IOException e) {
                return null;
            }

        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        @SuppressLint("ResourceType")
        protected void onPostExecute(String result) {
            // The user may have left the screen while the request ran.
            if (!isAdded()) return;
            if (result == null) {

                Toast.makeText(getContext(), "no internet connection", Toast.LENGTH_SHORT).show();

            } else {
                try {

                    // Expects an object whose responseList is an array of objects, each with a
                    // region string. A non-JSON body or a missing key throws before setVisibility,
                    // so lnr_region keeps its earlier state and no message is shown.
                    jsonObject = new JSONObject(result);
                    jsonArray = jsonObject.getJSONArray("responseList");

                    // The prompt sits at index 0. With regions A and B the list becomes Select
                    // Region, A, B, and setting the adapter selects index 0, which the listener
                    // stores in region.
                    region_list.add("Select Region");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jo = jsonArray.getJSONObject(i);
                        String regionName = jo.getString("region");

                        region_list.add(regionName);

                    }

                    // A fresh adapter is made on each load, bound to the same region_list object
                    // that clearlist empties.
                    region_adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, region_list);
                    region_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_region.setAdapter(region_adapter);

                    lnr_region.setVisibility(View.VISIBLE);

                } catch (JSONException e) {
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * Fetches this employee's island groups from SRR_get_islandgroup.php, fills
     * spinner_islandgroup after a prompt and ends the loading state. Its network and error
     * handling match RegionTask.
     */
    class IslandGroupTask extends AsyncTask<Void, Void, String> {
        String json_url;
        String line;

        @Override
        protected void onPreExecute() {


            json_url = getString(R.string.schednotes) + "SRR_get_islandgroup.php?employee_id=" + employee_id;

        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                URL url = new URL(json_url);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder stringBuilder = new StringBuilder();
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line + "\n");
                }
                bufferedReader.close();
                inputStream.close();
                httpURLConnection.disconnect();
                return stringBuilder.toString().trim();

            } catch (MalformedURLException e) {
                return null;
            } catch (IOException e) {
                return null;
            }

        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        @SuppressLint("ResourceType")
        protected void onPostExecute(String result) {
            if (!isAdded()) return;
            if (result == null) {

                Toast.makeText(getContext(), "no internet connection", Toast.LENGTH_SHORT).show();

            } else {
                try {

                    // Same reply format as RegionTask's, but each object carries an islandgroup
                    // string.
                    jsonObject = new JSONObject(result);
                    jsonArray = jsonObject.getJSONArray("responseList");

                    // This text must match the check in spinner_islandgroup's listener exactly. If
                    // they differ, the automatic selection of index 0 would load regions for the
                    // prompt.
                    islandgroup_list.add("Select Island Group");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jo = jsonArray.getJSONObject(i);
                        // This local shadows the islandgroup field, so filling the list leaves the
                        // value RegionTask reads untouched.
                        String islandgroup = jo.getString("islandgroup");

                        islandgroup_list.add(islandgroup);

                    }

                    islandgroup_adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, islandgroup_list);
                    islandgroup_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_islandgroup.setAdapter(islandgroup_adapter);

                    salesman_details.setVisibility(View.VISIBLE);
                    // Reached only after a successful parse; on a null result or parse error the
                    // progress layout stays visible and salesman_details stays hidden.
                    layout_progress.setVisibility(View.GONE);

                } catch (JSONException e) {
                } catch (Exception e) {
                }
            }
        }

    }

    //animation
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);

        recyclerView.setLayoutAnimation(controller);
        // recyclerView must already have an adapter. The full data-set notification makes every
        // visible row lay out again, so the scheduled animation plays on them.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
}
