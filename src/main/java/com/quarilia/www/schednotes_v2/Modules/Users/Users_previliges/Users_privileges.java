/*
 * Shows and edits one user's privileges across three panels (areas, modules, others), switched by
 * three buttons that highlight the active one. On creation it reads the target user_id and name
 * from the fragment arguments and the signed-in employee_id and company_id from the session, then
 * requests the island groups and the saved module flags. Picking an island group refills the
 * region spinner; picking a region loads a list through Retrofit into the RecyclerView, whose
 * adapter performs the area save. Module and other checkboxes mirror their state into string
 * fields that save_module and save_other post with Volley. The tab buttons are made unclickable
 * while a spinner-driven load runs and clickable again in its callbacks.
 */
package com.quarilia.www.schednotes_v2.Modules.Users.Users_previliges;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quarilia.www.schednotes_v2.AppController;
import com.quarilia.www.schednotes_v2.Modules.Users.Users_RegisterAPI;
import com.quarilia.www.schednotes_v2.Modules.Users.Users_previliges.Dialog_Fragment_previleges.DialogFragment_previleges;
import com.quarilia.www.schednotes_v2.R;
import com.quarilia.www.schednotes_v2.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Users_privileges extends Fragment {
    TextView tv_userstitle;
    String name;
    String user_id;
    SessionManager session;
    /**
     * employee_id and company_id describe the signed-in session and are sent with the lookups;
     * salesman_id holds the session's "user_id", which is separate from the user_id field, the
     * user being edited.
     */
    String employee_id, salesman_id, company_id;
    CheckBox cb_event, cb_customer, cb_search, cb_itenerary, cb_reports, cb_customermap, cb_user,cb_visit, cb_locklocation, cb_deletecustomer,cb_categories;
    /**
     * Each flag stays "" until its checkbox is tapped or get_previleges_module finds "1" for it; a
     * tap sets "1" or "0". The strings are posted as they are, so a box that is unchecked and
     * never touched is sent as "".
     */
    String event = "", customer = "", search = "", itenerary = "", reports = "", customer_map = "", users = "",prev_lock_location = "",prev_delete_customer = "", visit = "", categories = "";
    Button btn_areas, btn_modules, btn_others;
    RelativeLayout relative_areas, relative_module, relative_others;
    /**
     * Shared by every Volley callback below; each response overwrites them, so they only hold the
     * most recently parsed reply.
     */
    JSONObject jsonObject;
    JSONArray jsonArray;
    ProgressDialog loading;
    CardView btn_psave_module, btn_psave_area, btn_psave_other, cv_itenerary;
    /**
     * layout_progress_main stays visible until the module flags arrive, and layout_progress until
     * the island groups arrive; user_relative and salesman_details are the content shown in their
     * place.
     */
    LinearLayout user_relative, layout_progress_main,salesman_details, lnr_region,layout_progress;
    Spinner spinner_islandgroup, spinner_region;
    CardView cardview_region;
    String islandgroup;
    String load;
    String user_previleges_id;
    ArrayAdapter<String> islandgroup_adapter;
    /**
     * Appended to by get_islandgroup, which runs once per view creation against the fresh list
     * made in onCreateView.
     */
    List<String> islandgroup_list;
    Users_previleges_adapter users_adapter;
    RecyclerView recyclerView_usersprivilege;
    /**
     * Replaced by get_provinces each time a region loads; the area save button goes through
     * whichever adapter is current.
     */
    Users_previleges_adapter adapter;
    CardView cardview_submit;
    List<Integer> branch_ids;
    String region;
    ArrayAdapter<String> region_adapter;
    /**
     * get_region only appends, so clearlist must empty this list before each new region request or
     * earlier regions would pile up.
     */
    List<String> region_list;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.users_privileges, container, false);

        //get user_id
        Bundle arguments = getArguments();
        // The fragment must be created with a Bundle holding "user_id" and "name"; without
        // arguments getArguments() returns null and this line throws.
        user_id = arguments.getString("user_id");
        name = arguments.getString("name");

        session = new SessionManager(getActivity().getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        employee_id = user.get("employee_id");
        salesman_id = user.get("user_id");
        company_id = user.get("company_id");

        cb_event = (CheckBox) view.findViewById(R.id.cb_event);
        cb_customer = (CheckBox) view.findViewById(R.id.cb_customer);
        cb_customermap = (CheckBox) view.findViewById(R.id.cb_customermap);
        cb_search = (CheckBox) view.findViewById(R.id.cb_search);
        cb_itenerary = (CheckBox) view.findViewById(R.id.cb_itenerary);
        cb_reports = (CheckBox) view.findViewById(R.id.cb_reports);
        cb_user = (CheckBox) view.findViewById(R.id.cb_user);
        cb_visit = (CheckBox) view.findViewById(R.id.cb_visit);
        cb_categories = (CheckBox) view.findViewById(R.id.cb_categories);
        cb_deletecustomer = (CheckBox) view.findViewById(R.id.cb_deletecustomer);
        cb_locklocation = (CheckBox) view.findViewById(R.id.cb_locklocation);

        btn_psave_area = (CardView) view.findViewById(R.id.btn_psave_area);
        cardview_region = (CardView) view.findViewById(R.id.cardview_region);
        btn_psave_other = (CardView) view.findViewById(R.id.btn_psave_other);
        cv_itenerary = (CardView) view.findViewById(R.id.cv_itenerary);
        // One dialog is shared by the region load, save_module and save_other. It is not
        // cancelable, so it stays up until one of those callbacks dismisses it.
        loading = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
        loading.setMessage("Loading...");
        loading.setCancelable(false);
        relative_areas = (RelativeLayout) view.findViewById(R.id.relative_areas);
        relative_module = (RelativeLayout) view.findViewById(R.id.relative_module);
        relative_others = (RelativeLayout) view.findViewById(R.id.relative_others);
        user_relative = (LinearLayout) view.findViewById(R.id.user_relative);
        layout_progress_main = (LinearLayout) view.findViewById(R.id.layout_progress_main);
        btn_areas = (Button) view.findViewById(R.id.btn_areas);
        btn_modules = (Button) view.findViewById(R.id.btn_modules);
        btn_others = (Button) view.findViewById(R.id.btn_others);
        btn_psave_module = (CardView) view.findViewById(R.id.btn_psave_module);
        tv_userstitle = (TextView) view.findViewById(R.id.tv_userstitle);
        // String concatenation turns a missing name into the literal text "null Privileges".
        tv_userstitle.setText(name+" Privileges");

        islandgroup_list = new ArrayList<>();
        region_list = new ArrayList<>();
        spinner_islandgroup = (Spinner) view.findViewById(R.id.spinner_islandgroup);
        spinner_region =  (Spinner) view.findViewById(R.id.spinner_region);
        lnr_region = (LinearLayout) view.findViewById(R.id.lnr_region);
        layout_progress = (LinearLayout) view.findViewById(R.id.layout_progress);
        salesman_details = (LinearLayout) view.findViewById(R.id.salesman_details);
        recyclerView_usersprivilege = (RecyclerView) view.findViewById(R.id.recyclerView_usersprivilege);

        spinner_islandgroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder that get_islandgroup puts first; attaching the
                // adapter selects it, so this listener first runs with the placeholder and takes
                // the else branch.
                String text = parent.getItemAtPosition(position).toString();
                // Showing selected spinner item
                if (!text.equals("Select Island Group")){
                    islandgroup = text;
                    // Clearing must come before get_region, because its success callback appends
                    // the new regions to the same list.
                    clearlist();
                    get_region();
                    lnr_region.setVisibility(View.VISIBLE);
                    btn_psave_area.setVisibility(View.GONE);
                    recyclerView_usersprivilege.setVisibility(View.GONE);

                    // get_region's success callback makes the tabs clickable again and reveals
                    // cardview_region.
                    btn_areas.setClickable(false);
                    btn_modules.setClickable(false);
                    btn_others.setClickable(false);
                    cardview_region.setVisibility(View.GONE);
                }
                else{
                    // The placeholder was chosen, which includes the reset done by btn_areas, so
                    // every region and list control is hidden.
                    lnr_region.setVisibility(View.GONE);
                    btn_psave_area.setVisibility(View.GONE);
                    recyclerView_usersprivilege.setVisibility(View.GONE);
                    cardview_region.setVisibility(View.GONE);


                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinner_region.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The region placeholder has no else branch: choosing it leaves the previously
                // loaded list and save button as they were.
                String text = parent.getItemAtPosition(position).toString();
                // Showing selected spinner item
                if (!text.equals("Select Region")){
                    loading.show();
                    // Stored before get_provinces, which reads this field as a request parameter.
                    region = text;
                    get_provinces();
                    btn_psave_area.setVisibility(View.VISIBLE);
                    recyclerView_usersprivilege.setVisibility(View.VISIBLE);

                    // Tab switching stays disabled until get_provinces() answers and re-enables
                    // it. The non-cancelable dialog shown above is dismissed in both the success
                    // and failure callbacks.
                    btn_areas.setClickable(false);
                    btn_modules.setClickable(false);
                    btn_others.setClickable(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // adapter is set only by get_provinces(), and its dialog only once it shows a row. This
        // button becomes visible when a region is picked, which is also when that request starts,
        // and stays after it fails; until then there is nothing to save.
        btn_psave_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter == null || adapter.loading == null) return;
                // The adapter's request is started before its dialog is shown; both calls run on
                // the main thread, so any response callback comes after the show.
                adapter.delete_allprevilages();
                adapter.loading.show();
            }
        });

        btn_areas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relative_areas.setVisibility(View.VISIBLE);
                relative_module.setVisibility(View.GONE);
                relative_others.setVisibility(View.GONE);
                btn_modules.setBackgroundColor(Color.WHITE);
                btn_areas.setBackgroundColor(Color.LTGRAY);
                btn_others.setBackgroundColor(Color.WHITE);

                // Resetting the island spinner to its placeholder normally triggers the else
                // branch above; the explicit hides here still apply when the spinner is already at
                // position 0, because selecting the current position again does not notify the
                // listener.
                lnr_region.setVisibility(View.GONE);
                btn_psave_area.setVisibility(View.GONE);
                recyclerView_usersprivilege.setVisibility(View.GONE);
                spinner_islandgroup.setSelection(0);

            }
        });

        btn_modules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only switches panels; unlike the areas button, the module checkboxes and their
                // flag fields keep their state.
                relative_module.setVisibility(View.VISIBLE);
                relative_areas.setVisibility(View.GONE);
                relative_others.setVisibility(View.GONE);
                btn_modules.setBackgroundColor(Color.LTGRAY);
                btn_areas.setBackgroundColor(Color.WHITE);
                btn_others.setBackgroundColor(Color.WHITE);
            }
        });

        btn_others.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relative_module.setVisibility(View.GONE);
                relative_areas.setVisibility(View.GONE);
                relative_others.setVisibility(View.VISIBLE);
                btn_modules.setBackgroundColor(Color.WHITE);
                btn_areas.setBackgroundColor(Color.WHITE);
                btn_others.setBackgroundColor(Color.LTGRAY);
            }
        });

        btn_psave_module.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is queued before the dialog is shown; Volley delivers its callbacks
                // on the main thread after this click handler returns, so the dismiss cannot come
                // before the show.
                save_module();
                loading.show();
            }
        });

        btn_psave_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save_other();
                loading.show();
            }
        });

        // Opens the itinerary dialog for the edited user; user_id is the only argument passed
        // along.
        cv_itenerary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", user_id);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // Removing any fragment already tagged "dialog" in the same transaction keeps a
                // second tap from stacking two copies, and addToBackStack lets Back undo the
                // transaction.
                Fragment prev = getFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);

                // Create and show the dialog.
                DialogFragment_previleges newFragment = new DialogFragment_previleges();
                newFragment.setArguments(bundle);
                newFragment.show(ft, "dialog");
            }
        });

        // The checkbox listeners are attached right after the two requests are queued; because
        // responses arrive later on the main thread, get_previleges_module's setChecked calls
        // always find the listeners in place.
        get_islandgroup();
        oncheckbox_module();
        get_previleges_module();

        // The initial state shows only the modules panel, highlighted; the areas and others panels
        // and the user content stay hidden until a tab is pressed or the data arrives.
        salesman_details.setVisibility(View.GONE);
        lnr_region.setVisibility(View.GONE);
        btn_psave_area.setVisibility(View.GONE);
        relative_areas.setVisibility(View.GONE);
        btn_modules.setBackgroundColor(Color.LTGRAY);
        relative_others.setVisibility(View.GONE);
        user_relative.setVisibility(View.GONE);

        return view;
    }

    /**
     * Click listeners, not checked-change listeners, are used, so only user taps update the flag
     * fields; setChecked calls in get_previleges_module do not reach them, which is why that
     * method also sets the fields itself.
     */
    public void oncheckbox_module() {
        cb_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs the box has already toggled, so isChecked() gives the
                // new state: tapping an unchecked box sets "1", tapping a checked one sets "0".
                boolean checked = ((CheckBox) v).isChecked();
                if (checked) {
                    event = "1";
                } else {
                    event = "0";
                }
            }
        });
        cb_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();
                if (checked) {
                    customer = "1";
                } else {
                    customer = "0";
                }
            }
        });
        cb_customermap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();
                if (checked) {
                    customer_map = "1";
                } else {
                    customer_map = "0";
                }
            }
        });
        cb_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();
                if (checked) {
                    search = "1";
                } else {
                    search = "0";
                }
            }
        });
        cb_itenerary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();
                if (checked) {
                    itenerary = "1";
                } else {
                    itenerary = "0";
                }
            }
        });
        cb_reports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();
                if (checked) {
                    reports = "1";
                } else {
                    reports = "0";
                }
            }
        });
        cb_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();
                if (checked) {
                    users = "1";
                } else {
                    users = "0";
                }
            }
        });
        cb_visit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();
                if (checked) {
                    visit = "1";
                } else {
                    visit = "0";
                }
            }
        });

        // This flag and the delete-customer flag are posted by save_other, not by save_module.
        cb_locklocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();
                if (checked) {
                    prev_lock_location = "1";
                } else {
                    prev_lock_location = "0";
                }
            }
        });

        cb_deletecustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();
                if (checked) {
                    prev_delete_customer = "1";
                } else {
                    prev_delete_customer = "0";
                }
            }
        });
        // Categories is posted by save_module along with the other module flags.
        cb_categories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();
                if (checked) {
                    categories = "1";
                } else {
                    categories = "0";
                }
            }
        });
    }

    /**
     * Posts the module flags for the edited user. The reply is expected to be
     * {"responseList":[{"status":...}]}: status "1" gives a success toast, any other status an
     * error toast, and a parse failure a failure toast, each followed by dismissing the shared
     * dialog.
     */
    public void save_module(){
        String URL = getString(R.string.schednotes) + "users/save_module.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Once the fragment is detached the reply is dropped, because
                        // getActivity() would be null for the toast.
                        if (!isAdded()) return;
                        try {
                            jsonObject = new JSONObject(response);
                            jsonArray = jsonObject.getJSONArray("responseList");
                            final JSONObject jo = jsonArray.getJSONObject(0);

                            String result = jo.getString("status");
                            if (result.equals("1")) {
                                Toast.makeText(getActivity(), "Successfully Saved", Toast.LENGTH_SHORT).show();
                                loading.dismiss();
                            }
                            else {
                                Toast.makeText(getActivity(), "Error not saved", Toast.LENGTH_SHORT).show();
                                loading.dismiss();
                            }
                        }
                        catch (Exception e) {
                            Toast.makeText(getActivity(), "Failed to save something went wrong", Toast.LENGTH_SHORT).show();
                            loading.dismiss();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Wrapped in try because getContext() is null after the fragment detaches
                        // and making the toast would then throw.
                        try {
                            Toast.makeText(getContext(), "Failed to save something went wrong", Toast.LENGTH_SHORT).show();
                            loading.dismiss();
                        }
                        catch (Exception e){
                        }
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Lock location and delete customer are not in this map; only save_other sends
                // them. The "visits" key carries the visit field.
                Map<String, String> params = new HashMap<>();
                params.put("company_id", company_id);
                params.put("user_id", user_id);
                params.put("event", event);
                params.put("customer", customer);
                params.put("search", search);
                params.put("itenerary", itenerary);
                params.put("reports", reports);
                params.put("customer_map", customer_map);
                params.put("users", users);
                params.put("visits", visit);

                params.put("categories", categories);

                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Fills the island group spinner with a placeholder followed by each response entry's
     * "islandgroup" value, then shows the details layout, hides its progress layout and makes the
     * tabs clickable. On a JSONException nothing changes, so the progress layout stays in view.
     */
    private void get_islandgroup() {
        String URL = getString(R.string.schednotes) + "SRR_get_islandgroup.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            jsonObject = new JSONObject(response);
                            jsonArray = jsonObject.getJSONArray("responseList");
                            // Added before the loop so the placeholder is always at position 0,
                            // where the spinner listener expects it.
                            islandgroup_list.add("Select Island Group");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jo = jsonArray.getJSONObject(i);
                                // This local variable shadows the islandgroup field, which is set
                                // only by the spinner listener.
                                String islandgroup = jo.getString("islandgroup");
                                islandgroup_list.add(islandgroup);
                            }
                            // Rebuilding and attaching the adapter resets the spinner to position
                            // 0, which fires the listener with the placeholder.
                            islandgroup_adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, islandgroup_list);
                            islandgroup_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner_islandgroup.setAdapter(islandgroup_adapter);

                            salesman_details.setVisibility(View.VISIBLE);
                            layout_progress.setVisibility(View.GONE);

                            btn_areas.setClickable(true);
                            btn_modules.setClickable(true);
                            btn_others.setClickable(true);
                        }
                        catch (JSONException e) {
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            Toast.makeText(getContext(), "Failed to load something went wrong", Toast.LENGTH_SHORT).show();
                        }
                        catch (Exception e){
                        }
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("employee_id", employee_id);
                params.put("company_id", company_id);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Loads the regions for the island group stored by the spinner listener, so that field must be
     * set before the call. For example, a reply with two regions gives ["Select Region", first,
     * second], and the adapter starts on the placeholder.
     */
    private void get_region() {
        String URL = getString(R.string.schednotes) + "SRR_get_region.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            jsonObject = new JSONObject(response);
                            jsonArray = jsonObject.getJSONArray("responseList");
                            region_list.add("Select Region");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jo = jsonArray.getJSONObject(i);
                                // The local variable shadows the region field; only the region
                                // spinner listener sets that field.
                                String region = jo.getString("region");
                                region_list.add(region);
                            }
                            region_adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, region_list);
                            region_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner_region.setAdapter(region_adapter);

                            btn_areas.setClickable(true);
                            btn_modules.setClickable(true);
                            btn_others.setClickable(true);

                            // Showing the region card last means it appears only after the list
                            // has been parsed.
                            cardview_region.setVisibility(View.VISIBLE);
                        }
                        catch (JSONException e) {
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            Toast.makeText(getContext(), "Failed to load something went wrong", Toast.LENGTH_SHORT).show();
                        }
                        catch (Exception e){
                        }
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("employee_id", employee_id);
                params.put("islandgroup", islandgroup);
                params.put("company_id", company_id);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Empties the list in place, so region_adapter, which was built over the same list object,
     * sees the change.
     */
    public void clearlist() {
        if(region_list != null)
            region_list.clear();
    }

    /**
     * Builds a Retrofit client on the schednotes base URL each time and requests the list for
     * employee_id, region, user_id and company_id, in that order. Each success replaces the
     * adapter, so only the most recently chosen region's rows are shown and saved.
     */
    public void get_provinces() {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(getString(R.string.schednotes)).addConverterFactory(GsonConverterFactory.create()).build();
        Users_RegisterAPI reg = retrofit.create(Users_RegisterAPI.class);
        Call<Users_previleges_list> call = reg.get_province(employee_id,region,user_id,company_id);
        call.enqueue(new Callback<Users_previleges_list>() {
            @Override
            public void onResponse(Call<Users_previleges_list> call, retrofit2.Response<Users_previleges_list> response) {
                try {
                    // A null body throws inside the try and is handled as a failure.
                    adapter = new Users_previleges_adapter(getContext(),response.body().getUsers_previleges_list());
                    RecyclerView.LayoutManager layoutmanager = new LinearLayoutManager(getActivity());
                    recyclerView_usersprivilege.setLayoutManager(layoutmanager);
                    recyclerView_usersprivilege.setAdapter(adapter);
                    loading.dismiss();

                    btn_areas.setClickable(true);
                    btn_modules.setClickable(true);
                    btn_others.setClickable(true);

                }
                catch (Exception e){
                    // Sending the exception to onFailure reuses its cleanup, so a failed parse
                    // still dismisses the dialog and makes the tabs clickable again.
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<Users_previleges_list> call, Throwable t) {
                // Wrapped in try because the toast needs getContext(), which is null once the
                // fragment is detached.
                try {
                    loading.dismiss();
                    btn_areas.setClickable(true);
                    btn_modules.setClickable(true);
                    btn_others.setClickable(true);
                    Toast.makeText(getContext(), "Failed to load something went wrong", Toast.LENGTH_SHORT).show();
                }
                catch (Exception e){

                }

            }
        });
    }

    /**
     * Posts the lock-location and delete-customer flags; the reply is read exactly as in
     * save_module, with the same toasts and dismissal of the shared dialog.
     */
    public void save_other(){
        String URL = getString(R.string.schednotes) + "users/save_other.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!isAdded()) return;
                        try {
                            jsonObject = new JSONObject(response);
                            jsonArray = jsonObject.getJSONArray("responseList");
                            final JSONObject jo = jsonArray.getJSONObject(0);

                            String result = jo.getString("status");
                            if (result.equals("1")) {
                                Toast.makeText(getActivity(), "Successfully Saved", Toast.LENGTH_SHORT).show();
                                loading.dismiss();
                            }
                            else {
                                Toast.makeText(getActivity(), "Error not saved", Toast.LENGTH_SHORT).show();
                                loading.dismiss();
                            }
                        }
                        catch (Exception e) {
                            Toast.makeText(getActivity(), "Failed to save something went wrong", Toast.LENGTH_SHORT).show();
                            loading.dismiss();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            Toast.makeText(getContext(), "Failed to save something went wrong", Toast.LENGTH_SHORT).show();
                            loading.dismiss();
                        }
                        catch (Exception e){
                        }
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("company_id", company_id);
                params.put("user_id", user_id);

                // The server keys are lock_location and delete_customer, while the fields carry a
                // prev_ prefix.
                params.put("lock_location", prev_lock_location);
                params.put("delete_customer", prev_delete_customer);

                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Reads the saved flags from the first entry of responseList and ticks the matching boxes. A
     * reply missing any of the eleven keys throws a JSONException before anything is shown, so the
     * screen stays on its progress layout.
     */
    public void get_previleges_module(){
        String URL = getString(R.string.schednotes) + "users/get_previleges_module.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            jsonObject = new JSONObject(response);
                            jsonArray = jsonObject.getJSONArray("responseList");
                            final JSONObject jo = jsonArray.getJSONObject(0);

                            // These locals shadow the flag fields, which is why the branches below
                            // write through Users_privileges.this.
                            String event = jo.getString("event");
                            String customer = jo.getString("customer");
                            String search = jo.getString("search");
                            String itenerary = jo.getString("itenerary");
                            String reports = jo.getString("reports");
                            String customer_map = jo.getString("customer_map");
                            String users = jo.getString("users");
                            String lock_location = jo.getString("lock_location");
                            String delete_customer = jo.getString("delete_customer");
                            String visits = jo.getString("visits");

                            String categories = jo.getString("categories");

                            // Content is revealed only after every key has been read, so a reply
                            // missing a key never shows a half-filled panel.
                            layout_progress_main.setVisibility(View.GONE);
                            user_relative.setVisibility(View.VISIBLE);

                            // Only "1" changes anything: the box is ticked and its field set to
                            // "1". Any other value leaves the box as it is and the field at "", so
                            // saving without touching it sends "".
                            if (event.equals("1"))
                            {
                                cb_event.setChecked(true);

                                Users_privileges.this.event = "1";
                            }
                            if (customer.equals("1"))
                            {
                                cb_customer.setChecked(true);

                                Users_privileges.this.customer = "1";
                            }
                            if (search.equals("1"))
                            {
                                cb_search.setChecked(true);

                                Users_privileges.this.search = "1";
                            }
                            if (itenerary.equals("1"))
                            {
                                cb_itenerary.setChecked(true);

                                Users_privileges.this.itenerary = "1";
                            }
                            if (reports.equals("1"))
                            {
                                cb_reports.setChecked(true);

                                Users_privileges.this.reports = "1";
                            }
                            if (customer_map.equals("1"))
                            {
                                cb_customermap.setChecked(true);

                                Users_privileges.this.customer_map = "1";
                            }
                            if (users.equals("1"))
                            {
                                cb_user.setChecked(true);

                                Users_privileges.this.users = "1";
                            }
                            if (visits.equals("1"))
                            {
                                cb_visit.setChecked(true);

                                Users_privileges.this.visit = "1";
                            }

                            if (lock_location.equals("1"))
                            {
                                cb_locklocation.setChecked(true);

                                Users_privileges.this.prev_lock_location = "1";
                            }
                            if (delete_customer.equals("1"))
                            {
                                cb_deletecustomer.setChecked(true);

                                Users_privileges.this.prev_delete_customer = "1";
                            }

                            // Categories is handled like the others; a reply of "0" leaves
                            // cb_categories unchecked and the categories field at "".
                            if (categories.equals("1"))
                            {
                                cb_categories.setChecked(true);

                                Users_privileges.this.categories = "1";
                            }
                        }
                        catch (JSONException e) {
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            Toast.makeText(getContext(), "Failed to load something went wrong", Toast.LENGTH_SHORT).show();
                        }
                        catch (Exception e){
                        }
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("company_id", company_id);
                params.put("user_id", user_id);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
