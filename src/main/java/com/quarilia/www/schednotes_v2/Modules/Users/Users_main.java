/*
 * Lists the company's users and shows how many exist against the allowed maximum. onCreateView
 * reads ids from the session, then starts two independent requests: a Volley limit check that
 * fills the title and may hide the add card, and a Retrofit call that fills the RecyclerView. The
 * add card replaces this fragment with Users_Fragment_Add on the back stack. Returning to this
 * screen rebuilds the view, which sends both requests again.
 */
package com.quarilia.www.schednotes_v2.Modules.Users;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quarilia.www.schednotes_v2.AppController;
import com.quarilia.www.schednotes_v2.R;
import com.quarilia.www.schednotes_v2.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Users_main extends Fragment {
    SessionManager session;
    /**
     * The two counts are kept as the strings the server sent and are used only to build the title.
     */
    String employee_id,company_id,user_id,max_no_users,current_no_users;
    TextView users_tittle;
    private Users_adapter adapter;
    private RecyclerView recyclerView;
    JSONObject jsonObject;
    JSONArray jsonArray;
    static ProgressDialog progressDialog;
    LinearLayout Users_linearprogress;
    ProgressBar user_progress_1;
    Button cancel_customer;
    TextView add_customer;
    CardView add_customer2, add_users;



    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.users_main_fragment, container, false);

        session = new SessionManager(getActivity().getApplicationContext());
        HashMap<String, String> user_account = session.getUserDetails();
        employee_id = user_account.get("employee_id");
        user_id = user_account.get("user_id");
        company_id = user_account.get("company_id");

        add_users = view.findViewById(R.id.add_users);
        add_users.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // replace plus addToBackStack lets the add screen's back button pop back here, and
                // the view is rebuilt when it does.
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                Users_Fragment_Add myfrag = new Users_Fragment_Add();
                fragmentTransaction.replace(R.id.container, myfrag);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        users_tittle = view.findViewById(R.id.users_tittle);
        // Calling this before the later findViewById calls is harmless, because Volley delivers
        // the response on the main thread after onCreateView has returned.
        check_max_users();

        getActivity().setTitle("Users");

        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerview_users);
        Users_linearprogress =(LinearLayout)view.findViewById(R.id.Users_linearprogress);
        user_progress_1 = view.findViewById(R.id.user_progress_1);
        // Stays hidden until get_users receives a response.
        Users_linearprogress.setVisibility(View.GONE);

        get_users();

        return view;
    }

    public void get_users(){
        // A new Retrofit instance is built on each call. The schednotes base URL must end with
        // "/".
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.schednotes))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Users_RegisterAPI reg = retrofit.create(Users_RegisterAPI.class);
        Call<Users_list> call = reg.get_users(employee_id,company_id);
        call.enqueue(new Callback<Users_list>() {
            @Override
            public void onResponse(Call<Users_list> call, Response<Users_list> response) {
                try{
                    // These two visibility changes run before the body is read. So an error reply
                    // without a body still swaps them, and the exception that follows is caught,
                    // leaving the list without an adapter.
                    Users_linearprogress.setVisibility(View.VISIBLE);
                    user_progress_1.setVisibility(View.GONE);

                    // Each successful load creates a new adapter over the parsed list and attaches
                    // it together with a new layout manager.
                    adapter = new Users_adapter(getContext(),response.body().getUserList());
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setAdapter(adapter);
                }catch (Exception e){

                }
            }

            @Override
            public void onFailure(Call<Users_list> call, Throwable t) {try{
                Toast.makeText(getContext(), "Failed to load something went wrong", Toast.LENGTH_SHORT).show();
            }catch (Exception e){}
            }
        });
    }

    public void check_max_users(){
        String URL=getString(R.string.schednotes)+"users/check_max_users.php";
        StringRequest stringRequest= new StringRequest(Request.Method.POST, URL, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    jsonObject = new JSONObject(response);
                    jsonArray = jsonObject.getJSONArray("responseList");
                    // Only the first element of "responseList" is read, and it must carry status,
                    // max_no_users and current_no_users.
                    JSONObject jo = jsonArray.getJSONObject(0);
                    String status = jo.getString("status");

                    max_no_users = jo.getString("max_no_users");
                    current_no_users = jo.getString("current_no_users");

                    // "true" hides the add card. Nothing in this class shows it again; only a
                    // rebuilt view brings back the layout's default.
                    if(status.equals("true")){
                        add_users.setVisibility(View.GONE);
                    }
                    // With current "3" and max "5" the title becomes "USERS 3 / 5". If parsing
                    // fails, the title keeps its layout text.
                    users_tittle.setText("USERS "+current_no_users +" / "+max_no_users);
                }catch (Exception e){ }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("company_id", company_id);
                return hashMap;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }


}
