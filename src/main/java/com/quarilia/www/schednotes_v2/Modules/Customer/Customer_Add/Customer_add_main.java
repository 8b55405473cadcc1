/*
 * Runs a form that adds a new customer or edits a saved one, exchanging data with the server
 * through Volley POST requests. With no arguments, onCreateView sets up an add form and loads only
 * the branch list. With a customer_id, it sets up an edit form and requests categories, profiles,
 * privileges and the customer details, whose reply fills the form and then loads the branches.
 * Dialogs, the category adapter and the nested date picker report back through the callback
 * methods and through static fields. A successful save reattaches the fragment with the
 * customer_id, so it reloads in edit mode.
 */
package com.quarilia.www.schednotes_v2.Modules.Customer.Customer_Add;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.quarilia.www.schednotes_v2.AppController;
import com.quarilia.www.schednotes_v2.Constants;
import com.quarilia.www.schednotes_v2.Modules.Customer.Customer_Add.Category_select.Category_dialog_select_main;
import com.quarilia.www.schednotes_v2.Modules.Customer.Customer_Add.Category_select.Category_dialog_select_model;
import com.quarilia.www.schednotes_v2.Modules.Customer.Customer_Add.Category_select.categoryCallback;
import com.quarilia.www.schednotes_v2.Modules.Customer.Customer_Add.Multi_Spinner.MultiSpinner;
import com.quarilia.www.schednotes_v2.Modules.Customer.Customer_Add.Profile_select.Profile_dialog_select_main;
import com.quarilia.www.schednotes_v2.Modules.Customer.Customer_Add.Profile_select.Profile_dialog_select_model;
import com.quarilia.www.schednotes_v2.Modules.Customer.Customer_Add.Profile_select.dialog_callback;
import com.quarilia.www.schednotes_v2.Modules.Customer.Customer_view_location.Category_Type_Location.Customer_category_location_main;
import com.quarilia.www.schednotes_v2.Modules.Profile.refreshProfile;
import com.quarilia.www.schednotes_v2.R;
import com.quarilia.www.schednotes_v2.SessionManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the target of several callbacks. dialogCallback and category_callback receive the
 * picks from the profile and category dialogs, which are opened with setTargetFragment.
 * inputCallback receives population edits from Customer_add_category_adapter, which is given this
 * fragment. refresh reloads the profile list. onCheckedChanged handles the two call-day radio
 * buttons registered with this fragment in onCreateView.
 */
public class Customer_add_main extends Fragment implements MultiSpinner.MultiSpinnerListener,CompoundButton.OnCheckedChangeListener,dialog_callback,categoryCallback,adapterCallback,refreshProfile{



            //PREFERENCES
            String employee_id,user_id,session_company_id;


            /**
             * Inflated view that every findViewById in onCreateView searches; it is replaced each
             * time the view is created.
             */
            View rootView;
            private BroadcastReceiver broadcastrec_farmtype;
            /**
             * Call-day spinners. myspinner_callday_1 picks the single weekday, while
             * myspinner_selection_2_first and myspinner_selection_2_callday pick the ordinal and
             * the weekday for the second mode. Only the spinners of the chosen mode are enabled.
             */
            Spinner myspinner_callday_1,myspinner_selection_2_first,myspinner_selection_2_callday;
            /**
             * Static, so each new view overwrites these references. The details reply relabels the
             * buttons through them, and saveCustomer disables and re-enables the submit button
             * through them.
             */
            static Button cancel_customer,btn_submit;
            String customername,contact_num,contact_person,office_add,farm_add,farmname,pass_farmname,farm_visit,branch_ids;
            /**
             * customer_id stays "0" in add mode until a save returns the new id, and comes from
             * the arguments in edit mode; it is sent with the lock, category, profile, details and
             * save requests. The three location strings are never edited on this screen: they stay
             * "" in add mode, are filled from the details reply in edit mode, and are posted back
             * unchanged. location_status is set to "1" for a new customer and otherwise follows
             * the server value.
             */
            String customer_id = "0",farmlat_longlocation = "",officelat_longlocation = "",feedmilllat_longlocation = "",
                    visit_date_adjustment = "",visit_counter = "",location_status = "0";
            /**
             * 1 for an add, 0 for an edit. Submit uses it to skip or show the confirmation dialog,
             * and saveCustomer uses it to decide which reply counts as success.
             */
            int page;
            int check = 0;
            List<String> farmtype_arraylist;
            /**
             * Item lists behind the three call-day spinners. They are new and empty on each
             * onCreateView and filled once per view: with the default order in add mode, or by the
             * details reply, which puts the saved value first.
             */
            List<String> selection_1_callday;
            List<String> selection_2_first;
            List<String> selection_2_callday;
            /**
             * These static strings outlive a single fragment instance, and the nested date picker
             * shares them. birthday and visit_or_callday_status are reset in onCreateView.
             */
            static String visit_or_callday_status = "";
            /**
             * Holds the day last shown as selected in the single-day spinner; saveCustomer copies
             * it into save_callday when the first radio button is chosen. A spinner reports
             * position 0 once its adapter is set, so this starts as the first list item.
             */
            static String callday_select_1 = "";
            /**
             * Set to dateBirth just before the picker opens; onDateSet writes the date only when
             * it still equals dateBirth.
             */
            static String dateSelected;
            /**
             * Date text posted as the owner birthday. It is "" when none is known, the loaded date
             * in edit mode, or the picker's text such as "1990-3-5".
             */
            static String birthday = "";
            /**
             * Key compared with dateSelected to tell the picker which field it is filling.
             */
            static String dateBirth = "Owner_birth";
            static String birthSecretary = "";
            static String birthPurchase = "";
            static String birthVet = "";
            static String birthNotritionist = "";
            String btn_birthday;
            /**
             * Opens the location screen. It is hidden in add mode and, in edit mode, enabled only
             * while the location is unlocked.
             */
            CardView btn_getlocation;
            /**
             * Static so the nested DatePickerFragment2, which holds no reference to this fragment,
             * can write the chosen date into owner_birth.
             */
            static TextInputEditText incustomer_name,incontact_person,incontact_number,owner_birth,inoffice_add,infarm_add,infarm_name;
            /**
             * Visit interval input. It is enabled only while the visit box is ticked, and it is
             * reset to "0" when that box is cleared or call days are chosen.
             */
            EditText invisit_farm;
            ImageView lock_img;
            Spinner spinner_branch;
            LinearLayout layout_callday, layout_visit,layout_profile,layout_profile_type,tap_lock;
            /**
             * Holds the form fields; in edit mode it stays hidden until the details reply arrives.
             */
            ScrollView layout_content;
            /**
             * Two mutually exclusive schedule options. Ticking one unticks the other, and each
             * sets visit_or_callday_status: "1" for visit, "2" for call day, "" for neither.
             */
            CheckBox chck_visit,chck_callday;
            CardView layout_loc;
            ProgressBar loading_location,progress_addcustomer,loading_profile;
            ProgressBar loading_lock;
            /**
             * Call-day mode buttons: rb_1 selects one weekday, and rb_2 selects an ordinal plus a
             * weekday. They are clickable only while the call-day box is ticked, and
             * onCheckedChanged keeps at most one of them checked.
             */
            RadioButton rb_1,rb_2;
            static ProgressDialog progress_getlocation,progress_savecustomer;
            TextView lock_text;
            static ProgressDialog progressDialog;
            RecyclerView recycler_farmtype,recycler_profile;
            ArrayAdapter<String> adapter;
            /**
             * list_branches and list_branchid are parallel. The spinner shows list_branches, and
             * its selected position indexes list_branchid. Index 0 holds either the placeholder
             * with id "0" (add mode) or the customer's saved branch (edit mode).
             */
            List<String> list_branch,list_branches,list_branchid,list_employee_id;
            /**
             * Selected branch id; "0" means nothing is chosen, and submit refuses it.
             */
            String location_branch = "0";
            RelativeLayout lock_layout;
            /**
             * Call-day mode: 0 is none, 1 is a single weekday (rb_1), 2 is an ordinal plus a
             * weekday (rb_2). saveCustomer reads it to decide which value to send.
             */
            int check_radio = 0;
            /**
             * The category and profile sections are made visible only in edit mode, where their
             * lists are loaded.
             */
            LinearLayout layout_category,layout_category_type;
            TextView txt_category_type,txt_profile;
            /**
             * Categories and profiles ticked for this customer. Each is rebuilt from the server
             * reply in edit mode or from a dialog's result, shown in its RecyclerView, and
             * serialized with Gson on save. In add mode neither loader runs, so they stay null
             * unless a dialog callback sets them.
             */
            ArrayList<Category_dialog_select_model> category_selected;
            ArrayList<Profile_dialog_select_model> profile_selected;
            ProgressBar loading_category_type;
            /**
             * Pieces of the call-day value. callday_1st_select_2 and callday_select_2 mirror the
             * ordinal and weekday spinners, and saveCustomer joins them into call_day_frequency,
             * for example "3rd,Tuesday". save_callday carries the single weekday. Whichever mode
             * is not in use is sent as "" or "0".
             */
            String callday_1st_select_2 = "",callday_select_2 = "",save_callday = "",call_day_frequency = "0";


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.customer_add_main, container, false);

        //PREFERENCES            
        SessionManager session = new SessionManager(getActivity().getApplicationContext());            
        // The session supplies the ids sent with every request; they are read again on each view
        // creation.
        HashMap<String, String> user_account = session.getUserDetails();            
        employee_id = user_account.get("employee_id");            
        session_company_id = user_account.get("company_id");            
        user_id = user_account.get("user_id");


        // Reset because these statics survive from an earlier form. Without this, a birthday or
        // schedule left from the previous customer could be posted with this one.
        check = 0;
        birthday = "";
        visit_or_callday_status = "";

        // INITIALIZATION
        list_branchid = new ArrayList<>();            
        list_branches= new ArrayList<>();            
        farmtype_arraylist = new ArrayList<>();            
        list_branch= new ArrayList<>();            
        list_employee_id= new ArrayList<>();
        selection_1_callday = new ArrayList<>();
        selection_2_first = new ArrayList<>();         
        selection_2_callday = new ArrayList<>();


        //LOCATION ANG HANAP            
        layout_callday = (LinearLayout) rootView.findViewById(R.id.layout_callday);            
        layout_visit = (LinearLayout) rootView.findViewById(R.id.layout_visit);            
        chck_visit = (CheckBox) rootView.findViewById(R.id.chck_visit);                
        chck_callday = (CheckBox) rootView.findViewById(R.id.chck_callday);            
        layout_loc = (CardView) rootView.findViewById(R.id.layout_loc);           
        loading_location = (ProgressBar) rootView.findViewById(R.id.loading_location);  


        //PROFILE AND CATEGORY
        layout_profile = (LinearLayout) rootView.findViewById(R.id.layout_profile);
        layout_category = (LinearLayout) rootView.findViewById(R.id.layout_category);
        txt_category_type = (TextView) rootView.findViewById(R.id.txt_category_type);
        layout_category_type = (LinearLayout) rootView.findViewById(R.id.layout_category_type);
        loading_category_type = (ProgressBar) rootView.findViewById(R.id.loading_category_type); //loading animation while categories are fetched
        loading_profile = (ProgressBar) rootView.findViewById(R.id.loading_profile);
        recycler_farmtype = (RecyclerView) rootView.findViewById(R.id.recycler_farmtype);
        recycler_farmtype.addItemDecoration(new DividerItemDecoration(recycler_farmtype.getContext(), DividerItemDecoration.VERTICAL));
        recycler_profile = (RecyclerView) rootView.findViewById(R.id.recycler_profile);
        recycler_profile.addItemDecoration(new DividerItemDecoration(recycler_profile.getContext(), DividerItemDecoration.VERTICAL));
        layout_profile_type = (LinearLayout) rootView.findViewById(R.id.layout_profile_type);


        //LOCK CARD ANG HANAP
        lock_layout = (RelativeLayout) rootView.findViewById(R.id.lock_layout);


        //MAIN LOADING CIRCLE ANG HANAP            
        progress_addcustomer = (ProgressBar) rootView.findViewById(R.id.progress_addcustomer);
        layout_content = (ScrollView) rootView.findViewById(R.id.layout_content);          


        //LOCATION LOADING HANAP
        progress_getlocation = new ProgressDialog(getActivity(),R.style.MyAlertDialogStyle);
        progress_getlocation.setMessage("Getting location...");
        progress_getlocation.setCancelable(false);


        //SAVING CUSTOMER DETAILS PROGRESS
        progress_savecustomer = new ProgressDialog(getActivity(),R.style.MyAlertDialogStyle);
        progress_savecustomer.setMessage("Saving Customer details...");
        progress_savecustomer.setCancelable(false);

        //Customer details hanap
        cancel_customer = (Button) rootView.findViewById(R.id.btn_cancel);
        btn_submit = (Button) rootView.findViewById(R.id.btn_submit);
        btn_getlocation = (CardView) rootView.findViewById(R.id.btn_getlocation);
        invisit_farm= (EditText) rootView.findViewById(R.id.invisit_farm);
        infarm_name = (TextInputEditText) rootView.findViewById(R.id.infarm_name);
        incustomer_name = (TextInputEditText) rootView.findViewById(R.id.incustomer_name);
        incontact_number = (TextInputEditText) rootView.findViewById(R.id.incontact_num);
        incontact_person = (TextInputEditText) rootView.findViewById(R.id.incontact_person);
        owner_birth = (TextInputEditText) rootView.findViewById(R.id.owner_birth);
        inoffice_add = (TextInputEditText) rootView.findViewById(R.id.inoffice_add);
        infarm_add = (TextInputEditText) rootView.findViewById(R.id.infarm_add);
        spinner_branch = (Spinner) rootView.findViewById(R.id.myspinner_branch);
        myspinner_callday_1= (Spinner) rootView.findViewById(R.id.myspinner_callday);
        myspinner_selection_2_first= (Spinner) rootView.findViewById(R.id.myspinner_callday2);
        myspinner_selection_2_callday = (Spinner) rootView.findViewById(R.id.myspinner_callday3);
        loading_lock = (ProgressBar) rootView.findViewById(R.id.loading_lock);
        lock_img= (ImageView) rootView.findViewById(R.id.lock_img);
        lock_text= (TextView) rootView.findViewById(R.id.lock_text);
        tap_lock = (LinearLayout) rootView.findViewById(R.id.tap_layout);
        txt_profile = (TextView) rootView.findViewById(R.id.txt_profile);
        rb_2 = (RadioButton) rootView.findViewById(R.id.rb_2);
        // Both radio buttons report to onCheckedChanged, including when the details reply checks
        // one in code.
        rb_2.setOnCheckedChangeListener(this);
        rb_1 = (RadioButton) rootView.findViewById(R.id.rb_1);
        rb_1.setOnCheckedChangeListener(this);

        //DISABLE CALLDAY SPINNERS
        myspinner_callday_1.setEnabled(false);
        myspinner_selection_2_first.setEnabled(false);
        myspinner_selection_2_callday.setEnabled(false);

        invisit_farm.setRawInputType(Configuration.KEYBOARD_12KEY);


        // position indexes list_branchid, so that list must match list_branches in length and
        // order. In add mode, position 0 gives "0".
        spinner_branch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String item = parent.getItemAtPosition(position).toString();
                    location_branch = list_branchid.get(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });    

        // The three call-day listeners only record the text shown. What is sent is decided later,
        // when saveCustomer reads the value of the current mode.
        myspinner_callday_1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                callday_select_1 = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        myspinner_selection_2_first.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    callday_1st_select_2 = parent.getItemAtPosition(position).toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        myspinner_selection_2_callday.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    callday_select_2 = parent.getItemAtPosition(position).toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        //LOCK OR UNLOCK CODE
        tap_lock.setOnClickListener(new View.OnClickListener() {
            // Asks the server for the opposite of location_status: "0" sends "1", and anything
            // else sends "0". The toggle is hidden and a spinner is shown until setCustomerLock's
            // reply or error brings the toggle back, so a second tap cannot start while one
            // request runs.
            public void onClick(View v) {
                if(location_status.equals("0")){
                    setCustomerLock("1");
                    loading_lock.setVisibility(View.VISIBLE);
                    tap_lock.setVisibility(View.GONE);
                }else{
                    setCustomerLock("0");
                    loading_lock.setVisibility(View.VISIBLE);
                    tap_lock.setVisibility(View.GONE);
                }
            }
        });

        //CANCEL DETAILS ADD
        cancel_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops this form off the back stack at once, discarding unsaved input.
                getFragmentManager().popBackStackImmediate();
            }
        });
        //BIRTHDAY PICKER ANG UNA
        owner_birth.setInputType(InputType.TYPE_NULL);
        // TYPE_NULL keeps the keyboard away, so the birthday can come only from the picker.
        owner_birth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateSelected = dateBirth;
                DialogFragment newFragment = new DatePickerFragment2();
                newFragment.show(getFragmentManager(), "datePicker");
            }
        });


        // ADD CUSTOMER SUBMIT CODE
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and stop at the first failure. Spaces are removed
                // first, so a name of only spaces counts as empty, and either a farm name or an
                // owner name is enough. A ticked visit box needs an interval that is not blank and
                // not the text "0". A ticked call-day box needs one radio button chosen.
                if(infarm_name.getText().toString().replace(" ","").equals("") && incustomer_name.getText().toString().replace(" ","").equals("")){
                    Toast.makeText(getActivity(),"Please enter farm or owner name",Toast.LENGTH_SHORT).show();
                }
                else if(location_branch.equals("0")){
                    Toast.makeText(getActivity(),"Please select location",Toast.LENGTH_SHORT).show();
                }
                else if(chck_visit.isChecked() && (invisit_farm.getText().toString().replace(" ","").equals("") || invisit_farm.getText().toString().equals("0"))){
                    Toast.makeText(getActivity(),"Please enter Visit interval",Toast.LENGTH_SHORT).show();                    
                }
                else if(chck_callday.isChecked() && !rb_1.isChecked() && !rb_2.isChecked()) {
                    Toast.makeText(getActivity(), "Please select callday", Toast.LENGTH_SHORT).show();
                }
                else{
                    // A new customer is saved at once. An edit first asks for confirmation, where
                    // the button labelled Ok runs the save and CANCEL only closes the dialog.
                    if(page == 1){
                        saveCustomer(page);
                    }else{
                        farmname = String.valueOf(infarm_name.getText());
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Are you sure to update "+farmname+" details?")
                                .setCancelable(false)
                                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        saveCustomer(page);
                                    }
                                })
                                .setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            }
        });


        // CATEGORY DIALOG SELECTION CODE
        txt_category_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog gets the company id and this fragment as its target, which is how
                // category_callback is reached. Any fragment already under the tag "dialog_type"
                // is removed in the same transaction, so only one picker is open.
                Bundle bundle = new Bundle();
                bundle.putString("company_id", session_company_id);
                DialogFragment dialog = new Category_dialog_select_main();
                dialog.setTargetFragment(Customer_add_main.this, 0);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                Fragment prev = getFragmentManager().findFragmentByTag("dialog_type");
                if (prev != null) {
                    ft.remove(prev);
                }
                dialog.setArguments(bundle);
                dialog.show(ft, "dialog_type");
                dialog.setCancelable(true);
            }
        });



        //PROFILE DIALOG SELECTION CODE
        txt_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works like the category picker and shares its tag, so opening one removes the
                // other. The result arrives in dialogCallback.
                Bundle bundle = new Bundle();
                bundle.putString("company_id", session_company_id);
                DialogFragment dialog = new Profile_dialog_select_main();
                dialog.setTargetFragment(Customer_add_main.this, 0);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                Fragment prev = getFragmentManager().findFragmentByTag("dialog_type");
                if (prev != null) {
                    ft.remove(prev);
                }
                dialog.setArguments(bundle);
                dialog.show(ft, "dialog_type");
                dialog.setCancelable(true);
            }
        });


        //GET LOCATION BUTTON CODE
        btn_getlocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Replaces the activity's container with the location screen and adds the
                    // change to the back stack, so Back returns here. pass_farmname is set only by
                    // the details reply, and edit mode is the only mode in which this button is
                    // visible.
                    Bundle bundle = new Bundle();
                    bundle.putString("customer_id", customer_id);
                    bundle.putString("farmname", pass_farmname);
                    bundle.putString("page", "");
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    Customer_category_location_main frag= new Customer_category_location_main();
                    frag.setArguments(bundle);
                    ft.addToBackStack(null);
                    ft.replace(R.id.container,frag);
                    ft.commit();
                }
            });

        //CHECKBOX FOR VISIT!
        chck_visit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {       
                    // Ticking visit clears the call-day setup and unticks call day, so only one
                    // schedule is submitted. Unticking sets the interval to "0" and disables it.
                    if (chck_visit.isChecked()) {
                        clearCallday();
                        invisit_farm.setEnabled(true);
                        visit_or_callday_status = "1";
                        chck_callday.setClickable(true);
                        chck_callday.setChecked(false);

                        //COLOR SELECTION
                        layout_callday.setBackgroundColor(getResources().getColor(R.color.customer_add_not_selected));
                        layout_visit.setBackgroundColor(getResources().getColor(R.color.customer_add_selected));
                    }else{
                        invisit_farm.setText("0");
                        invisit_farm.setEnabled(false);
                        visit_or_callday_status = "";
                        layout_visit.setBackgroundColor(getResources().getColor(R.color.customer_add_not_selected));
                    }
                    
                }
            });


        //CHECKBOX FOR CALLDAY!
        chck_callday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ticking call day makes the two radio buttons clickable but checks neither,
                    // which is why submit asks for a call day. It also zeroes and disables the
                    // visit interval and unticks visit. Unticking runs clearCallday.
                    if (chck_callday.isChecked()) {
                        //ENABLE CALLDAY OPTIONS
                        rb_1.setClickable(true);
                        rb_2.setClickable(true);

                        //DISABLE VISIT
                        invisit_farm.setText("0");
                        invisit_farm.setEnabled(false);
                        visit_or_callday_status = "2";
                        chck_visit.setClickable(true);
                        chck_visit.setChecked(false);
                        layout_callday.setBackgroundColor(getResources().getColor(R.color.customer_add_selected));
                        layout_visit.setBackgroundColor(getResources().getColor(R.color.customer_add_not_selected));                            
                    }else{
                        clearCallday();
                        visit_or_callday_status = "";
                        layout_callday.setBackgroundColor(getResources().getColor(R.color.customer_add_not_selected));

                    }                        
                }
            });

        // LOGIC FOR CUSTOMER ID
        Bundle bundle = getArguments();
        // No arguments means an add. location_status starts as "1", and get_branch(0) puts a
        // placeholder at index 0, so the branch spinner starts on an id of "0". The weekday and
        // ordinal lists get their default order here, since no details reply will fill them.
        if(bundle == null) {
            page = 1;
            location_status = "1";
            get_branch(0);

            // INITIALIZE CALLDAY ARRAY
            selection_1_callday.add("Monday");
            selection_1_callday.add("Tuesday");
            selection_1_callday.add("Wednesday");
            selection_1_callday.add("Thursday");
            selection_1_callday.add("Friday");
            selection_1_callday.add("Saturday");
            selection_1_callday.add("Sunday");

            // INITIALIZE CALLDAY ARRAY
            selection_2_first.add("1st");
            selection_2_first.add("2nd");
            selection_2_first.add("3rd");
            selection_2_first.add("4th");
            selection_2_first.add("last");

            // INITIALIZE CALLDAY ARRAY
            selection_2_callday.add("Monday");
            selection_2_callday.add("Tuesday");
            selection_2_callday.add("Wednesday");
            selection_2_callday.add("Thursday");
            selection_2_callday.add("Friday");
            selection_2_callday.add("Saturday");
            selection_2_callday.add("Sunday");
            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item,selection_1_callday);
            adapter1.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
            myspinner_callday_1.setAdapter(adapter1);
            ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item,selection_2_callday);
            adapter2.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
            myspinner_selection_2_callday.setAdapter(adapter2);
            ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item,selection_2_first);
            adapter3.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
            myspinner_selection_2_first.setAdapter(adapter3);

            btn_getlocation.setVisibility(View.GONE);
        }
        else{
            // Edit mode: the form stays hidden until the details reply arrives. The four requests
            // below have no fixed order of replies. Only get_branch waits, because the details
            // reply starts it after putting the saved branch at index 0.
            layout_content.setVisibility(View.GONE);
            layout_category.setVisibility(View.VISIBLE);
            layout_profile.setVisibility(View.VISIBLE);
            btn_getlocation.setVisibility(View.VISIBLE);

            // An employee_id of "0" shows the lock card; whether its toggle can be tapped is then
            // set by get_previleges.
            if(employee_id.equals("0")){
                lock_layout.setVisibility(View.VISIBLE);
            }
            page = 0;
            customer_id = bundle.getString("customer_id");
            get_category_type();
            get_profile_type();
            get_customer_details(customer_id);
            get_previleges();
        }
        return rootView;
    }

    /**
     * Posts the requested lock state and takes the reply text as the new location_status before
     * checking it, so the next tap sends the opposite of what the server returned. Only "1" and
     * "0" update the icon, text and toggle. "1" enables the location button, and "0" disables it.
     */
    void setCustomerLock(final String lock_status){
        String URL = getString(R.string.schednotes)+"customer/set_CustomerLocationLock3.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            location_status = response;
                            if(response.equals("1")){
                                lock_img.setImageResource(R.drawable.ic_lock_open_black_24dp);
                                lock_text.setText("Location Unlocked");
                                loading_lock.setVisibility(View.GONE);
                                tap_lock.setVisibility(View.VISIBLE);
                                btn_getlocation.setEnabled(true);
                                Toast.makeText(getActivity(),"Successfully unlocked.",Toast.LENGTH_SHORT).show();
                            }else if(response.equals("0")){
                                lock_img.setImageResource(R.drawable.ic_lock_outline_black_24dp);
                                lock_text.setText("Location Locked");
                                loading_lock.setVisibility(View.GONE);
                                tap_lock.setVisibility(View.VISIBLE);
                                btn_getlocation.setEnabled(false);
                                Toast.makeText(getActivity(),"Successfully locked.",Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // On an error the stored status stays and the toggle can be tapped again.
                    loading_lock.setVisibility(View.GONE);
                    tap_lock.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), getResources().getString(R.string.volley_error), Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("customer_id",customer_id); //THE FIRST KEYWORD must be exact of receiving data kahitanong variable man ang kakasanon
                hashMap.put("status_location",lock_status);
                return hashMap;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Loads one customer and fills the whole form from the reply. org.json's getString throws when
     * a key is absent, so every key read here must be present, including those whose values are
     * not kept. The first missing key, or any other error, ends the fill silently where it stands,
     * with no toast and no branch load.
     */
    public void get_customer_details(final String customer_id){
        progress_addcustomer.setVisibility(View.VISIBLE);
        layout_content.setVisibility(View.GONE);
        String URL = getString(R.string.schednotes)+"customer/get_customer_details.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            progress_addcustomer.setVisibility(View.GONE);
                            layout_content.setVisibility(View.VISIBLE);

                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("responseList");
                            // Only the first element is read; an empty responseList throws and
                            // ends the fill.
                            JSONObject jo = jsonArray.getJSONObject(0);
                            String farm_name = jo.getString("farm_name");
                            jo.getString("customer_id");
                            jo.getString("company_id");
                            String branch_id= jo.getString("branch_id");
                            String customer = jo.getString("customer");
                            String farm_address = jo.getString("farm_address");
                            String office_address = jo.getString("office_address");
                            jo.getString("farm_type");
                            jo.getString("farm_manager");
                            String customer_contact_person = jo.getString("customer_contact_person");
                            String location = jo.getString("location");
                            String office_location = jo.getString("office_location");
                            String dob_owner = jo.getString("dob_owner");
                            String call_day = jo.getString("call_day");
                            // This local hides the field of the same name, so the field keeps its
                            // value; saveCustomer works out the value that is sent.
                            String call_day_frequency= jo.getString("call_day_frequency");
                            String contact_no= jo.getString("contact_no");
                            jo.getString("date_added");
                            // visit_date_adjustment and visit_counter are kept to be posted back
                            // on save, visit_counter as visit_checker. visit_counter also fills
                            // the interval box.
                            visit_date_adjustment = jo.getString("visit_date_adjustment");
                            location_status = jo.getString("status_location");
                            jo.getString("date_done");
                            jo.getString("rating");
                            String farm_location_name= jo.getString("farm_location_name");
                            String feedmill_location= jo.getString("feedmill_location");
                            visit_counter= jo.getString("visit_counter");
                            String secretary_birthday = jo.getString("secretary_birthday");
                            String purchaser_birthday= jo.getString("purchaser_birthday");
                            String notritionist_birthday= jo.getString("nutritionist_birthday");
                            String vet_birthday= jo.getString("vet_birthday");
                            jo.getString("secretary");
                            jo.getString("purchaser");
                            jo.getString("vet");
                            jo.getString("nutritionist");
                            // Static, and it also decides below which schedule box is ticked.
                            visit_or_callday_status = jo.getString("visit_or_callday_status");
                            birthNotritionist = notritionist_birthday;
                            birthPurchase = purchaser_birthday;
                            birthSecretary = secretary_birthday;
                            birthVet = vet_birthday;
                            // The button labels switch to Update and Back once a customer is
                            // loaded.
                            btn_submit.setText("Update");
                            cancel_customer.setText("Back");

                            // "0000-00-00" means no owner birthday is saved; the field then shows
                            // a prompt, and birthday stays "".
                            if(dob_owner.equals("0000-00-00")){
                                owner_birth.setText("Select owner birthday");
                            }else{
                                owner_birth.setText(dob_owner);
                                birthday = dob_owner;
                            }
                            pass_farmname = farm_name;
                            farmlat_longlocation = location;
                            officelat_longlocation = office_location;
                            feedmilllat_longlocation = feedmill_location;
                            // The saved branch goes into index 0 of both branch lists before
                            // get_branch(1) appends the server's list. The spinner therefore first
                            // shows it, and its listener keeps location_branch equal to it. For
                            // example, branch_id "7" named "North" gives ["North", ...] and ["7",
                            // ...], and the same branch may appear again further down.
                            location_branch= branch_id;
                            infarm_name.setText(farm_name);
                            incustomer_name.setText(customer);
                            list_branches.add(farm_location_name);
                            list_branchid.add(branch_id);
                            list_employee_id.add(employee_id);
                            incontact_number.setText(contact_no);
                            incontact_person.setText(customer_contact_person);
                            infarm_add.setText(farm_address);
                            inoffice_add.setText(office_address);
                            invisit_farm.setText(visit_counter);                            

                            // A status other than "1" or "0" leaves the lock card as laid out.
                            if(location_status.equals("1")){
                                lock_img.setImageResource(R.drawable.ic_lock_open_black_24dp);
                                lock_text.setText("Location Unlocked");
                                btn_getlocation.setEnabled(true);
                            }else if(location_status.equals("0")){
                                lock_img.setImageResource(R.drawable.ic_lock_outline_black_24dp);
                                lock_text.setText("Location Locked");
                                btn_getlocation.setEnabled(false);
                            }

                            //SET NG VISIT DATE
                            if(visit_or_callday_status.equals("1")){
                                // setChecked does not fire the checkboxes' OnClickListeners, so
                                // the mutual clearing in those listeners does not run here. The
                                // matching box is ticked and its section coloured directly.
                                invisit_farm.setEnabled(true);
                                chck_visit.setChecked(true);
                                layout_visit.setBackgroundColor(getResources().getColor(R.color.customer_add_selected));
                            }//SET CALLDAY
                            else if(visit_or_callday_status.equals("2")){
                                rb_1.setClickable(true);
                                rb_2.setClickable(true);
                                chck_callday.setChecked(true);
                                layout_callday.setBackgroundColor(getResources().getColor(R.color.customer_add_selected));
                            }
                            else{
                                layout_callday.setBackgroundColor(getResources().getColor(R.color.customer_add_not_selected));
                                layout_visit.setBackgroundColor(getResources().getColor(R.color.customer_add_not_selected));
                            }

                            // A saved single weekday with no frequency selects mode 1, and
                            // checking rb_1 also runs onCheckedChanged. The saved day is put first
                            // and the rest follow in week order. Because a spinner starts at
                            // position 0, the saved day appears selected: for "Thursday" the list
                            // is Thursday, Monday, Tuesday, Wednesday, Friday, Saturday, Sunday.
                            // The other two lists keep the default order.
                            if(call_day_frequency.equals("0") && !call_day.equals("")){
                                check_radio = 1;
                                myspinner_callday_1.setEnabled(true);
                                myspinner_selection_2_first.setEnabled(false);
                                myspinner_selection_2_callday.setEnabled(false);
                                rb_1.setChecked(true);                               

                                if(call_day.equals("Monday")){
                                    selection_1_callday.add(call_day);
                                    selection_1_callday.add("Tuesday");
                                    selection_1_callday.add("Wednesday");
                                    selection_1_callday.add("Thursday");
                                    selection_1_callday.add("Friday");
                                    selection_1_callday.add("Saturday");
                                    selection_1_callday.add("Sunday");
                                }
                                else if(call_day.equals("Tuesday")){
                                    selection_1_callday.add(call_day);
                                    selection_1_callday.add("Monday");
                                    selection_1_callday.add("Wednesday");
                                    selection_1_callday.add("Thursday");
                                    selection_1_callday.add("Friday");
                                    selection_1_callday.add("Saturday");
                                    selection_1_callday.add("Sunday");
                                }
                                else if(call_day.equals("Wednesday")){
                                    selection_1_callday.add(call_day);
                                    selection_1_callday.add("Monday");
                                    selection_1_callday.add("Tuesday");
                                    selection_1_callday.add("Thursday");
                                    selection_1_callday.add("Friday");
                                    selection_1_callday.add("Saturday");
                                    selection_1_callday.add("Sunday");

                                }else if(call_day.equals("Thursday")){
                                    selection_1_callday.add(call_day);
                                    selection_1_callday.add("Monday");
                                    selection_1_callday.add("Tuesday");
                                    selection_1_callday.add("Wednesday");
                                    selection_1_callday.add("Friday");
                                    selection_1_callday.add("Saturday");
                                    selection_1_callday.add("Sunday");
                                }else if(call_day.equals("Friday")){
                                    selection_1_callday.add(call_day);
                                    selection_1_callday.add("Monday");
                                    selection_1_callday.add("Tuesday");
                                    selection_1_callday.add("Wednesday");
                                    selection_1_callday.add("Thursday");
                                    selection_1_callday.add("Saturday");
                                    selection_1_callday.add("Sunday");
                                }else if(call_day.equals("Saturday")){
                                    selection_1_callday.add(call_day);
                                    selection_1_callday.add("Monday");
                                    selection_1_callday.add("Tuesday");
                                    selection_1_callday.add("Wednesday");
                                    selection_1_callday.add("Thursday");
                                    selection_1_callday.add("Friday");
                                    selection_1_callday.add("Sunday");
                                }else if(call_day.equals("Sunday")){
                                    selection_1_callday.add(call_day);
                                    selection_1_callday.add("Monday");
                                    selection_1_callday.add("Tuesday");
                                    selection_1_callday.add("Wednesday");
                                    selection_1_callday.add("Thursday");
                                    selection_1_callday.add("Friday");
                                    selection_1_callday.add("Saturday");
                                }

                                // INITIALIZE CALLDAY ARRAY
                                selection_2_first.add("1st");
                                selection_2_first.add("2nd");
                                selection_2_first.add("3rd");
                                selection_2_first.add("4th");
                                selection_2_first.add("last");

                                // INITIALIZE CALLDAY ARRAY
                                selection_2_callday.add("Monday");
                                selection_2_callday.add("Tuesday");
                                selection_2_callday.add("Wednesday");
                                selection_2_callday.add("Thursday");
                                selection_2_callday.add("Friday");
                                selection_2_callday.add("Saturday");
                                selection_2_callday.add("Sunday");

                            }else if(call_day.equals("") && !call_day_frequency.equals("0")){
                                // An empty call_day with a frequency selects mode 2. The frequency
                                // is split on the comma: "2nd,Friday" gives first "2nd" and days
                                // "Friday". Each is put at the head of its list, giving 2nd, 1st,
                                // 3rd, 4th, last and Friday, Monday, Tuesday, Wednesday, Thursday,
                                // Saturday, Sunday.
                                check_radio = 2;
                                myspinner_callday_1.setEnabled(false);
                                myspinner_selection_2_first.setEnabled(true);
                                myspinner_selection_2_callday.setEnabled(true);
                                rb_2.setChecked(true);


                                final String[] callday_all = call_day_frequency.split(",");
                                String first = callday_all[0];
                                String days = callday_all[1];

                                // A first value outside these five names adds nothing, leaving
                                // that spinner's list empty; the weekday chain below behaves the
                                // same way for an unknown day.
                                if (first.equals("1st")) {
                                    selection_2_first.add(first);
                                    selection_2_first.add("2nd");
                                    selection_2_first.add("3rd");
                                    selection_2_first.add("4th");
                                    selection_2_first.add("last");
                                } else if (first.equals("2nd")) {
                                    selection_2_first.add(first);
                                    selection_2_first.add("1st");
                                    selection_2_first.add("3rd");
                                    selection_2_first.add("4th");
                                    selection_2_first.add("last");

                                } else if (first.equals("3rd")) {
                                    selection_2_first.add(first);
                                    selection_2_first.add("1st");
                                    selection_2_first.add("2nd");
                                    selection_2_first.add("4th");
                                    selection_2_first.add("last");


                                } else if (first.equals("4th")) {
                                    selection_2_first.add(first);
                                    selection_2_first.add("1st");
                                    selection_2_first.add("2nd");
                                    selection_2_first.add("3rd");
                                    selection_2_first.add("last");


                                } else if (first.equals("last")) {
                                    selection_2_first.add(first);
                                    selection_2_first.add("1st");
                                    selection_2_first.add("2nd");
                                    selection_2_first.add("3rd");
                                    selection_2_first.add("4th");

                                }
                                if (days.equals("Monday")) {
                                    selection_2_callday.add(days);
                                    selection_2_callday.add("Tuesday");
                                    selection_2_callday.add("Wednesday");
                                    selection_2_callday.add("Thursday");
                                    selection_2_callday.add("Friday");
                                    selection_2_callday.add("Saturday");
                                    selection_2_callday.add("Sunday");
                                } else if (days.equals("Tuesday")) {
                                    selection_2_callday.add(days);
                                    selection_2_callday.add("Monday");
                                    selection_2_callday.add("Wednesday");
                                    selection_2_callday.add("Thursday");
                                    selection_2_callday.add("Friday");
                                    selection_2_callday.add("Saturday");
                                    selection_2_callday.add("Sunday");
                                } else if (days.equals("Wednesday")) {
                                    selection_2_callday.add(days);
                                    selection_2_callday.add("Monday");
                                    selection_2_callday.add("Tuesday");
                                    selection_2_callday.add("Thursday");
                                    selection_2_callday.add("Friday");
                                    selection_2_callday.add("Saturday");
                                    selection_2_callday.add("Sunday");

                                } else if (days.equals("Thursday")) {
                                    selection_2_callday.add(days);
                                    selection_2_callday.add("Monday");
                                    selection_2_callday.add("Tuesday");
                                    selection_2_callday.add("Wednesday");
                                    selection_2_callday.add("Friday");
                                    selection_2_callday.add("Saturday");
                                    selection_2_callday.add("Sunday");
                                } else if (days.equals("Friday")) {
                                    selection_2_callday.add(days);
                                    selection_2_callday.add("Monday");
                                    selection_2_callday.add("Tuesday");
                                    selection_2_callday.add("Wednesday");
                                    selection_2_callday.add("Thursday");
                                    selection_2_callday.add("Saturday");
                                    selection_2_callday.add("Sunday");
                                } else if (days.equals("Saturday")) {
                                    selection_2_callday.add(days);
                                    selection_2_callday.add("Monday");
                                    selection_2_callday.add("Tuesday");
                                    selection_2_callday.add("Wednesday");
                                    selection_2_callday.add("Thursday");
                                    selection_2_callday.add("Friday");
                                    selection_2_callday.add("Sunday");
                                } else if (days.equals("Sunday")) {
                                    selection_2_callday.add(days);
                                    selection_2_callday.add("Monday");
                                    selection_2_callday.add("Tuesday");
                                    selection_2_callday.add("Wednesday");
                                    selection_2_callday.add("Thursday");
                                    selection_2_callday.add("Friday");
                                    selection_2_callday.add("Saturday");
                                }

                                // INITIALIZE CALLDAY ARRAY
                                selection_1_callday.add("Monday");
                                selection_1_callday.add("Tuesday");
                                selection_1_callday.add("Wednesday");
                                selection_1_callday.add("Thursday");
                                selection_1_callday.add("Friday");
                                selection_1_callday.add("Saturday");
                                selection_1_callday.add("Sunday");

                            }
                            else {
                                // When neither pattern applies (both values empty, or both set),
                                // all three lists keep the default order and no radio button is
                                // checked.
                                selection_1_callday.add("Monday");
                                selection_1_callday.add("Tuesday");
                                selection_1_callday.add("Wednesday");
                                selection_1_callday.add("Thursday");
                                selection_1_callday.add("Friday");
                                selection_1_callday.add("Saturday");
                                selection_1_callday.add("Sunday");

                                // INITIALIZE CALLDAY ARRAY
                                selection_2_first.add("1st");
                                selection_2_first.add("2nd");
                                selection_2_first.add("3rd");
                                selection_2_first.add("4th");
                                selection_2_first.add("last");

                                // INITIALIZE CALLDAY ARRAY
                                selection_2_callday.add("Monday");
                                selection_2_callday.add("Tuesday");
                                selection_2_callday.add("Wednesday");
                                selection_2_callday.add("Thursday");
                                selection_2_callday.add("Friday");
                                selection_2_callday.add("Saturday");
                                selection_2_callday.add("Sunday");
                            }

                            // New adapters over the lists just filled. Each spinner then reports
                            // position 0, which sets the recorded call-day values to the saved
                            // ones.
                            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, selection_1_callday);
                            adapter1.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
                            myspinner_callday_1.setAdapter(adapter1);
                            ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, selection_2_callday);
                            adapter2.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
                            myspinner_selection_2_callday.setAdapter(adapter2);
                            ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, selection_2_first);
                            adapter3.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
                            myspinner_selection_2_first.setAdapter(adapter3);
                            // Branches are loaded only now, after the saved branch holds index 0
                            // of both lists.
                            get_branch(1);
                        } catch (JSONException e){
                        } catch (Exception e){
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // The form stays hidden, so no blank form can be saved over the customer.
                    progress_addcustomer.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), getResources().getString(R.string.volley_error), Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("company_id",session_company_id); //THE FIRST KEYWORD must be exact of receiving data kahitanong variable man ang kakasanon
                hashMap.put("customer_id",customer_id); //THE FIRST KEYWORD must be exact of receiving data kahitanong variable man ang kakasanon
                hashMap.put("employee_id",employee_id); //THE FIRST KEYWORD must be exact of receiving data kahitanong variable man ang kakasanon
                return hashMap;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);

    }
    @Override
    public void onItemschecked(boolean[] checked) {
    }
    @Override
    public void onBackPressed() {

    }
    /**
     * Acts only on a check. Each button unchecks the other, which calls back here with isChecked
     * false and does nothing. rb_1 sets call_day_frequency to "0" and rb_2 clears save_callday, so
     * only the chosen mode's value is sent; each also switches which spinners can be used.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked){

            if (buttonView.getId() == R.id.rb_1) {
                check_radio = 1;
                call_day_frequency = "0";
                myspinner_callday_1.setEnabled(true);
                myspinner_selection_2_first.setEnabled(false);
                myspinner_selection_2_callday.setEnabled(false);
                rb_2.setChecked(false);
            }else if (buttonView.getId() == R.id.rb_2 ){
                check_radio = 2;
                save_callday = "";
                myspinner_callday_1.setEnabled(false);
                myspinner_selection_2_first.setEnabled(true);
                myspinner_selection_2_callday.setEnabled(true);
                rb_1.setChecked(false);

            }
        }
    }

    /**
     * Returns the call-day section to its unused state: both radio buttons unchecked and
     * unclickable, mode 0, both values reset and all spinners disabled. Unchecking fires
     * onCheckedChanged with false, which does nothing. The spinners get new adapters over the same
     * lists, which moves each back to position 0, so in edit mode the saved values show again.
     */
    private void clearCallday(){
        rb_1.setClickable(false);
        rb_1.setChecked(false);
        call_day_frequency = "0";
        myspinner_callday_1.setEnabled(false);
        myspinner_selection_2_first.setEnabled(false);
        myspinner_selection_2_callday.setEnabled(false);
        rb_2.setClickable(false);
        rb_2.setChecked(false);
        save_callday = "";
        myspinner_callday_1.setEnabled(false);
        myspinner_selection_2_first.setEnabled(false);
        myspinner_selection_2_callday.setEnabled(false);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item,selection_1_callday);
        adapter1.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        myspinner_callday_1.setAdapter(adapter1);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item,selection_2_callday);
        adapter2.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        myspinner_selection_2_callday.setAdapter(adapter2);
        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item,selection_2_first);
        adapter3.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        myspinner_selection_2_first.setAdapter(adapter3);
        check_radio = 0;
    }


    /* Location KO */
    public  void get_branch(final int isCustomerADD) {
        // isCustomerADD 0 adds the placeholder with id "0" at index 0. A value of 1 adds nothing,
        // because the details reply has already put the saved branch there. The reply's
        // employeeList entries are appended as name and id, one pair per element, and the spinner
        // adapter is rebuilt over list_branches.
        if(isCustomerADD == 0){
            list_branches.add("Select Farm location");
            list_branchid.add("0");
        }
        // The branch card is hidden behind a spinner until the reply. On a network error the
        // spinner hides but the card stays hidden.
        layout_loc.setVisibility(View.GONE);
        loading_location.setVisibility(View.VISIBLE);
        String URL =  getString(R.string.schednotes)+"customer/get_branch.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            layout_loc.setVisibility(View.VISIBLE);
                            loading_location.setVisibility(View.GONE);
                            if (response == null) {
                                Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
                            } else {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray jsonArray = jsonObject.getJSONArray("employeeList");
                                // Each element becomes one spinner row; an empty array leaves only
                                // what is already at index 0.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jo = jsonArray.getJSONObject(i);
                                String name = jo.getString("name");
                                String branch_id = jo.getString("id");
                                list_branchid.add(branch_id);
                                list_branches.add(name);
                                }
                                // The adapter wraps list_branches itself, so the branch listener's
                                // index mapping holds as long as both lists are appended together.
                                adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, list_branches);
                                adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
                                spinner_branch.setAdapter(adapter);
                            }
                        }catch (JSONException e){
                        }  catch (Exception e){
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    loading_location.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), getResources().getString(R.string.volley_error), Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("employee_id",employee_id); //THE FIRST KEYWORD must be exact of receiving data kahitanong variable man ang kakasanon
                hashMap.put("company_id",session_company_id); //THE FIRST KEYWORD must be exact of receiving data kahitanong variable man ang kakasanon
                hashMap.put("user_id",user_id); //THE FIRST KEYWORD must be exact of receiving data kahitanong variable man ang kakasanon
                return hashMap;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
        AppController.getInstance().setVolleyDuration(stringRequest);
    }

    /**
     * Static nested picker with no reference to the fragment. It reads and writes the outer
     * class's static fields, so its result reaches whichever form last set them.
     */
    public static class DatePickerFragment2 extends DialogFragment
            implements DatePickerDialog.OnDateSetListener{

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, year, month, day);
            // Today is both the default and the latest selectable date, so a birthday cannot be in
            // the future.
            dpd.getDatePicker().setMaxDate(c.getTimeInMillis());
            return dpd;
        }
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // month is zero-based, hence the +1, and the parts are not zero-padded: 5 March 1990
            // gives "1990-3-5".
            String date = (year) + "-" + (month + 1) + "-" + (day);
                if(dateSelected.equals(dateBirth)){
                    birthday = date;
                    owner_birth.setText(birthday);
                }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancelling changes nothing, so the earlier birthday value stays.
            super.onCancel(dialog);

        }
    }
    /**
     * Fetched only in edit mode. lock_location "1" shows the lock toggle and "0" hides it; any
     * other value, or a failed parse, leaves it as it was.
     */
    public void get_previleges(){
        String URL = getString(R.string.schednotes)+"users/get_previleges_module.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Only the first element of responseList is read.
                            if (response == null) {
                                Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
                            } else {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray responseList = jsonObject.getJSONArray("responseList");
                                JSONObject jo = responseList.getJSONObject(0);
                                String lock_location = jo.getString("lock_location");
                                if (lock_location.equals("1")) {
                                    tap_lock.setVisibility(View.VISIBLE);
                                } else if(lock_location.equals("0")){
                                    tap_lock.setVisibility(View.GONE);
                                }
                            }
                        }catch (JSONException e){
                        }  catch (Exception e){
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    Toast.makeText(getActivity(), getResources().getString(R.string.volley_error), Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("employee_id",employee_id); //THE FIRST KEYWORD must be exact of receiving data kahitanong variable man ang kakasanon
                hashMap.put("company_id",session_company_id); //THE FIRST KEYWORD must be exact of receiving data kahitanong variable man ang kakasanon
                hashMap.put("user_id",user_id); //THE FIRST KEYWORD must be exact of receiving data kahitanong variable man ang kakasanon
                return hashMap;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Builds the full category list in Constants.category_type, each entry first unticked with an
     * empty population. It then reads this customer's saved categories from category_list into
     * category_selected as ticked entries with their population. Entries are matched by name, not
     * id: a saved "Layer" with population "500" replaces the master "Layer" entry with a ticked
     * copy carrying "500". On a network error the spinner hides and the category section stays
     * hidden.
     */
    void get_category_type(){
        layout_category_type.setVisibility(View.GONE);
        loading_category_type.setVisibility(View.VISIBLE);
        String URL = getString(R.string.schednotes)+"customer/get_category.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            layout_category_type.setVisibility(View.VISIBLE);
                            loading_category_type.setVisibility(View.GONE);
                            Constants.category_type = new ArrayList<>();
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray responseList = jsonObject.getJSONArray("responseList");
                            for (int i = 0; i < responseList.length(); i++) {
                                JSONObject jo = responseList.getJSONObject(i);
                                String category_name = jo.getString("category_name");
                                String category_id = jo.getString("category_type_id");
                                Constants.category_type.add(new Category_dialog_select_model(category_id,category_name,"","0"));
                            }


                            //LATEST SELECTED VALUE
                            category_selected = new ArrayList<>();
                            JSONArray category_list  = jsonObject.getJSONArray("category_list");
                            for (int i = 0; i < category_list.length(); i++) {
                                JSONObject jo = category_list.getJSONObject(i);
                                category_selected.add(new Category_dialog_select_model(jo.getString("farmtype_id"),jo.getString("farmtype"),jo.getString("population"),"1"));
                            }

                            for(int j = 0; j < Constants.category_type.size(); j++) {
                                Category_dialog_select_model model = Constants.category_type.get(j);
                                for (int i = 0; i < category_selected.size(); i++) {
                                    Category_dialog_select_model model_2 = category_selected.get(i);
                                    // Every master entry is compared with every saved one. A saved
                                    // category whose name is not in the master list stays in
                                    // category_selected but ticks nothing there.
                                    if (model.getName().equals(model_2.getName())) {
                                        Constants.category_type.set(j,new Category_dialog_select_model(model.getId(),model.getName(),model_2.getPopulation(),"1"));
                                    }
                                }
                            }
                            // A new adapter is built on every load, with this fragment as its
                            // callback, so the recycler shows the list it was last given.
                            recycler_farmtype.setLayoutManager(new LinearLayoutManager(getActivity()));
                            recycler_farmtype.setAdapter(new Customer_add_category_adapter(getActivity(),category_selected,Customer_add_main.this));
                            recycler_farmtype.setNestedScrollingEnabled(false);

                        }catch (JSONException e){
                        }  catch (Exception e){
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    loading_category_type.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), getResources().getString(R.string.volley_error), Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("customer_id",customer_id); //THE FIRST KEYWORD must be exact of receiving data kahitanong variable man ang kakasanon
                hashMap.put("company_id",session_company_id); //THE FIRST KEYWORD must be exact of receiving data kahitanong variable man ang kakasanon
                return hashMap;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }


    //CATEGORY ADAPTER PHASE 2
    @Override
    public void inputCallback(String id,String name, String population) {
        // Called with a category's edited population. The Constants.category_type entry with the
        // same name is replaced by a ticked copy holding the new population, and only that list
        // changes here.
        for(int j = 0; j < Constants.category_type.size(); j++) {
             Category_dialog_select_model model = Constants.category_type.get(j);
             if (model.getName().equals(name)) {
                Constants.category_type.set(j,new Category_dialog_select_model(model.getId(),model.getName(),population,"1"));
            }
        }
    }

    //CATEGORY ADAPTER PHASE 1
    @Override
    public void category_callback(ArrayList<Category_dialog_select_model> models) {
       // Receives the dialog's whole list and keeps only entries with check status "1", copied
       // into new objects, as category_selected, which saveCustomer serializes. The recycler's
       // adapter is then rebuilt over the new list.
       category_selected = new ArrayList<>();

        for (int i = 0; i < models.size(); i++) {
            Category_dialog_select_model model = models.get(i);
            if(model.getCheck_status().equals("1")){
                category_selected.add(new Category_dialog_select_model(model.getId(),model.getName(),model.getPopulation(),model.getCheck_status()));
            }
        }
        recycler_farmtype.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler_farmtype.setAdapter(new Customer_add_category_adapter(getActivity(),category_selected,Customer_add_main.this));
        recycler_farmtype.setNestedScrollingEnabled(false);
    }
    /**
     * Follows the same pattern as get_category_type, but the full list comes from "data" and is
     * matched to this customer's profile_list by profile_id. The profile adapter gets no callback,
     * so profiles change only through the dialog.
     */
    private void get_profile_type(){
        loading_profile.setVisibility(View.VISIBLE);
        layout_profile_type.setVisibility(View.GONE);
        String URL = getString(R.string.schednotes)+"profile_type/fetch_all_profile.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            loading_profile.setVisibility(View.GONE);
                            layout_profile_type.setVisibility(View.VISIBLE);
                            Constants.profile_type = new ArrayList<>();
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for(int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                               Constants.profile_type.add(new Profile_dialog_select_model(jsonObject1.getString("profile_id"),jsonObject1.getString("person_name"),jsonObject1.getString("profile_type"),"0"));
                            }

                            //LATEST SELECTED VALUE
                            profile_selected = new ArrayList<>();
                            JSONArray profile_list  = jsonObject.getJSONArray("profile_list");
                            for (int i = 0; i < profile_list.length(); i++) {
                                JSONObject jo = profile_list.getJSONObject(i);
                                profile_selected.add(new Profile_dialog_select_model(jo.getString("profile_id"),jo.getString("person_name"),jo.getString("profile_type"),"1"));
                            }

                            for(int j = 0; j < Constants.profile_type.size(); j++) {
                                Profile_dialog_select_model model = Constants.profile_type.get(j);
                                for (int i = 0; i < profile_selected.size(); i++) {
                                    Profile_dialog_select_model model_2 = profile_selected.get(i);
                                    // Matching is by id here, and a saved profile missing from the
                                    // master list stays in profile_selected without ticking
                                    // anything.
                                    if (model.getProfile_id().equals(model_2.getProfile_id())) {
                                        Constants.profile_type.set(j,new Profile_dialog_select_model(model.getProfile_id(),model.getProfile_name(),model.getProfile_type(),"1"));
                                    }
                                }
                            }
                            recycler_profile.setLayoutManager(new LinearLayoutManager(getActivity()));
                            recycler_profile.setAdapter(new Customer_add_profile_adapter(getActivity(),profile_selected));
                            recycler_profile.setNestedScrollingEnabled(false);
                        }catch (JSONException e){
                        }  catch (Exception e){
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    loading_profile.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), getResources().getString(R.string.volley_error), Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("company_id",session_company_id); //THE FIRST KEYWORD must be exact of receiving data kahitanong variable man ang kakasanon
                hashMap.put("customer_id",customer_id); //THE FIRST KEYWORD must be exact of receiving data kahitanong variable man ang kakasanon
                return hashMap;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    // Profile_add_main (opened from the profile picker) reloads the profile list after a save.
    @Override
    public void refresh() {
        // Runs the whole profile fetch again, replacing Constants.profile_type and
        // profile_selected with fresh lists.
        get_profile_type();
    }

    /**
     * Same filtering as category_callback: only entries with check status "1" are kept in
     * profile_selected, which saveCustomer sends as profile_array.
     */
    @Override
    public void dialogCallback(ArrayList<Profile_dialog_select_model> models) {
        profile_selected = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {

            Profile_dialog_select_model model = models.get(i);
            if(model.getCheck_status().equals("1")){
                profile_selected.add(new Profile_dialog_select_model(model.getProfile_id(),model.getProfile_name(),model.getProfile_type(),model.getCheck_status()));
            }

        }
        recycler_profile.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler_profile.setAdapter(new Customer_add_profile_adapter(getActivity(),profile_selected));
        recycler_profile.setNestedScrollingEnabled(false);
    }


    /**
     * Disabling submit until the reply or error stops a second save of the same form. The page
     * parameter hides the field of the same name but holds the same value.
     */
    private void saveCustomer(final int page) {
        btn_submit.setEnabled(false);
        progress_savecustomer.show();

        btn_birthday = owner_birth.getText().toString();
        farmname = infarm_name.getText().toString();
        customername = incustomer_name.getText().toString();
        contact_num = incontact_number.getText().toString();
        contact_person = incontact_person.getText().toString();
        office_add = inoffice_add.getText().toString();
        farm_add = infarm_add.getText().toString();

        // Mode 1 sends the weekday in save_callday. Mode 2 joins the ordinal and the weekday, so
        // "last" and "Sunday" become "last,Sunday". onCheckedChanged has already reset the other
        // mode's value, and with the call-day box unticked both are cleared.
        if(chck_callday.isChecked()){
            if(check_radio == 1){
                save_callday = callday_select_1;
            }else if(check_radio == 2){
                call_day_frequency = callday_1st_select_2+","+callday_select_2;
            }

        }else{
            save_callday = "";
            call_day_frequency = "0";
        }
        // The interval is sent only for a visit schedule; otherwise "0" is sent, whatever the box
        // shows.
        if(chck_visit.isChecked()){
             farm_visit = invisit_farm.getText().toString();
        }else{
            farm_visit = "0";
        }

        String URL = getString(R.string.schednotes)+"customer/add_customer4.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            // Re-enabled before the reply is judged, so a rejected save can be
                            // retried.
                            btn_submit.setEnabled(true);
                            progress_savecustomer.dismiss();

                            // For an add, any response other than the exact text "failed" is taken
                            // as the new customer id. For an update, only "okay" counts as
                            // success. Any other text is shown to the user as it stands, and the
                            // form keeps what was typed.
                            if(page == 1){
                               if(!response.equals("failed")){
                                    // The reply becomes customer_id, so the reload below and any
                                    // later save work on the new customer.
                                    customer_id = response;
                                    Toast.makeText(getActivity(),"Successfully Saved", Toast.LENGTH_LONG).show();

                                }else{
                                   Toast.makeText(getActivity(),response, Toast.LENGTH_LONG).show();
                                   return;
                               }

                            }else{
                                if(response.equals("okay")){
                                    Toast.makeText(getActivity(),"Successfully update", Toast.LENGTH_LONG).show();
                                }else{
                                    Toast.makeText(getActivity(),response, Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }


                            // The fragment in R.id.container is given a customer_id argument, then
                            // detached and reattached. This runs onCreateView again, and because
                            // the arguments are no longer null it takes the edit branch and
                            // reloads the saved customer. This happens after a successful add or
                            // update only.
                            Bundle bundle = new Bundle();
                            bundle.putString("customer_id", customer_id);
                            Fragment currentFragment = getFragmentManager().findFragmentById(R.id.container);
                            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                            currentFragment.setArguments(bundle);
                            fragmentTransaction.detach(currentFragment);
                            fragmentTransaction.attach(currentFragment);
                            fragmentTransaction.commit();

                        }catch (Exception e){
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    btn_submit.setEnabled(true);
                    progress_savecustomer.dismiss();
                    // The error text from Volley is shown as it stands, and the form keeps its
                    // contents.
                    Toast.makeText(getActivity(),error.toString(), Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("user_id",user_id); //THE FIRST KEYWORD must be exact of receiving data kahitanong variable man ang kakasanon
                hashMap.put("customer_id",customer_id); //THE FIRST KEYWORD must be exact of receiving data kahitanong variable man ang kakasanon
                hashMap.put("company_id",session_company_id); //THE FIRST KEYWORD must be exact of receiving data kahitanong variable man ang kakasanon
                hashMap.put("employee_id",employee_id); //THE FIRST KEYWORD must be exact of receiving data kahitanong variable man ang kakasanon
                hashMap.put("farm_name",farmname); //THE FIRST KEYWORD must be exact of receiving data kahitanong variable man ang kakasanon
                hashMap.put("customer_name",customername); //THE FIRST KEYWORD must be exact of receiving data kahitanong variable man ang kakasanon
                hashMap.put("location",farmlat_longlocation); //THE FIRST KEYWORD must be exact of receiving data kahitanong variable man ang kakasanon
                // birthday is static and set only by a loaded owner birthday or by the date
                // picker.
                hashMap.put("birthday",birthday); //THE FIRST KEYWORD must be exact of receiving data kahitanong variable man ang kakasanon
                hashMap.put("callday",save_callday); //THE FIRST KEYWORD must be exact of receiving data kahitanong variable man ang kakasanon
                hashMap.put("call_day_frequency",call_day_frequency); //THE FIRST KEYWORD must be exact of receiving data kahitanong variable man ang kakasanon
                hashMap.put("branch_id",location_branch); //THE FIRST KEYWORD must be exact of receiving data kahitanong variable man ang kakasanon
                hashMap.put("contact_num",contact_num); //THE FIRST KEYWORD must be exact of receiving data kahitanong variable man ang kakasanon
                hashMap.put("contact_person",contact_person); //THE FIRST KEYWORD must be exact of receiving data kahitanong variable man ang kakasanon
                hashMap.put("office_address",office_add);

                //FARM ADDRESS
                hashMap.put("farm_add",farm_add);

                //OFFICE AND FEEDMILL LOCATION
                hashMap.put("officelat_longlocation",officelat_longlocation);
                hashMap.put("location_status",location_status);
                hashMap.put("feedmilllat_longlocation",feedmilllat_longlocation);
                hashMap.put("visit_counter",farm_visit);
                // visit_counter carries the interval from the form, while visit_checker posts back
                // the value loaded with the customer, which is "" in add mode.
                hashMap.put("visit_checker",visit_counter);
                // Gson turns each selection list into a JSON array; a list that was never set is
                // sent as the text null.
                hashMap.put("category_array",new Gson().toJson(category_selected));
                hashMap.put("profile_array",new Gson().toJson(profile_selected));
                // Static value set by the checkboxes or the details reply: "1" for visit, "2" for
                // call day, "" for neither.
                hashMap.put("visit_or_callday_status",visit_or_callday_status); //THE FIRST KEYWORD must be exact of receiving data kahitanong variable man ang kakasanon
                hashMap.put("visit_date_adjustment",visit_date_adjustment); //THE FIRST KEYWORD must be exact of receiving data kahitanong variable man ang kakasanon
                return hashMap;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
        AppController.getInstance().setVolleyDuration(stringRequest);
    }


}
