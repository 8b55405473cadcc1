/*
 * Shows each user's name and group in a row and turns a tap into navigation. The row's click
 * listener packs that user's id, name and group into a Bundle. It then replaces the Main
 * activity's container fragment with a Users_privileges fragment carrying that Bundle, and adds
 * the change to the back stack. getItemCount and onBindViewHolder both read the constructor's list
 * directly.
 */
package com.quarilia.www.schednotes_v2.Modules.Users;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.quarilia.www.schednotes_v2.Main;
import com.quarilia.www.schednotes_v2.Modules.Users.Users_previliges.Users_privileges;
import com.quarilia.www.schednotes_v2.R;

import java.util.ArrayList;

/**
 * Lists the company's users. Tapping a row opens that user's privileges.
 */
public class Users_adapter extends RecyclerView.Adapter<Users_adapter.UsersViewHolder> {

    /**
     * Held by reference, so rows show its contents at bind time.
     */
    private ArrayList<Users_model> dataList;
    private Context context;

    public Users_adapter(Context context, ArrayList<Users_model> dataList) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public UsersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context. The stored context is used only for the fragment
        // transaction.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.users_row, parent, false);
        return new UsersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UsersViewHolder holder, int position) {
        // Read once at bind time and captured as finals, so a tap sends the values of the record
        // that was at this position when the row was bound.
        final String user_id = dataList.get(position).getUser_id();
        final String name = dataList.get(position).getName();
        final String group = dataList.get(position).getGroup();

        holder.users_name.setText(name);
        holder.users_group.setText(group);

        // Holders are reused for other positions, so a fresh listener is set on every bind,
        // replacing the one from the row's earlier position.
        holder.users_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", user_id);
                bundle.putString("name", name);
                bundle.putString("group", group);

                // The cast requires the constructor's context to be the Main activity.
                FragmentTransaction fragmentTransaction = ((Main) context).getSupportFragmentManager().beginTransaction();
                Users_privileges users_privileges = new Users_privileges();
                users_privileges.setArguments(bundle);
                // replace removes whatever fragment is in R.id.container and shows the privileges
                // screen in its place.
                fragmentTransaction.replace(R.id.container, users_privileges);
                // The back stack entry has no name and lets Back undo the replace, returning to
                // the user list.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class UsersViewHolder extends RecyclerView.ViewHolder {

        TextView users_name, users_group;
        LinearLayout users_row;

        UsersViewHolder(View itemView) {
            super(itemView);
            users_row = (LinearLayout) itemView.findViewById(R.id.users_row);
            users_name = (TextView) itemView.findViewById(R.id.users_name);
            users_group = (TextView) itemView.findViewById(R.id.users_group);
        }
    }
}
