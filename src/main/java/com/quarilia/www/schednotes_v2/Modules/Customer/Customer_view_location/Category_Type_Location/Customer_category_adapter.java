/*
 * Shows one card per location category of a customer and, on an edit page, lets each card capture
 * a GPS fix or clear it before all rows are posted to the server. A tap restarts the location
 * service, and a broadcast receiver writes the returned "lat,lon" text into location_gps_list at
 * the tapped row. Saving starts with clear_location, and only a status "1" reply leads set_data to
 * post every row through save_locations, whose replies are tallied in counter and answered. The
 * three parallel lists are filled during binding, so at least one row must have been bound before
 * set_data reads them by index.
 */
package com.quarilia.www.schednotes_v2.Modules.Customer.Customer_view_location.Category_Type_Location;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.quarilia.www.schednotes_v2.AppController;
import com.quarilia.www.schednotes_v2.Main;
import com.quarilia.www.schednotes_v2.Modules.Customer.Customer_view_location.Customer_specific_customer_location_main;
import com.quarilia.www.schednotes_v2.R;
import com.quarilia.www.schednotes_v2.SessionManager;
import com.quarilia.www.schednotes_v2.Sync_gps.GPS_Service.getLocationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Customer_category_adapter extends RecyclerView.Adapter<Customer_category_adapter.MyHolder> {

    private LayoutInflater inflater;
    /**
     * The fragment passes its own list here and keeps adding rows after the adapter exists, so
     * data.size() grows as the server reply is parsed.
     */
    List<Customer_category_model> data;
    private Context context;

    /**
     * latest_location holds the last "lat,lon" text from the location broadcast and is shared by
     * every card.
     */
    String location, latest_location = "", save_location, save_locationtype, salesman_id, employee_id, user_id, company_id;
    /**
     * Both dialogs are built in onCreateViewHolder, so they exist only once a row has been
     * inflated.
     */
    ProgressDialog loading, loading_save;
    /**
     * counter counts rows the server saved with status "1", answered every row reply that came
     * back. gps_position is the row waiting for a GPS fix.
     */
    int counter, answered, gps_position;
    JSONObject jsonObject;
    JSONArray jsonArray;

    SessionManager session;

    private BroadcastReceiver broadcastrec_location;
    /**
     * Set together with gps_position on each tap. A later tap replaces both, so the next fix goes
     * only to the last tapped row.
     */
    MyHolder gps_holder;

    /**
     * These three lists are read by row index in set_data. They follow data by index and are
     * filled from it once, at the first binding.
     */
    List<String> location_gps_list = new ArrayList<>();
    List<String> location_name_list = new ArrayList<>();
    List<String> category_type_id_list = new ArrayList<>();

    public Customer_category_adapter(Context context, List<Customer_category_model> data) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public MyHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.customer_card_row_locations, parent, false);
        final MyHolder holder = new MyHolder(view);

        // The session is read again for every inflated holder, and the same keys overwrite the
        // fields each time. company_id is the value later sent with every request.
        session = new SessionManager(context);
        HashMap<String, String> user_account = session.getUserDetails();
        employee_id = user_account.get("employee_id");
        salesman_id = user_account.get("user_id");
        company_id = user_account.get("company_id");
        user_id = user_account.get("user_id");

        // Each inflated holder replaces both dialog fields, so the dialogs used later are the ones
        // made by the last call.
        loading = new ProgressDialog(context, R.style.MyAlertDialogStyle);
        loading.setMessage("Loading Location...");
        // The GPS wait can be cancelled. The save dialog cannot, and closes once every row has
        // answered or a request errors.
        loading.setCancelable(true);

        loading_save = new ProgressDialog(context, R.style.MyAlertDialogStyle);
        loading_save.setMessage("Saving Locations...");
        loading_save.setCancelable(false);


        return holder;
    }


    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {


        final String location_name = data.get(position).getName();
        // location is a shared field that each binding overwrites. It is read only by the check
        // below in the same binding.
        location = data.get(position).getLocation();

        String category_image = data.get(position).getCategory_icon();
        final String page = data.get(position).getPage();
        final String farmname = data.get(position).getFarmname();
        final String category_type_id = data.get(position).getCategory_type_id();

        // An empty icon URL shows the default legend. Otherwise Picasso loads the image with
        // NO_CACHE, which skips the memory cache, so an icon changed on the server at the same URL
        // is fetched again.
        if(category_image.equals("")){
            holder.img_legends.setImageResource(R.drawable.legend_select);
        }else{
            Picasso
                    .with(context)
                    .load(Uri.parse(category_image))
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(holder.img_legends, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });
        }


        // Every row of data gets its slot once, so rows bound again or never bound (off screen)
        // keep their own entry.
        for (int k = location_gps_list.size(); k < data.size(); k++) {
            location_gps_list.add(data.get(k).getLocation());
            location_name_list.add(data.get(k).getName());
            category_type_id_list.add(data.get(k).getCategory_type_id());
        }
        // A card whose row already has a stored location starts as plotted. An empty location sets
        // nothing here.
        if (!location.isEmpty()) {
            holder.location_status.setText("okay");
            holder.btn_plot.setBackgroundResource(R.drawable.ic_location_on_black_24dp);

        }

        holder.location_type.setText(location_name);



        // Returning false leaves the long press unconsumed.
        holder.cardview_locations.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                return false;
            }
        });



        // view page only opens the plotted location; otherwise the card captures GPS and can be cleared

        if(page.equals("view")){

            holder.btn_delete.setVisibility(View.GONE);
            holder.cardview_locations.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only a row with a non-empty stored location opens the map view. Any other
                    // row just shows a toast.
                    if (data.get(position).getLocation() != null && !data.get(position).getLocation().equals("")) {

                        Bundle bundle = new Bundle();
                        bundle.putString("location", data.get(position).getLocation());
                        bundle.putString("farmname", farmname);
                        bundle.putString("image_category", category_image);

                        // The cast needs the adapter's context to be a Main activity.
                        // addToBackStack lets Back return to this list.
                        FragmentTransaction fragmentTransaction = ((Main) context).getSupportFragmentManager().beginTransaction();
                        Customer_specific_customer_location_main frag = new Customer_specific_customer_location_main();
                        frag.setArguments(bundle);
                        fragmentTransaction.replace(R.id.container, frag);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();

                    } else {
                        Toast.makeText(context, "no location found", Toast.LENGTH_SHORT).show();
                    }

                }
            });


        }else{
            holder.cardview_locations.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The dialog stays up until a broadcast arrives or the user cancels it.
                    loading.show();

                    gps_holder = holder;
                    gps_position = position;

                    // The returned string is ignored here. The fix is written later by the
                    // receiver.
                    getlocation();

                }
            });

            holder.btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        // position is the one captured when this card was bound.
                        holder.btn_plot.setBackgroundResource(R.drawable.ic_location_off_black_24dp);
                        // An emptied slot is posted as an empty location on the next save.
                        location_gps_list.set(position, "");
                        holder.location_status.setText("status");

                    } catch (Exception e) {

                    }

                }
            });

        }




    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public class MyHolder extends RecyclerView.ViewHolder {



        TextView location_type, location_status;
        CardView cardview_locations;
        Button btn_delete, btn_plot;
        ImageView img_legends;
        public MyHolder(View itemView) {
            super(itemView);


            location_type = (TextView) itemView.findViewById(R.id.location_type);
            cardview_locations = (CardView) itemView.findViewById(R.id.cardview_locations);
            location_status = (TextView) itemView.findViewById(R.id.location_status);
            btn_delete = (Button) itemView.findViewById(R.id.btn_delete);
            img_legends = (ImageView) itemView.findViewById(R.id.img_legends);
            btn_plot = (Button) itemView.findViewById(R.id.btn_plot);
        }
    }

    /**
     * Restarts the location service and listens for its broadcast. The return value is whatever
     * latest_location already held, "" before the first fix, because the new fix arrives later.
     */
    public String getlocation() {


        // The service is stopped and then started again, so each tap begins a fresh run carrying
        // the "farmloc" extra.
        Intent stop_intent = new Intent(context.getApplicationContext(), getLocationService.class);
        context.stopService(stop_intent);
        Intent start_intent = new Intent(context.getApplicationContext(), getLocationService.class);
        start_intent.putExtra("loc", "farmloc");
        context.startService(start_intent);

        // The receiver is built and registered once, for every later tap, and unregistered by
        // unregister_location.
        if (broadcastrec_location == null) {
            broadcastrec_location = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        // The service is stopped as soon as a fix is received, so it does not keep
                        // running between taps.
                        Intent stop_intent = new Intent(context.getApplicationContext(), getLocationService.class);
                        context.stopService(stop_intent);

                        // String.valueOf turns a missing extra into "null", giving "null,null". An
                        // intent with no extras throws, and the catch drops that broadcast.
                        // Example: lat 14.5 and lon 121.0 give "14.5,121.0".
                        String lat = String.valueOf(intent.getExtras().get("lat"));
                        String lon = String.valueOf(intent.getExtras().get("lon"));

                        latest_location = lat + ","  +lon;

                        // latest_location always contains the comma, so this branch runs for
                        // every broadcast.
                        if (!latest_location.equals("")) {
                            loading.dismiss();

                            gps_holder.location_status.setText("okay");
                            // This replaces the row's slot that set_data will send.
                            location_gps_list.set(gps_position, latest_location);
                            gps_holder.btn_plot.setBackgroundResource(R.drawable.ic_location_on_black_24dp);
                        }
                    } catch (Exception ex) {
                    }
                }
            };
            context.registerReceiver(broadcastrec_location, new IntentFilter("location_update"));
        }


        return latest_location;
    }

    /**
     * Unregisters the location receiver, if a tap registered it. Called when the screen's view
     * goes.
     */
    public void unregister_location() {
        if (broadcastrec_location != null) {
            context.unregisterReceiver(broadcastrec_location);
            broadcastrec_location = null;
        }
    }


    /**
     * Sends one request per row, in index order, taking its values from the parallel lists rather
     * than from data. The replies can come back in any order. Example: with 3 rows, 3 posts go
     * out, and the dialog closes on the third reply.
     */
    public void set_data(String customer_id) {

        for(int i=0; i < data.size(); i++){

            String location_name = location_name_list.get(i);
            String gps_location = location_gps_list.get(i);
            String category_type_id = category_type_id_list.get(i);

            save_locations(customer_id, gps_location, location_name, category_type_id);

        }


    }

    /**
     * Each reply adds to answered, and one that reports status "1" also to counter. When all
     * data.size() rows have answered the dialog is dismissed, with "Successfully Saved" only if
     * every row was saved.
     */
    public void save_locations(final String customer_id, final String save_location, final String save_locationtype, final String category_type_id) {

        // The base address comes from a string resource, and the endpoint path is appended to it.
        String URL = context.getString(R.string.schednotes) + "customer/add_locations2.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // jsonObject and jsonArray are shared fields, and each reply overwrites them.
                    jsonObject = new JSONObject(response);
                    jsonArray = jsonObject.getJSONArray("responseList");

                    JSONObject jo = jsonArray.getJSONObject(0);
                    String status = jo.getString("status");

                    if (status.equals("1")) {
                        counter++;

                    } else {
                        Toast.makeText(context, "Error not saved", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    Toast.makeText(context, "Error not saved", Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {

                }

                // answered grows even when the reply failed to parse, so a bad reply still counts
                // toward closing the dialog. Example: with 4 rows, three "1" replies and one "0"
                // reply, answered reaches 4 and closes the dialog. counter is 3, so no success
                // toast shows, only that row's error toast.
                answered++;
                if (answered == data.size()) {

                    loading_save.dismiss();
                    if (counter == data.size()) {
                        Toast.makeText(context, "Successfully Saved", Toast.LENGTH_SHORT).show();
                    }

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {

                    // An error does not add to answered, so answered never reaches data.size() in
                    // that run. Example: with 3 rows and one network error, answered stops at 2,
                    // and no success toast can follow.
                    loading_save.dismiss();
                    Toast.makeText(context, "Failed to load something went wrong", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // The location and type come from the lists read in set_data. An emptied slot is
                // sent as an empty location.
                Map<String, String> params = new HashMap<>();
                params.put("customer_id", customer_id);
                params.put("company_id", company_id);
                params.put("location_type", save_locationtype);
                params.put("location", save_location);
                params.put("category_type_id", category_type_id);

                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest);

    }



    /**
     * Starts a save: it asks the server to clear the customer's locations, then posts every row.
     * Both tallies are reset here, not in set_data, so they count only this save.
     */
    public void clear_location(final String customer_id) {

        loading_save.show();
        counter = 0;
        answered = 0;

        String URL = context.getString(R.string.schednotes) + "customer/clear_locations.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    jsonObject = new JSONObject(response);
                    jsonArray = jsonObject.getJSONArray("responseList");

                    JSONObject jo = jsonArray.getJSONObject(0);

                    String status = jo.getString("status");


                    if (status.equals("1")) {

                        // Any other status, or a reply that fails to parse, closes the dialog and
                        // leaves the rows unsent.
                        set_data(customer_id);


                    } else {
                        loading_save.dismiss();
                        Toast.makeText(context, "Failed to load something went wrong", Toast.LENGTH_SHORT).show();
                    }





                } catch (Exception ex) {
                    loading_save.dismiss();
                    Toast.makeText(context, "Failed to load something went wrong", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {

                    Toast.makeText(context, "Failed to load something went wrong", Toast.LENGTH_SHORT).show();
                    loading_save.dismiss();
                } catch (Exception e) {
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("customer_id", customer_id);
                params.put("company_id", company_id);
                return params;
            }

        };
        AppController.getInstance().addToRequestQueue(stringRequest);

    }




}
