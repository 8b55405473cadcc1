/*
 * Shows a dialog that loads a list of users from the server for the salesman id passed in its
 * arguments, and shows them in a two-column grid of Dialog_adapter rows. onCreateView reads the
 * logged-in account's employee and company ids from SessionManager, binds the views, hides the
 * details layout and only then calls get_users, so those fields are set before the request is
 * built. get_users enqueues a Retrofit call whose reply swaps the progress bar for the details
 * layout, while a failed call only shows a toast. The OK text closes the dialog.
 */
package com.quarilia.www.schednotes_v2.Modules.Users.Users_previliges.Dialog_Fragment_previleges;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarilia.www.schednotes_v2.Modules.Users.Users_RegisterAPI;
import com.quarilia.www.schednotes_v2.R;
import com.quarilia.www.schednotes_v2.SessionManager;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DialogFragment_previleges extends DialogFragment{

    private RecyclerView recyclerView;
    private Dialog_adapter adapter;
    SessionManager session;
    /**
     * employee_id and company_id come from the session and salesman_id from the fragment
     * arguments; get_users sends these three.
     */
    String employee_id,company_id,user_id,salesman_id;
    ProgressBar pb_dialog;
    LinearLayout details;
    TextView tv_ok;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.users_previleges_fragment_dialog, container, false);

        session = new SessionManager(getActivity().getApplicationContext());
        HashMap<String, String> user_account = session.getUserDetails();
        employee_id = user_account.get("employee_id");
        user_id = user_account.get("user_id");
        company_id = user_account.get("company_id");
        recyclerView = (RecyclerView)view.findViewById(R.id.rv_itinerary);

        tv_ok = (TextView)view.findViewById(R.id.tv_ok);
        pb_dialog = (ProgressBar)view.findViewById(R.id.pb_dialog);
        details = (LinearLayout) view.findViewById(R.id.details);
        // Stays hidden until the list has loaded, while pb_dialog shows progress.
        details.setVisibility(View.GONE);

        // The caller must set arguments holding a "user_id" key; with no arguments set,
        // getArguments() returns null and this line throws.
        salesman_id = getArguments().getString("user_id");

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment_previleges.this.dismiss();
            }
        });

        get_users();

        return view;
    }

    public void get_users(){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.schednotes))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Users_RegisterAPI reg = retrofit.create(Users_RegisterAPI.class);
        // Parameters go in the order employee, company, salesman.
        Call<Dialog_list> call = reg.get_itenerary_users(employee_id,company_id,salesman_id);
        call.enqueue(new Callback<Dialog_list>() {
            @Override
            public void onResponse(Call<Dialog_list> call, Response<Dialog_list> response) {
                // Retrofit on Android runs this callback on the main thread, so views can be
                // changed here. A null body or any other exception is caught and leaves the
                // progress bar showing with the details hidden.
                try {
                    adapter = new Dialog_adapter(getContext(), response.body().getuser());
                    // Two columns per grid row.
                    RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(adapter);
                    pb_dialog.setVisibility(View.GONE);
                    details.setVisibility(View.VISIBLE);

                }catch (Exception e){

                }
            }

            @Override
            public void onFailure(Call<Dialog_list> call, Throwable t) {
                try {
                    Toast.makeText(getContext(),"Failed to load something went wrong",Toast.LENGTH_SHORT).show();

                } catch (Exception e){

                }

            }
        });
    }
}
