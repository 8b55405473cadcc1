/*
 * Lists farm types with an editable population for each and saves them to the server for one
 * customer. The constructor fills two lists indexed like data, binds and row watchers keep them
 * current, and add_poplist posts one request per index. Reply handlers count successes and
 * failures in shared fields. saved waits until their sum equals the number of farm types, then
 * writes the creation log, and a successful log reloads the fragment in the container.
 * clear_farmtypes asks the server to clear first and starts the saves only on success. Session
 * values and the progress dialog are set in onCreateViewHolder, so saving needs at least one row
 * to have been created.
 */
package com.quarilia.www.schednotes_v2.Modules.Customer.Customer_Add.Multi_Spinner;

import android.app.ProgressDialog;
import android.content.Context;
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
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quarilia.www.schednotes_v2.AppController;
import com.quarilia.www.schednotes_v2.Main;
import com.quarilia.www.schednotes_v2.R;
import com.quarilia.www.schednotes_v2.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FarmTypeAdapter extends RecyclerView.Adapter<FarmTypeAdapter.MyHolder>{

    /**
     * Filled from the session each time a holder is created; company_id goes into every request
     * and salesman_id is sent as the log's user_id.
     */
    String employee_id,salesman_id, company_id;
    private LayoutInflater inflater;
    private Context context;
    /**
     * The list given to the constructor; its size sets the number of requests sent and of replies
     * saved waits for.
     */
    List<farm_type_model> data;
    /**
     * counter counts the farm types saved, failed those not saved; add_poplist resets both. When
     * every farm type has its reply, the creation log is written if none failed, else the progress
     * dialog is dismissed.
     */
    int counter = 0, failed = 0;
    /**
     * Scratch values overwritten by each reply handler while it parses.
     */
    JSONArray jsonArray;
    JSONObject jsonObject;
    /**
     * Non-cancelable; shown by add_poplist and dismissed by saved on failure or by the log
     * request's handlers.
     */
    ProgressDialog loading;
    SessionManager session;
    /**
     * Same length and order as data from the constructor on; index i in both lists belongs to data
     * entry i.
     */
    List<String> population_list = new ArrayList<>();
    List<String> farmtype_list = new ArrayList<>();
    public FarmTypeAdapter(Context context, List<farm_type_model> data){
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
        // filled once, indexed like data; binds and edits set entries, never add
        for (farm_type_model model : data) {
            farmtype_list.add(model.getName());
            population_list.add(model.getPopulation());
        }
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view  = inflater.inflate(R.layout.customer_card_row_farmtype, parent, false);
        MyHolder holder = new MyHolder(view);

        // Each new holder reads the session again and overwrites the fields above.
        session = new SessionManager(context);
        HashMap<String, String> user = session.getUserDetails();
        employee_id = user.get("employee_id");
        salesman_id = user.get("user_id");
        company_id = user.get("company_id");

        // The field keeps the dialog of the latest holder, and that is the one add_poplist shows.
        loading = new ProgressDialog(context, R.style.MyAlertDialogStyle);
        loading.setMessage("Saving Categories...");
        loading.setCancelable(false);
        return holder;
    }


    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {

        final String farmtype = data.get(position).getName();
        final String population = data.get(position).getPopulation();

        holder.off_time.setText(farmtype +": ");
        farmtype_list.set(position, farmtype);

        // The watcher of this holder's earlier bind goes first, so setting the text writes to no
        // other row; the field shows the population kept for this row, typed or loaded.
        holder.population.removeTextChangedListener(holder.watcher);
        // The view is compared with a String, which never matches, so each bind fills the field
        // from population_list. That entry starts as the model's population and afterwards holds
        // what was typed.
        if (!holder.population.equals("")){
            holder.population.setText(population_list.get(position));
        }else{
            population_list.set(position, population);
        }

        holder.population.addTextChangedListener(holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Writes to the position captured at bind; add_poplist later reads this entry.
                population_list.set(position, charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Sends one save request per farm type, pairing the two lists by index. Requests go through
     * the shared queue, so replies can arrive in any order.
     */
    public void add_poplist(String customer_id){

        // Shown before any request, so the user cannot act until saved or a log handler dismisses
        // it.
        loading.show();
        // Reset so that counts from an earlier save do not reach the total early.
        counter = 0;
        failed = 0;
        // With no farm types no request goes out, saved never runs, and the dialog shown above
        // stays up.
        for (int i = 0; i < data.size(); i++){
            String population = population_list.get(i).toString();
            String farmtype = farmtype_list.get(i).toString();
            // Requests are only queued here; the loop ends before any reply arrives.
            save_farmtypes(customer_id,farmtype,population);
        }
    }


    /**
     * Posts one farm type and its population for the customer. Any other status than "1", an
     * unparsable reply or a network error shows a toast and counts as failed.
     */
    public void save_farmtypes(final String customer_id, final String farmtype, final String population) {

            // The server base comes from the schednotes string resource.
            String URL = context.getString(R.string.schednotes) + "customer/add_farmtypes.php";
            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                jsonObject = new JSONObject(response);
                                jsonArray = jsonObject.getJSONArray("responseList");
                                // Only the first entry of responseList decides the outcome.
                                String status = jsonArray.getJSONObject(0).getString("status");
                                if (status.equals("1")) {
                                    counter++;
                                } else {
                                    failed++;
                                    Toast.makeText(context, "Error not saved", Toast.LENGTH_SHORT).show();

                                }
                                // The log is written after the last reply, whatever order the
                                // replies arrive in.
                                saved(customer_id);

                            } catch (Exception e) {
                                // A reply that cannot be parsed counts as failed too, so the total
                                // still reaches data.size.
                                failed++;
                                Toast.makeText(context, "Error not saved", Toast.LENGTH_SHORT).show();
                                saved(customer_id);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            try {
                                Toast.makeText(context, "Failed to load something went wrong", Toast.LENGTH_SHORT).show();
                                deletecustomer();
                                // A network error is counted and checked like any other reply, so
                                // a failed request still counts toward the total.
                                failed++;
                                saved(customer_id);

                            } catch (Exception ex) {
                            }
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    // Sent as form fields of the POST body.
                    params.put("customer_id", customer_id);
                    params.put("company_id", company_id);
                    params.put("farmtype", farmtype);
                    params.put("population", population);

                    return params;
                }

            };
            AppController.getInstance().addToRequestQueue(stringRequest);

    }

    // Once every farm type has its reply: the log when all were saved, else the dialog closes.
    void saved(String customer_id) {
        // Example with three farm types: two saved and one failed give 2 + 1 = 3, so the dialog
        // closes without a log. Three saved give 3 + 0 = 3, and the log request is sent. Before
        // the last reply the sum is below three and nothing happens.
        if (counter + failed == data.size()) {
            if (failed == 0) {
                save_create_customer_logs(salesman_id, company_id, customer_id);
            } else {
                loading.dismiss();
            }
        }
    }

    public void deletecustomer(){


    }


    /**
     * Asks the server to clear the customer's farm types, then saves the current ones. Only status
     * "1" goes on to add_poplist. Another status or a network error shows a toast, and a parse
     * error is dropped silently; in those cases nothing is saved and no dialog has been shown.
     */
    public void clear_farmtypes(final String customer_id) {

        String URL = context.getString(R.string.schednotes) + "customer/clear_farmtypes.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            jsonObject = new JSONObject(response);
                            jsonArray = jsonObject.getJSONArray("responseList");
                            String status = jsonArray.getJSONObject(0).getString("status");
                            if (status.equals("1")) {
                                add_poplist(customer_id);
                            } else {

                                Toast.makeText(context, "Failed to load something went wrong2", Toast.LENGTH_SHORT).show();

                            }

                        } catch (Exception e) {

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            Toast.makeText(context, "Failed to load something went wrong3", Toast.LENGTH_SHORT).show();
                            deletecustomer();

                        } catch (Exception ex) {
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

    /**
     * Records that the user added the customer; on status "1" it reloads the fragment in the
     * container with the customer id as its argument.
     */
    void save_create_customer_logs(final String user_id, final String company_id, final String customer_id){
        String URL = context.getString(R.string.schednotes) +"users_logs/save_create_customer_logs.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A null reply shows an error and leaves the dialog up.
                            if (response == null){
                                Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                            }else{
                                jsonObject = new JSONObject(response);
                                jsonArray = jsonObject.getJSONArray("responseList");
                                String status = jsonArray.getJSONObject(0).getString("status");
                                // The dialog was made non-cancelable, so every outcome dismisses it.
                                loading.dismiss();
                                if (status.equals("1")){
                                    Toast.makeText(context, "Successfully Saved", Toast.LENGTH_SHORT).show();
                                    Bundle arguments = new Bundle();
                                    arguments.putString("customer_id", customer_id);



                                    // The context must be the Main activity and a fragment must
                                    // sit in R.id.container; the customer id replaces that
                                    // fragment's arguments.
                                    Fragment myFragment = ((Main) context).getSupportFragmentManager().findFragmentById(R.id.container);
                                    FragmentTransaction fragTransaction = ((Main) context).getSupportFragmentManager().beginTransaction();
                                    myFragment.setArguments(arguments);
                                    // Re-attach the current fragment so it reloads with the new customer
                                    fragTransaction.detach(myFragment);
                                    fragTransaction.attach(myFragment);
                                    fragTransaction.commit();


                                } else {
                                    Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                                }

                            }
                        }catch (Exception ex){
                            // Covers parse errors both before and after the dismiss above;
                            // dismissing a dialog that is already closed again has no effect.
                            loading.dismiss();
                            Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error also closes the dialog, with the message from the
                        // volley_error resource.
                        loading.dismiss();
                        Toast.makeText(context, context.getString(R.string.volley_error), Toast.LENGTH_SHORT).show();
                    }
                }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", user_id);
                params.put("company_id", company_id);
                params.put("customer_id", customer_id);
                // The same fixed log text and status "2" go with every entry.
                params.put("msg", "has added customer: ");
                params.put("status", "2");

                return params;
            }

        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
    public class MyHolder extends RecyclerView.ViewHolder{
        TextView off_time;
        EditText population;
        LinearLayout tap_del;
        /**
         * The watcher from the latest bind, kept so the next bind can remove it.
         */
        TextWatcher watcher;
        public MyHolder(View itemView) {
            super(itemView);
            population = (EditText) itemView.findViewById(R.id.population);
            off_time =(TextView) itemView.findViewById(R.id.off_time);
            tap_del = (LinearLayout) itemView.findViewById(R.id.tap_delete);
        }

    }


}
