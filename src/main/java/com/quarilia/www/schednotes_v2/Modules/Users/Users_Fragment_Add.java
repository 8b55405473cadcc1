/*
 * A screen that creates a new user login for the company stored in the session. Submit first asks
 * the server whether the company's user limit is reached. Only if it is not are the form fields
 * read and checked: four required fields, then the password against its confirmation. save then
 * posts the new user through Retrofit and clears the form when the reply's status is "success". A
 * tap target toggles whether both password fields show their text.
 */
package com.quarilia.www.schednotes_v2.Modules.Users;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quarilia.www.schednotes_v2.AppController;
import com.quarilia.www.schednotes_v2.R;
import com.quarilia.www.schednotes_v2.Retrofit.Add_Salesman;
import com.quarilia.www.schednotes_v2.Retrofit.RegisterAPI;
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

public class Users_Fragment_Add extends Fragment  {

    SessionManager session;
    String company_id;
    EditText f_name,m_name,l_name,user_,pass_,confirm_pass_;
    boolean check_max;
    JSONArray jsonArray;
    JSONObject jsonObject;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.users_fragment_add, container, false);

        session = new SessionManager(getActivity().getApplicationContext());
        // Read once from the session and sent with both the limit check and the save.
        company_id = session.getUserDetails().get("company_id");

        f_name = (EditText)view.findViewById(R.id.name);
        m_name = (EditText)view.findViewById(R.id.middlename);
        l_name = (EditText)view.findViewById(R.id.lastname);
        user_ = (EditText)view.findViewById(R.id.username);
        pass_ = (EditText)view.findViewById(R.id.pass);
        confirm_pass_ = (EditText)view.findViewById(R.id.confirm_pass);

        final ImageView show_pass = (ImageView)view.findViewById(R.id.show_password);

        LinearLayout btn_show = (LinearLayout)view.findViewById(R.id.btn_show);
        Button submit = (Button)view.findViewById(R.id.submit);
        Button back = (Button)view.findViewById(R.id.back);


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submit starts with a network call; the fields are validated only after the limit
                // check answers.
                check_max_users();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStackImmediate();
            }
        });

        btn_show.setOnClickListener(new View.OnClickListener() {
            // Each listener instance holds this state: 2 means masked, which is the starting
            // state, and 1 means visible. The first tap goes from 2 to 1 and shows the plain text
            // with the violet icon; the next tap masks both fields again.
            int show=2;
            @Override
            public void onClick(View view) {
                if(show==1){
                    show=2;
                    show_pass.setImageResource(R.drawable.ic_remove_eye_black_24dp);
                    // A PasswordTransformationMethod masks the text, and setting null shows it as
                    // typed. Both fields are always switched together.
                    pass_.setTransformationMethod(new PasswordTransformationMethod());
                    confirm_pass_.setTransformationMethod(new PasswordTransformationMethod());
                }else if(show==2){
                    show=1;
                    show_pass.setImageResource(R.drawable.ic_remove_eye_violet_24dp);
                    pass_.setTransformationMethod(null);
                    confirm_pass_.setTransformationMethod(null);
                }
            }
        });

        return view;
    }



    void save(String name, String middlename, String lastname, String username, String password, String company_id){
        // The dialog cannot be cancelled, so it stays up until one of the Retrofit callbacks
        // dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Saving...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // A new Retrofit instance is built on each save. Its base URL comes from the schednotes
        // string, and Retrofit requires that URL to end with "/".
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.schednotes))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RegisterAPI api = retrofit.create(RegisterAPI.class);
        Call<Add_Salesman> call = api.saveSalesman(name,middlename,lastname,username,password,company_id);
        call.enqueue(new Callback<Add_Salesman>() {
            @Override
            public void onResponse(Call<Add_Salesman> call, Response<Add_Salesman> response) {
                // An error status has no body; it is a failed save.
                String msg = response.body() != null ? response.body().getStatus() : null;
                progressDialog.dismiss();
                // The constant comes first so that a null msg falls into the failure branch.
                if("success".equals(msg)){
                    Toast.makeText(getActivity(),"Successfully Saved",Toast.LENGTH_SHORT).show();
                    // All six fields are cleared only after a confirmed save, so on failure the
                    // user can edit and resend.
                    f_name.setText("");
                    m_name.setText("");
                    l_name.setText("");
                    user_.setText("");
                    pass_.setText("");
                    confirm_pass_.setText("");
                }else{
                    Toast.makeText(getActivity(),"Failed to Save",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Add_Salesman> call, Throwable t) {
                try {
                    progressDialog.dismiss();
                    Toast.makeText(getContext(), "Failed to load something went wrong", Toast.LENGTH_SHORT).show();
                }
                catch (Exception e){

                }
            }
        });
    }

    public void check_max_users(){
        // Same endpoint and parameters as the limit check in Users_main.
        String URL=getString(R.string.schednotes)+"users/check_max_users.php";
        StringRequest stringRequest= new StringRequest(Request.Method.POST, URL, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Expects JSON like {"responseList":[{"status":"false"}]} and reads only the first
                // element. "true" means the limit is reached; any other value lets the form go on.
                // A reply that cannot be parsed ends in the catch, with no message and no save.
                try{
                    jsonObject = new JSONObject(response);
                    jsonArray = jsonObject.getJSONArray("responseList");
                    JSONObject jo = jsonArray.getJSONObject(0);

                    if(jo.getString("status").equals("true")){
                        Toast.makeText(getActivity(), "Cannot add max users reached", Toast.LENGTH_SHORT).show();
                    }else{
                        // Read here, after the server answers, so the values checked and saved are
                        // the form's contents at that moment.
                        String getName = f_name.getText().toString();
                        String getMiddlename = m_name.getText().toString();
                        String getLastname = l_name.getText().toString();
                        String getUser = user_.getText().toString();
                        String getPass = pass_.getText().toString();
                        String getConfirmPass = confirm_pass_.getText().toString();

                        // Middle name may be empty. The other four must not be exactly empty, so
                        // text made only of spaces passes this check.
                        if(getUser.equals("") || getPass.equals("") || getConfirmPass.equals("") || getName.equals("")){
                            Toast.makeText(getActivity(),"Please Fill all Fields",Toast.LENGTH_SHORT).show();
                        }else{
                            if(getPass.equals(getConfirmPass)){
                                // The confirmation is passed as the password; it equals getPass at
                                // this point.
                                save(getName,getMiddlename,getLastname,getUser,getConfirmPass,company_id);
                            }else{
                                Toast.makeText(getActivity(),"Password does not match",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }catch (Exception e){

                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                // company_id is the only parameter the limit check sends.
                hashMap.put("company_id", company_id);
                return hashMap;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }


}
