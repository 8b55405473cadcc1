/*
 * Shows one row per Dialog_model with a name and a checkbox, and sends each tick or untick to the
 * server at once. Ticking posts to save_itenerary_privileges.php and unticking posts to
 * remove_itinerary_privileges.php. While a request runs, the row hides its checkbox and shows its
 * own progress bar. When the reply has get_status "okay", the box stays as the user left it; any
 * other status or a network error puts the box back to its previous state and shows a toast.
 */
package com.quarilia.www.schednotes_v2.Modules.Users.Users_previliges.Dialog_Fragment_previleges;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dialog_adapter extends RecyclerView.Adapter<Dialog_adapter.UsersViewHolder> {

    private Context context;
    /**
     * The caller's list is kept by reference, so changes the caller makes appear on the next bind.
     */
    private ArrayList<Dialog_model> dataList;

    /**
     * These are session values read in onCreateViewHolder. Both requests send company_id.
     */
    String company_id,employee_id2,user_id;
    /**
     * Both reply handlers share these, and each reply overwrites them, so they only hold the last
     * reply parsed.
     */
    JSONObject jsonObject;
    JSONArray jsonArray;

    public Dialog_adapter(Context context, ArrayList<Dialog_model> dataList) {
        this.dataList = dataList;
        this.context = context;
    }

    String branch_id2,province;
    SessionManager session;

    /**
     * Holds one row's views; the row's progress bar and checkbox take turns being visible while a
     * request runs.
     */
    class UsersViewHolder extends RecyclerView.ViewHolder{

        TextView tv_farmname;
        Button btn_users;
        CheckBox checkbox_users;
        ProgressBar pb_dialog;

        UsersViewHolder(View itemView) {
            super(itemView);


            tv_farmname = (TextView)itemView.findViewById(R.id.tv_farmname);
            checkbox_users = (CheckBox)itemView.findViewById(R.id.checkbox_users);
            pb_dialog = (ProgressBar)itemView.findViewById(R.id.pb_dialog);

        }
    }


    /**
     * Re-reads the session for each new holder, which fills company_id before any click on that
     * row can send it.
     */
    @Override
    public UsersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.users_itenerary_dialog_card_row, parent, false);
        session = new SessionManager(context.getApplicationContext());
        HashMap<String, String> user_account = session.getUserDetails();
        employee_id2 = user_account.get("employee_id");
        company_id = user_account.get("company_id");
        user_id = user_account.get("user_id");
        return new UsersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final UsersViewHolder holder, final int position) {

        // salesman_id only decides the starting tick; the click handler reads the row again
        // through the position captured here.
        final String salesman_name = dataList.get(position).getName();
        final String salesman_id = dataList.get(position).getSalesman_id();
        final String assigned_user = dataList.get(position).getAssigned_user();

        holder.tv_farmname.setText(salesman_name);
        holder.pb_dialog.setVisibility(View.GONE);


        // A new listener is set on each bind so that a recycled view acts for its current row. The
        // row's getUser_id is sent as salesman_id, and assigned_user is sent as user_id.
        holder.checkbox_users.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox)v;
                // isChecked already holds the new state when onClick runs, so a checked box means
                // the user has just ticked it.
                if(cb.isChecked()){
                    holder.pb_dialog.setVisibility(View.VISIBLE);
                    holder.checkbox_users.setVisibility(View.GONE);
                    save_itinerary_privileges(holder,dataList.get(position).getName(),dataList.get(position).getUser_id(),assigned_user);
                }
                else{
                    holder.pb_dialog.setVisibility(View.VISIBLE);
                    holder.checkbox_users.setVisibility(View.GONE);
                    remove_itinerary_privileges(holder,dataList.get(position).getName(),dataList.get(position).getUser_id(),assigned_user);
                }
            }
        });


        // A non-null salesman_id marks an assignment the server already holds. The box is set
        // either way, as a recycled view may still be ticked for another row.
        holder.checkbox_users.setChecked(salesman_id!=null);


    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Posts company_id, user_id, salesman_id and salesman_name. Volley calls both listeners on the
     * main thread, so they can change the holder's views directly.
     */
    public void save_itinerary_privileges(final UsersViewHolder holder, final String salesman_name, final String salesman_id, final String assigned_user) {
        String URL = context.getString(R.string.schednotes)+"save_itenerary_privileges.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            jsonObject = new JSONObject(response);
                            // The reply is expected as {"responseList":[{"get_status":...}]}; only
                            // the first element is read.
                            jsonArray = jsonObject.getJSONArray("responseList");
                            JSONObject  c = jsonArray.getJSONObject(0);
                            String status = c.getString("get_status");
                            if(status.equals("okay")){
                                holder.pb_dialog.setVisibility(View.GONE);
                                holder.checkbox_users.setVisibility(View.VISIBLE);
                            }else {
                                holder.pb_dialog.setVisibility(View.GONE);
                                holder.checkbox_users.setVisibility(View.VISIBLE);
                                // Takes the tick back, since the server did not report the save as
                                // okay.
                                holder.checkbox_users.setChecked(false);
                                Toast.makeText(context,"Failed to load something went wrong",Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e){

                        }

                    }
                },
                new com.android.volley.Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try{
                            holder.pb_dialog.setVisibility(View.GONE);
                            holder.checkbox_users.setVisibility(View.VISIBLE);
                            // A network or server error also takes the tick back.
                            holder.checkbox_users.setChecked(false);
                            Toast.makeText(context,"Something went wrong",Toast.LENGTH_SHORT).show();
                        } catch (Exception e){

                        }
                    }
                }){
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();

                params.put("company_id",company_id);

                params.put("user_id",assigned_user);

                params.put("salesman_id",salesman_id);

                params.put("salesman_name",salesman_name);


                return  params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
    /**
     * Works like save_itinerary_privileges, but posts to the remove script and sends no
     * salesman_name; on failure it ticks the box again.
     */
    public void remove_itinerary_privileges(final UsersViewHolder holder, final String salesman_name, final String salesman_id, final String assigned_user) {
        String URL = context.getString(R.string.schednotes)+"remove_itinerary_privileges.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            jsonObject = new JSONObject(response);
                            jsonArray = jsonObject.getJSONArray("responseList");
                            JSONObject  c = jsonArray.getJSONObject(0);
                            String status = c.getString("get_status");
                            if(status.equals("okay")){
                                holder.pb_dialog.setVisibility(View.GONE);
                                holder.checkbox_users.setVisibility(View.VISIBLE);
                            }else {
                                holder.pb_dialog.setVisibility(View.GONE);
                                holder.checkbox_users.setVisibility(View.VISIBLE);
                                // Puts the tick back, since the server did not report the removal
                                // as okay.
                                holder.checkbox_users.setChecked(true);
                                Toast.makeText(context,"Something went wrong",Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e){

                        }


                    }
                },
                new com.android.volley.Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try{
                            holder.pb_dialog.setVisibility(View.GONE);
                            holder.checkbox_users.setVisibility(View.VISIBLE);
                            holder.checkbox_users.setChecked(true);
                            Toast.makeText(context,"Failed to load something went wrong",Toast.LENGTH_SHORT).show();
                        } catch (Exception e){

                        }
                    }
                }){
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();

                params.put("company_id",company_id);

                // As in the save request, user_id is the row's assigned_user.
                params.put("user_id",assigned_user);

                params.put("salesman_id",salesman_id);


                return  params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
