/*
 * Lists a user's branches by province with checkboxes, and saves the ticked set to the server in
 * two stages. The constructor seeds branch_id_array with the rows already marked "1", and each
 * tick or untick keeps the set in step with the boxes. A save starts at delete_allprevilages,
 * which clears the stored privileges and, on success, calls save_previleges2 to post one add
 * request per held id. count_reply gathers those replies and closes the shared loading dialog
 * after the last one. The session values, the loading dialog and the user and region to send are
 * all set as views are created and bound, so at least one row must have been shown before a save
 * starts.
 */
package com.quarilia.www.schednotes_v2.Modules.Users.Users_previliges;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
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
import org.json.JSONObject;

public class Users_previleges_adapter extends RecyclerView.Adapter<Users_previleges_adapter.UsersViewHolder> {

    private Context context;
    private ArrayList<Users_previleges_model> dataList;
    LinearLayout lnr_region,layout_progress,salesman_details;
    Spinner spinner_region,spinner_islandgroup;
    TextView tv_userstitle;

    ArrayAdapter<String> region_adapter;
    List<String> region_list;
    ArrayAdapter<String> islandgroup_adapter;
    List<String> islandgroup_list;
    RecyclerView recycler_salesmanregion,recyclerView_usersprivilege;
    CardView cardview_region,cardview_submit,btn_salesmanregion_report;
    Users_previleges_adapter adapter;
    JSONObject jsonObject;
    JSONArray jsonArray;
    /**
     * user_id and region are overwritten on every bind, so they hold the values of the row bound
     * last, and the delete and save requests send those.
     */
    String employee_id,company_id,salesman_id,name,region,user_id,save_type;
    SessionManager session;
    List<Integer> branch_ids;
    String islandgroup;
    /**
     * A new dialog is created in each onCreateViewHolder and cannot be cancelled by the user; the
     * save chain dismisses it, and this class never calls show().
     */
    ProgressDialog loading;
    /**
     * Counts save replies, saved or not, since the current save began. count_reply compares it
     * with branch_id_array.size() to decide when the save is finished; failed tells whether any
     * reply was not saved.
     */
    int counter=0;
    boolean failed=false;
    /**
     * Holds the branch ids to save as strings. The constructor adds every row with
     * checkbox_status "1", and a row adds its id each time it is ticked. Unticking removes it.
     */
    List<String> branch_id_array = new ArrayList<String>();


    /**
     * Each row whose checkbox_status equals "1" seeds the set, so five rows with two marked "1"
     * start with two ids. A null status throws a NullPointerException here.
     */
    public Users_previleges_adapter(Context context, ArrayList<Users_previleges_model> dataList) {
        this.dataList = dataList;
        this.context = context;
        for(Users_previleges_model row : dataList){
            if(row.getCheckbox_status().equals("1")){
                branch_id_array.add(row.getBranch_id());
            }
        }
    }

    /**
     * Holds one row's card, province label and checkbox.
     */
    class UsersViewHolder extends RecyclerView.ViewHolder{
        CardView cardview_users;
        TextView tv_provice;
        CheckBox checkbox_users;
        Button btn_previleges;
        UsersViewHolder(View itemView) {
            super(itemView);

            cardview_users = (CardView)itemView.findViewById(R.id.cardview_users);
            tv_provice = (TextView)itemView.findViewById(R.id.tv_provice);
            checkbox_users = (CheckBox)itemView.findViewById(R.id.checkbox_users);

        }
    }


    @Override
    public UsersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.users_previleges_cardrow, parent, false);
        // The session is re-read for each new holder. The account's own id goes into salesman_id,
        // while user_id comes from the rows.
        session = new SessionManager(context);
        HashMap<String, String> user_account = session.getUserDetails();
        employee_id = user_account.get("employee_id");
        salesman_id = user_account.get("user_id");
        company_id = user_account.get("company_id");
        loading = new ProgressDialog(context,R.style.MyAlertDialogStyle);
        loading.setMessage("Loading...");
        loading.setCancelable(false);
        return new UsersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final UsersViewHolder holder, final int position) {

        // name and branch_id are final locals, so the click listener keeps this row's values after
        // later binds change the fields.
        final String name = dataList.get(position).getProvince();
        final String branch_id = dataList.get(position).getBranch_id();
        user_id = dataList.get(position).getUser_id();
        region = dataList.get(position).getRegion();

        holder.tv_provice.setText(name);
        // The box shows whether the id is to be saved, also when the view was used for another row.
        holder.checkbox_users.setChecked(branch_id_array.contains(branch_id));


        // A new listener on each bind ties a recycled view to its current row's branch_id;
        // isChecked already holds the new state here.
        holder.checkbox_users.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    if(cb.isChecked()){
                        // The box could only be unticked before this click if bind found the id
                        // absent, so the id is not added twice.
                        branch_id_array.add(branch_id);
                    }
                    else{
                        // Each id is held once. The pos check stops remove(-1) from throwing when
                        // the id was never added.
                        final int pos = branch_id_array.indexOf(branch_id);
                        if(pos >= 0){
                            branch_id_array.remove(pos);
                        }
                    }
            }
        });


    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Every request uses save_type "2". Replies come back asynchronously and in any order, and
     * count_reply counts them.
     */
    public void save_previleges2(){
        counter = 0;
        failed = false;
        // The loop only queues requests, and the replies arrive later on the main thread, so the
        // set does not change while the loop runs; with 3 ids, 3 requests go out.
        for(int i = 0; i<branch_id_array.size(); i++){
            save_previleges(branch_id_array.get(i),"2");
        }
    }

    /**
     * Clears the user's privileges for the region on the server. On status "1" it finishes at once
     * if no branch is selected, otherwise it starts the per-branch saves. A failure closes the
     * loading dialog and says the save failed.
     */
    public void delete_allprevilages(){
        // The add requests start only from this reply's success handler, so every add follows the
        // delete.
        String URL = context.getString(R.string.schednotes)+"Users_previleges_delete.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            // The reply is expected as {"responseList":[{"status":...}]}.
                            jsonObject = new JSONObject(response);
                            jsonArray = jsonObject.getJSONArray("responseList");
                            JSONObject  c = jsonArray.getJSONObject(0);
                            String status = c.getString("status");
                            if(status.equals("1")){
                                // With no ids, count_reply would never be called, so the dialog is
                                // closed here instead.
                                if(branch_id_array.isEmpty()){
                                    loading.dismiss();
                                    Toast.makeText(context,"Successfully Saved",Toast.LENGTH_SHORT).show();
                                }else {
                                    save_previleges2();
                                }
                            }else {
                                loading.dismiss();
                                Toast.makeText(context,"Error not saved",Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e){
                            // Any parse error, such as a reply without responseList, ends the save
                            // as a failure.
                            loading.dismiss();
                            Toast.makeText(context,"Error not saved",Toast.LENGTH_SHORT).show();
                        }


                    }
                },
                new com.android.volley.Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(context,"Error not saved",Toast.LENGTH_SHORT).show();

                    }
                }){
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();

                // These are the region and user_id of the row bound last.
                params.put("region",region);
                params.put("company_id",company_id);
                params.put("user_id",user_id);

                return  params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);


    }

    /**
     * Posts one branch id. A success, another status, a parse error and a network error each lead
     * to one count_reply call.
     */
    private void save_previleges(final String branch_id,final String save_type) {
        String URL = context.getString(R.string.schednotes)+"add_userprevileges.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            jsonObject = new JSONObject(response);
                            jsonArray = jsonObject.getJSONArray("responseList");
                            JSONObject  c = jsonArray.getJSONObject(0);
                            String status = c.getString("status");
                            if(status.equals("1")){
                                count_reply(true);

                            }else {
                                Toast.makeText(context,"Error not saved", Toast.LENGTH_SHORT).show();
                                count_reply(false);
                            }

                        } catch (Exception e){
                            Toast.makeText(context,"Error not saved", Toast.LENGTH_SHORT).show();
                            count_reply(false);
                        }


                    }
                },
                new com.android.volley.Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try{
                            Toast.makeText(context,"Error not saved", Toast.LENGTH_SHORT).show();
                            count_reply(false);

                        } catch (Exception e){

                        }

                    }
                }){
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();

                // save_previleges2 always passes "2".
                params.put("save_type",save_type);
                params.put("company_id",company_id);
                params.put("user_id",user_id);
                params.put("branch_id",branch_id);

                return  params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Counts one save reply. The dialog closes only when every id has answered; for example, 3 ids
     * need 3 replies. "Successfully Saved" is shown only when none failed, as each failure has
     * already said "Error not saved".
     */
    private void count_reply(boolean saved){
        // Volley delivers replies on the main thread, so two replies never update this count at
        // the same time.
        counter = counter + 1;
        if(!saved){
            failed = true;
        }
        // The count is compared with the set's size when the reply arrives. For example, 3 ids
        // with replies ok, fail, ok leave counter at 3 and failed true, so the dialog closes with
        // no success toast.
        if(counter==branch_id_array.size()){
            loading.dismiss();
            if(!failed){
                Toast.makeText(context,"Successfully Saved", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
