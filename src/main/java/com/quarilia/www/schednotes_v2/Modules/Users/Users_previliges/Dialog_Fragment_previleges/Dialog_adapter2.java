/*
 * Shows a list of user rows in a RecyclerView, each labelled with the user's name and salesman id
 * and carrying a checkbox. onCreateViewHolder inflates a row and copies the logged-in account's
 * employee, company and user ids from the session into fields. onBindViewHolder then fills that
 * row from the Dialog_model at the same position and hides the row's progress bar.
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

import androidx.recyclerview.widget.RecyclerView;

import com.quarilia.www.schednotes_v2.R;
import com.quarilia.www.schednotes_v2.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Dialog_adapter2 extends RecyclerView.Adapter<Dialog_adapter2.UsersViewHolder> {

    /**
     * The caller's list is kept as given, and positions from onBindViewHolder index straight into
     * it. getItemCount calls size on it, so a null list fails on the first layout.
     */
    private ArrayList<Dialog_model> dataList;
    SessionManager session;
    JSONObject jsonObject;
    JSONArray jsonArray;
    String employee_id2,branch_id2,province,company_id,user_id;
    private Context context;
    public Dialog_adapter2(Context context, ArrayList<Dialog_model> dataList){
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public UsersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.users_itenerary_dialog_card_row, parent, false);



        // The session values are read again for every new row view, not once per adapter, and each
        // read overwrites the same fields.
        session = new SessionManager(context.getApplicationContext());
        HashMap<String, String> user_account = session.getUserDetails();
        employee_id2 = user_account.get("employee_id");
        company_id = user_account.get("company_id");
        user_id = user_account.get("user_id");


        return new UsersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UsersViewHolder holder, final int position) {

        String name = dataList.get(position).getName();
        final String user_id = dataList.get(position).getUser_id();
        String salesman_id = dataList.get(position).getSalesman_id();
        // The label joins the name, the literal text and the salesman id; for example, name
        // "Admin" and id "12" show as "Admin check? 12".
        holder.tv_farmname.setText(name + "check? " + salesman_id);

        // Each bound row starts with its progress bar hidden, including rows reused from earlier
        // positions.
        holder.pb_dialog.setVisibility(View.GONE);

        holder.checkbox_users.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });



    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    // Subclass of RecyclerView.ViewHolder
    // to cache the views from our layout
    class UsersViewHolder extends RecyclerView.ViewHolder {

        TextView tv_farmname;
        CheckBox checkbox_users;
        Button btn_users;
        ProgressBar pb_dialog;


        // UsersViewHolder Constructor
        UsersViewHolder(View itemView) {
            super(itemView);

            // These ids must exist in users_itenerary_dialog_card_row, or the fields stay null and
            // binding throws.
            tv_farmname = itemView.findViewById(R.id.tv_farmname);
            checkbox_users = itemView.findViewById(R.id.checkbox_users);
            pb_dialog = itemView.findViewById(R.id.pb_dialog);
        }
    }
}
