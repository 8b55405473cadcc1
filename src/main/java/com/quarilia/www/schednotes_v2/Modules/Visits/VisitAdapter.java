/*
 * Binds each visit row's farm name and day count into a card, colours the card by the sign of its
 * status, and filters rows by farm name. The rows come from dataFiltered, which starts as the full
 * list and is swapped by the filter, while dataList stays the unfiltered source. After each filter
 * pass a "search_isEmpty" broadcast tells the hosting screen whether any row matched. Tapping a
 * card's farm_loc posts that row's counter to the visited endpoint, showing a ProgressDialog
 * meanwhile, and an "okay" reply recolours that holder in place.
 */
package com.quarilia.www.schednotes_v2.Modules.Visits;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitAdapter extends RecyclerView.Adapter<VisitAdapter.MyHolder>  implements Filterable {

    private Context context;
    private LayoutInflater inflater;
    /**
     * What the RecyclerView shows: getItemCount and onBindViewHolder read it, and only
     * publishResults reassigns it.
     */
    private List<VisitData> dataFiltered;
    private ArrayList<VisitData> dataList;

    String company_id, employee_id, user_id;
    JSONObject jsonObject;
    JSONArray jsonArray;

    ProgressDialog loading;

    SessionManager session, sessionManager;

    int numbers, green, red ;

    public VisitAdapter(Context context, ArrayList<VisitData> data) {
        this.context = context;
        // Both fields start as the same list object. Filtering builds new lists and never changes
        // dataList, so an empty query can restore it.
        this.dataFiltered = data;
        this.dataList = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.visits_main_cardrow, parent, false);
        MyHolder holder = new MyHolder(view);
        //USER INFO
        session = new SessionManager(context);
        // Session ids are re-read for every created holder; visited sends the company and user ids
        // read here.
        HashMap<String, String> user_account = session.getUserDetails();
        employee_id = user_account.get("employee_id");
        user_id = user_account.get("user_id");
        company_id = user_account.get("company_id");

        //LOADING
        loading = new ProgressDialog(context, R.style.MyAlertDialogStyle);
        loading.setMessage("Saving...");
        loading.setCancelable(true);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {

        numbers = position;
        numbers = numbers + 1;

        sessionManager = new SessionManager(context.getApplicationContext());

        // String.valueOf turns a missing name, status or counter into "null", and the int customer
        // id into its decimal text.
        final String getFarm_name = String.valueOf(dataFiltered.get(position).getFarm_name());
        final String getCustomerID = String.valueOf(dataFiltered.get(position).getCustomerID());
        final String status = String.valueOf(dataFiltered.get(position).getStatus());
        final String counter = String.valueOf(dataFiltered.get(position).getCounter());

        green = ResourcesCompat.getColor(context.getResources(), R.color.visits_green, null);
        red = ResourcesCompat.getColor(context.getResources(), R.color.visits_red, null);

        holder.farm_name.setText(getFarm_name);

        holder.farm_loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain string comparison: a request goes out only when counter differs from
                // status. For example, status "-2" with counter "7" posts "7", while "7" with "7"
                // does nothing. The listener keeps this bind's values and holder.
                if(!counter.equals(status)){
                    visited(counter, getCustomerID, holder);
                }
            }
        });

        // A negative status shows as its absolute value on red: status "-3" shows "days: 3". "0"
        // or "4" shows as is on green. A status that is not an integer throws in Integer.valueOf,
        // and the catch leaves the text and colours unset for this bind.
        try{
            if (Integer.valueOf(status) < 0){
                holder.tv_counter.setText("days: "+(String.valueOf(Integer.valueOf(status) * -1)));
                holder.bg_.setBackgroundColor(red);
                holder.farm_name.setTextColor(Color.BLACK);
                holder.tv_counter.setTextColor(Color.BLACK);
            }else{
                holder.tv_counter.setText("days: "+status);
                holder.bg_.setBackgroundColor(green);
                holder.farm_name.setTextColor(Color.BLACK);
                holder.tv_counter.setTextColor(Color.BLACK);
            }
        }catch (Exception ignored){}

    }

    @Override
    public int getItemCount() {
        return dataFiltered.size();
    }

    /**
     * Views of one visits_main_cardrow card, found once per holder; only bg_, the farm views and
     * the day counter are looked up.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        //farm
        TextView farm_name, tv_counter, farm_text;
        CardView tap_farm, farm_loc;

        //office
        TextView office_text;
        CardView office_loc;

        //feedmill
        TextView feedmill_text;
        CardView feedmill_loc;
        LinearLayout bg_;
        public MyHolder(View itemView) {
            super(itemView);

            //farm
            bg_ = itemView.findViewById(R.id.bg_);
            farm_text = itemView.findViewById(R.id.farm_text);
            tap_farm = itemView.findViewById(R.id.tap_farm);
            farm_name = itemView.findViewById(R.id.farm_name);
            tv_counter = itemView.findViewById(R.id.tv_counter);
            farm_loc = itemView.findViewById(R.id.farm_loc);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Matching is a case-insensitive substring test on the farm name as the row shows
                // it. An empty query restores the full list. This runs on a worker thread, so the
                // result goes back in the FilterResults and dataFiltered changes only in
                // publishResults.
                String charString = charSequence.toString();
                List<VisitData> result;
                if (charString.isEmpty()) {
                    result = dataList;
                } else {
                    List<VisitData> filteredList = new ArrayList<>();
                    for (VisitData row : dataList) {
                        if (String.valueOf(row.getFarm_name()).toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast holds because performFiltering returns either dataList or a new
                // ArrayList.
                dataFiltered = (ArrayList<VisitData>) filterResults.values;
                notifyDataSetChanged();
                // The fragment's searchReceiver listens for this action and shows or hides its
                // no-result text based on the "value" extra.
                if (dataFiltered.isEmpty()){
                    Intent intent = new Intent("search_isEmpty");
                    intent.putExtra("value","true");
                    context.sendBroadcast(intent);
                }else{
                    Intent intent_ = new Intent("search_isEmpty");
                    intent_.putExtra("value","false");
                    context.sendBroadcast(intent_);
                }
            }
        };
    }

    /**
     * Posts company_id, user_id, customer_id and counter to visited.php. Only an "okay" first
     * status dismisses the dialog and repaints the holder; a failed request shows a toast.
     */
    public void visited(final String counter, final String customer_id, final MyHolder holder){
        loading.show();
        String URL = context.getString(R.string.schednotes)+"visits/visited.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    jsonObject = new JSONObject(response);
                    jsonArray = jsonObject.getJSONArray("response");

                    if(jsonArray.getJSONObject(0).getString("status").equals("okay")){
                        loading.dismiss();
                        holder.tv_counter.setText("days: "+counter);
                        // green was set by the last onBindViewHolder call; the counter is shown as
                        // sent, without the sign flip applied to status.
                        holder.bg_.setBackgroundColor(green);
                        holder.farm_name.setTextColor(Color.BLACK);
                        holder.tv_counter.setTextColor(Color.BLACK);
                    }

                } catch (JSONException ignored) { }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    Toast.makeText(context,"Failed to load something went wrong",Toast.LENGTH_SHORT).show();
                }catch (Exception ignored){}
            }
        }){
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                map.put("company_id", company_id);
                map.put("user_id", user_id);
                map.put("customer_id", customer_id);
                map.put("counter", counter);
                return map;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
