/*
 * Signs a user in. The button checks that both boxes are filled, then login posts the credentials
 * through Retrofit to R.string.schednotes. A reply whose success is "1" is stored by
 * SessionManager before Main replaces this screen. A successful login also fires save_log_login, a
 * Volley post through the AppController queue whose reply is ignored. The progress bar and the
 * disabled button mark the one request in flight, and both are reset on every reply or failure.
 */
package com.quarilia.www.schednotes_v2.Login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quarilia.www.schednotes_v2.AppController;
import com.quarilia.www.schednotes_v2.Main;
import com.quarilia.www.schednotes_v2.R;
import com.quarilia.www.schednotes_v2.Retrofit.RegisterAPI;
import com.quarilia.www.schednotes_v2.SessionManager;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Login extends AppCompatActivity {

    EditText edit_username, edit_password;
    Button btn_login;
    ProgressBar progress_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        edit_username = (EditText) findViewById(R.id.edit_username);
        edit_password = (EditText) findViewById(R.id.edit_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        progress_login = (ProgressBar) findViewById(R.id.progress_login);

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the username is trimmed, so the password is sent exactly as typed, spaces
                // included.
                String username = edit_username.getText().toString().trim();
                String password = edit_password.getText().toString();
                if (username.isEmpty() || password.isEmpty()) {
                    Toast.makeText(Login.this, R.string.login_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                login(username, password);
            }
        });
    }

    /**
     * Called only with non-empty values from the click handler. The button stays disabled until
     * onResponse or onFailure runs, so a second tap cannot start a parallel request.
     */
    public void login(final String username, final String password) {
        progress_login.setVisibility(View.VISIBLE);
        btn_login.setEnabled(false);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.schednotes))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // A new Retrofit instance and service are built on every attempt rather than kept between
        // taps.
        RegisterAPI reg = retrofit.create(RegisterAPI.class);
        // no push service here, so no token
        Call<loginData> call = reg.login(username, password, "");
        call.enqueue(new Callback<loginData>() {
            @Override
            public void onResponse(Call<loginData> call, Response<loginData> response) {
                progress_login.setVisibility(View.GONE);
                btn_login.setEnabled(true);
                // Retrofit leaves the body null for a non-2xx status or an empty reply, and that
                // case gets the same generic error as a network failure instead of a server
                // message.
                loginData data = response.body();
                if (data == null) {
                    Toast.makeText(Login.this, R.string.volley_error, Toast.LENGTH_SHORT).show();
                } else if (!"1".equals(data.getSuccess())) {
                    Toast.makeText(Login.this, data.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // The session must be written before Main starts, because Main's onCreate
                    // checks isLoggedIn and sends a user without a session straight back to Login.
                    new SessionManager(getApplicationContext()).createLoginSession(data.getEmployee_id(),
                            data.getUser_id(), data.getCompany_id(), username, password);
                    save_log_login(data.getUser_id(), data.getCompany_id());
                    startActivity(new Intent(Login.this, Main.class));
                    // Finishing here takes Login off the back stack, so Back from Main does not
                    // return to this form.
                    finish();
                }
            }

            @Override
            public void onFailure(Call<loginData> call, Throwable t) {
                progress_login.setVisibility(View.GONE);
                btn_login.setEnabled(true);
                Toast.makeText(Login.this, R.string.volley_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // the user's activity log: status "1" is a login
    public void save_log_login(final String user_id, final String company_id) {
        // Both listeners are empty, so the outcome of this log post is neither reported nor acted
        // on, and the user goes on to Main regardless.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.schednotes) + "users_logs/save_log_login.php",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                params.put("company_id", company_id);
                params.put("msg", "has logged in");
                params.put("status", "1");
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
