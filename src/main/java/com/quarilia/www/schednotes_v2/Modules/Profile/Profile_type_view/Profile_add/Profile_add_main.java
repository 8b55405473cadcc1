/*
 * A dialog that adds one person record under a company and a person type, both taken from its
 * arguments bundle. The save button checks name, birthday and contact in that order and shows a
 * toast for the first empty one; only when all three pass does saveProfile run. saveProfile hides
 * the buttons and sends a form POST through the app-wide Volley queue. A plain-text "success"
 * reply makes the target fragment refresh and clears the form so another entry can be typed. The
 * birthday field is filled from a date picker that calls back into onDateSelected.
 */
package com.quarilia.www.schednotes_v2.Modules.Profile.Profile_type_view.Profile_add;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quarilia.www.schednotes_v2.AppController;
import com.quarilia.www.schednotes_v2.DateTimePicker.DatePickerFragment;
import com.quarilia.www.schednotes_v2.DateTimePicker.DatePickerSelectionInterface;
import com.quarilia.www.schednotes_v2.Modules.Profile.refreshProfile;
import com.quarilia.www.schednotes_v2.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Implementing DatePickerSelectionInterface lets DatePickerFragment hand the chosen date back to
 * this dialog through onDateSelected.
 */
public class Profile_add_main extends DialogFragment implements DatePickerSelectionInterface {

    EditText edtText_birthday,edtText_contact,edtText_name;
    LinearLayout layout_buttons;
    ProgressBar progressBar3;
    /**
     * Both come from the arguments bundle and are sent unchanged, as company_id and person_type.
     */
    String company_id,select_id;
    /**
     * Set from getTargetFragment(), so the caller must set a target fragment that implements
     * refreshProfile, or the cast throws.
     */
    refreshProfile refreshCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_add_main, container, false);
        // getArguments() must return a bundle, so the caller has to pass one with these keys.
        company_id = getArguments().getString("company_id");
        select_id = getArguments().getString("select_id");

        refreshCallback =(refreshProfile) getTargetFragment();
        edtText_birthday = view.findViewById(R.id.edtText_birthday);
        edtText_contact = view.findViewById(R.id.edtText_contact);
        edtText_name = view.findViewById(R.id.edtText_name);
        layout_buttons = view.findViewById(R.id.layout_buttons);
        progressBar3 = view.findViewById(R.id.progressBar3);
        final Button btn_save = view.findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Spaces are removed before the test, so a name of "   " is rejected. Birthday and
                // contact are only checked for being exactly empty, so a space there passes.
                if(edtText_name.getText().toString().replace(" ","").equals("")) {
                    Toast.makeText(getActivity(), "Please enter name", Toast.LENGTH_SHORT).show();
                } else if(edtText_birthday.getText().toString().equals("")){
                    Toast.makeText(getActivity(), "Please enter birthday", Toast.LENGTH_SHORT).show();
                } else if(edtText_contact.getText().toString().equals("")){
                    Toast.makeText(getActivity(), "Please enter contact number", Toast.LENGTH_SHORT).show();
                } else {
                    saveProfile(btn_save);
                }
            }
        });

        // TYPE_NULL stops the soft keyboard from opening, so the date is entered through the
        // picker opened on click.
        edtText_birthday.setInputType(InputType.TYPE_NULL);
        edtText_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDatePicker();
            }
        });

        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        return view;
    }

    public void openDatePicker(){
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        Calendar calendar = Calendar.getInstance();
        Bundle bundle = new Bundle();
        // Passes today's date as the picker's start. MONTH comes from Calendar and is zero-based,
        // so March is sent as 2.
        bundle.putInt("year", calendar.get(Calendar.YEAR));
        bundle.putInt("month", calendar.get(Calendar.MONTH));
        bundle.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));
        datePickerFragment.setArguments(bundle);
        // With the delegate set to this dialog, the picked date arrives in onDateSelected, which
        // writes the string into the birthday field unchanged.
        datePickerFragment.delegate = this;
        // With setCancelable(false), the back key and taps outside do not close the picker.
        datePickerFragment.setCancelable(false);
        datePickerFragment.show(getFragmentManager(),"datePicker");
    }

    @Override
    public void onDateSelected(String date) {
        edtText_birthday.setText(date);
    }

    void saveProfile(final Button button){
        // Until one of the two listeners below restores them, the save button stays disabled and
        // the button row stays hidden, so a second submit cannot start.
        button.setEnabled(false);
        progressBar3.setVisibility(View.VISIBLE);
        layout_buttons.setVisibility(View.GONE);
        String URL = getString(R.string.schednotes) + "profile_type/add_profile.php";
        StringRequest stringRequest= new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    button.setEnabled(true);
                    progressBar3.setVisibility(View.GONE);
                    layout_buttons.setVisibility(View.VISIBLE);
                    // The server answers in plain text. Exact "success" and "duplicate" are
                    // handled; any other text is shown as the toast message as it arrives.
                    if(response.equals("success")){
                        Toast.makeText(getActivity(), "Successfully saved", Toast.LENGTH_LONG).show();
                        // The caller's list is refreshed first, and then the fields are cleared
                        // while the dialog stays open.
                        refreshCallback.refresh();
                        edtText_name.setText("");
                        edtText_contact.setText("");
                        edtText_birthday.setText("");
                    } else if(response.equals("duplicate")){
                        // In this branch the fields are not cleared, so the toast can name the
                        // entry that clashed.
                        Toast.makeText(getActivity(), "Duplicate "+edtText_name.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), response , Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try{
                    button.setEnabled(true);
                    progressBar3.setVisibility(View.GONE);
                    layout_buttons.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), "Failed to add, please try again.", Toast.LENGTH_SHORT).show();
                }catch (Exception e){

                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("company_id", company_id);
                hashMap.put("birthday", edtText_birthday.getText().toString());
                hashMap.put("person_name", edtText_name.getText().toString());
                hashMap.put("contact_num", edtText_contact.getText().toString());
                hashMap.put("person_type", select_id);
                return hashMap;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
        AppController.getInstance().setVolleyDuration(stringRequest);
    }

}
