/*
 * Shows customers as cards, searchable by farm name, with each card leading to that customer's
 * locations or to Customer_add_main. The adapter keeps the full list and the shown list, which are
 * one object until a non-empty search builds a sublist of the same row objects. The session read
 * in onCreateViewHolder supplies employee_id2 and company_id, which decide whether a long press
 * can delete a row and are sent with the delete request. A confirmed delete is posted to the
 * server through Volley, and only a reply with status "okay" removes the row from both lists.
 */
package com.quarilia.www.schednotes_v2.Modules.Customer.Customer_List;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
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
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quarilia.www.schednotes_v2.AppController;
import com.quarilia.www.schednotes_v2.Main;
import com.quarilia.www.schednotes_v2.Modules.Customer.Customer_Add.Customer_add_main;
import com.quarilia.www.schednotes_v2.Modules.Customer.Customer_view_location.Category_Type_Location.Customer_category_location_main;
import com.quarilia.www.schednotes_v2.R;
import com.quarilia.www.schednotes_v2.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Customer_List_adapter extends RecyclerView.Adapter<Customer_List_adapter.UsersViewHolder>
implements Filterable {
    /**
     * Full list from the caller; an empty search restores this object as the shown list.
     */
    private ArrayList<Customer_List_model> Customerview_list;
    /**
     * Rows on screen; bind positions index into this list.
     */
    private List<Customer_List_model> customerListFiltered;
    private Context context;

    /**
     * Reused by each delete reply, so they hold the last parsed response.
     */
    JSONObject jsonObject;
    JSONArray jsonArray;

    /**
     * employee_id2 and company_id come from the session and go into delete requests; branch_id2
     * and province are overwritten by every bind, so they hold the values of the last row bound.
     */
    String employee_id2, company_id, branch_id2, province;

    SessionManager session;

    /**
     * Both fields start as the caller's list object, so deletions also shrink the list the caller
     * holds.
     */
    public Customer_List_adapter(Context context, ArrayList<Customer_List_model> Customerview_list) {
        this.Customerview_list = Customerview_list;
        this.customerListFiltered = Customerview_list;
        this.context = context;
    }


    @Override
    public UsersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.customer_card_row_customerview, parent, false);

        // Each new holder rereads the session, and a holder is created before it is first bound,
        // so employee_id2 is set when onBindViewHolder reads it.
        session = new SessionManager(context.getApplicationContext());
        HashMap<String, String> user_account = session.getUserDetails();
        employee_id2 = user_account.get("employee_id");
        company_id = user_account.get("company_id");

        return new Customer_List_adapter.UsersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Customer_List_adapter.UsersViewHolder holder, final int position) {
        // These captured values describe the row at this bind and are used by the listeners below.
        final String customer_id = customerListFiltered.get(position).getCustomer_id();
        final String farmname = customerListFiltered.get(position).getFarm_name();
        final String customerlocation = customerListFiltered.get(position).getCustomer_location();
        final String customer_name = customerListFiltered.get(position).getCustomer_name();
        branch_id2 = customerListFiltered.get(position).getBranch_id();
        province = customerListFiltered.get(position).getProvince();
        final String delete_customer = customerListFiltered.get(position).getDelete_customer();
        final Customer_List_model row = customerListFiltered.get(position);

        // The title falls back to the customer name when the farm name is the empty string.
        if (farmname.equals("")) {
            holder.tv_farmname.setText(customer_name);
        } else {
            holder.tv_farmname.setText(farmname);
        }

        int red = ResourcesCompat.getColor(context.getResources(), R.color.customer_view, null);
        int white = ResourcesCompat.getColor(context.getResources(), R.color.customer_white, null);

        // A card with a non-empty location gets the customer_white background and black text; an
        // empty location gets the customer_view colour with white text.
        if (!customerlocation.equals("")) {
            holder.bg_.setBackgroundColor(white);
            holder.tv_farmname.setTextColor(Color.BLACK);
        } else {
            holder.bg_.setBackgroundColor(red);
            holder.tv_farmname.setTextColor(Color.WHITE);
        }

        holder.locations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Only the exact text "null" counts as no location here and shows the toast; any
                // other value, the empty string included, opens the location view.
                if (!customerlocation.equals("null")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("customer_id", customer_id);
                    bundle.putString("farmname", farmname);
                    bundle.putString("page", "view");

                    // The context must be the Main activity; the new screen replaces
                    // R.id.container and goes on the back stack, so Back returns to this list.
                    FragmentTransaction fragmentTransaction = ((Main) context).getSupportFragmentManager().beginTransaction();
                    Customer_category_location_main frag = new Customer_category_location_main();
                    frag.setArguments(bundle);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.replace(R.id.container, frag);
                    fragmentTransaction.commit();
                } else {
                    Toast.makeText(context, "No locations found", Toast.LENGTH_SHORT).show();
                }

            }
        });

        holder.btn_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens Customer_add_main for this customer_id in the container, with Back
                // returning here.
                Bundle bundle = new Bundle();
                bundle.putString("customer_id", customer_id);

                FragmentTransaction fragmentTransaction = ((Main) context).getSupportFragmentManager().beginTransaction();
                Customer_add_main frag = new Customer_add_main();
                frag.setArguments(bundle);
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_out, android.R.anim.slide_out_right);
                fragmentTransaction.replace(R.id.container, frag);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            }
        });

        // When employee_id2 is "0", a long press can delete any row; other employees can delete
        // only rows whose delete_customer is "1".
        if (employee_id2.equals("0")) {
            holder.btn_customer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The dialog is not cancelable, so Back or a touch outside does not close it.
                    // The delete runs only from the button labelled Ok, which sits in the negative
                    // slot, while CANCEL in the positive slot only closes the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Are you sure to delete " + farmname + " ?")
                            .setCancelable(false)
                            .setTitle("DELETE...")
                            .setIcon(R.drawable.delete)
                            .setNegativeButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            // The row itself, not its bind-time position, which
                                            // may be stale when the reply comes.
                                            delete_customer(customer_id, row);
                                        }
                                    })
                            .setPositiveButton("CANCEL",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                    // consumed, so lifting the finger does not also open the edit screen
                    return true;
                }
            });
        } else {
            if (delete_customer.equals("1")) {
                holder.btn_customer.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("Are you sure to delete " + farmname + " ?")
                                .setCancelable(false)
                                .setTitle("DELETE...")
                                .setIcon(R.drawable.delete)
                                .setNegativeButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                                delete_customer(customer_id, row);
                                            }
                                        })
                                .setPositiveButton("CANCEL",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                            }
                                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                        return true;
                    }
                });
            } else {
                // recycled rows must not keep a delete listener from another customer
                holder.btn_customer.setOnLongClickListener(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts shown rows, so a search shrinks the list.
        return customerListFiltered.size();
    }

    /**
     * Asks the server to delete customer_id and, on an "okay" reply, drops removed from the lists;
     * nothing changes locally until the reply arrives.
     */
    void delete_customer(final String customer_id, final Customer_List_model removed) {
        // The base address comes from the schednotes string resource, and the script path is
        // appended to it.
        String URL = context.getString(R.string.schednotes) + "customer/delete_customer.php";

        // Volley calls both listeners on the main thread, so they can touch views and the lists.
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Malformed JSON or a missing key throws a JSONException, which is caught
                        // with no message and leaves the lists as they are.
                        try {
                            jsonObject = new JSONObject(response);
                            // The reply is expected as an object with a "responseList" array whose
                            // entries each carry a status.
                            jsonArray = jsonObject.getJSONArray("responseList");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jo = jsonArray.getJSONObject(i);
                                String status = jo.getString("status");

                                // Each entry with status "okay" removes the row; any other status
                                // is ignored without a message.
                                if (status.equals("okay")) {
                                    Toast.makeText(context, "successfully deleted", Toast.LENGTH_SHORT).show();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("branch_id", branch_id2);
                                    bundle.putString("province", province);

                                    // removed from both lists by the object, wherever it sits now
                                    Customerview_list.remove(removed);
                                    // When both fields are the same list, the first remove already
                                    // took the row, so this call finds nothing and returns false.
                                    customerListFiltered.remove(removed);
                                    Customer_List_adapter.this.notifyDataSetChanged();
                                }
                            }

                        } catch (JSONException e) {

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {

                            // Network or server errors only show a toast, and the row stays.
                            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {

                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Volley reads these when it sends the body, so they use the field values at that
                // moment: the session's company_id and employee_id2.
                Map<String, String> params = new HashMap<String, String>();

                params.put("company_id", company_id);
                params.put("customer_id", customer_id);
                params.put("employee_id", employee_id2);

                return params;
            }
        };

        // The request joins the queue from AppController.getInstance(), and the method returns
        // before any reply.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // Built here, off the main thread; only publishResults swaps the shown list.
                List<Customer_List_model> filteredList = new ArrayList<>();
                // An empty query shows the full list object again.
                if (charString.isEmpty()) {
                    filteredList = Customerview_list;
                } else {
                    for (Customer_List_model row : Customerview_list) {

                        // case-insensitive match on the farm name
                        if (row.getFarm_name().toLowerCase().contains(charString.toLowerCase())) {
                            // Matches keep the same row objects, so removing a row by object finds
                            // it in both lists.
                            filteredList.add(row);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread, so the shown list is swapped and redrawn in one step.
                customerListFiltered = (ArrayList<Customer_List_model>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Holds the card's views, which are looked up once per holder.
     */
    class UsersViewHolder extends RecyclerView.ViewHolder {

        CardView locations, btn_customer;
        LinearLayout bg_;
        TextView tv_farmname, farm_text;


        UsersViewHolder(View itemView) {
            super(itemView);

            bg_ = (LinearLayout) itemView.findViewById(R.id.bg_);
            farm_text = (TextView) itemView.findViewById(R.id.farm_text);

            locations = (CardView) itemView.findViewById(R.id.farm_loc);
            tv_farmname = (TextView) itemView.findViewById(R.id.tv_farmname);
            btn_customer = (CardView) itemView.findViewById(R.id.btn_customer);
        }
    }
}
