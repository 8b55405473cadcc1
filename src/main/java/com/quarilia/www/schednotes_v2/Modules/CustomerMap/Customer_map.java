/*
 * Shows a company's customer locations and user-plotted "unknown" locations as custom bitmap
 * markers on a Google map, and lets the user relocate, add and delete points against a web
 * backend. onCreateView reads the session ids, asks for the map, loads the selectable users and
 * starts BackTask downloads of category images into the shared LRU cache, keyed by category type
 * id. plot_farms fills parallel per-customer lists and then chains to plot_unknown_farms, which
 * draws both marker sets from those lists. Camera zoom bands, map-type changes and edits redraw
 * markers through plot_all2 and plot_unknown_locations. Every marker is drawn from the one reused
 * markerLayout view, and each marker map is keyed by the row index of the list it was drawn from.
 */
package com.quarilia.www.schednotes_v2.Modules.CustomerMap;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.quarilia.www.schednotes_v2.AppController;
import com.quarilia.www.schednotes_v2.Cache;
import com.quarilia.www.schednotes_v2.Modules.Customer.Customer_Add.Customer_add_main;
import com.quarilia.www.schednotes_v2.R;
import com.quarilia.www.schednotes_v2.SessionManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the map callbacks itself so that onMapReady can register this fragment as the
 * marker-click and info-window listener.
 */
public class Customer_map extends Fragment implements
        GoogleMap.OnMyLocationButtonClickListener,
        GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowClickListener,
        OnMapReadyCallback{

    /**
     * Zoom band flags. Each band branch in onCameraIdle sets its own flag to 1 and the other two
     * to 0, and it redraws only while its flag is 0. Repeated idles inside one band therefore skip
     * the costly redraw.
     */
    int eight,seven,six;
    float zoom;
    Marker farms_marker,unknown_marker,office_marker,feedmill_marker;
    /**
     * Counts of markers drawn by the last plot pass. remove_unknown uses unknown_list_size to know
     * how many index keys it must clear.
     */
    int unknown_list_size,farm_list_size;
    List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    /**
     * Markers keyed by their row index in arr_unknown or arr_farm, so that a later pass can find
     * and remove the markers of the previous pass by index.
     */
    HashMap<Integer, Marker> hashMapMarker_unknown = new HashMap<Integer, Marker>();
    HashMap<Integer, Marker> hashMapMarker_farm = new HashMap<Integer, Marker>();
    /**
     * Customer markers of the latest plot pass. The relocate toggle walks this list to switch
     * dragging on or off.
     */
    ArrayList<Marker> mMarkerList;
    private GoogleMap mMap;
    /**
     * plot_unknown_check and delete_unknown_check are always set as a pair: 1/0 in plot mode and
     * 0/1 otherwise. marker_image_satelite is 1 in satellite or hybrid view, where it picks the
     * yellow unknown icon.
     */
    int satellite_check = 0,plot_unknown_check = 0,delete_unknown_check = 1,marker_image_satelite = 0;
    int counter_images = 0;
    /**
     * True in relocate mode. Each redraw re-applies it to the new markers.
     */
    boolean isEdit = false;
    String employee_id,company_id,salesman_id;
    /**
     * -1 means no user is chosen and matches the id of the first spinner entry. btn_find refuses
     * to search while this value holds.
     */
    String selected_user_id = "-1",user_id;
    ProgressDialog loading,loading2,switch_satellite;
    @SuppressLint("StaticFieldLeak")
    public static Picasso picassoWithCache;
    JSONObject jsonObject;
    JSONArray jsonArray;
    ArrayAdapter<String> salesmanadapter;
    /**
     * salesmanlist and salesmanlist_id are parallel, so a spinner position indexes both lists.
     */
    List<String> salesmanlist;
    List<String> salesmanlist_id;
    ProgressBar loading_main;
    ArrayList<String> category_image_list;
    ArrayList<String> category_type_id_list;
    ArrayList<String> icon_list;
    /**
     * arr_farm, farm_name, id_farm, id_location, category_type_id_list and status_lock are
     * parallel lists filled by plot_farms. Index i in each of them describes the same customer.
     */
    ArrayList<String> arr_farm;
    ArrayList<String> farm_name;
    ArrayList<String> id_farm;
    /**
     * arr_unknown holds "longitude,latitude" strings, and arr_unknown_id holds the server id at
     * the same index.
     */
    ArrayList<String> arr_unknown,arr_unknown_id,id_location;
    /**
     * markerLayout is one inflated view reused as a stencil for every marker bitmap. Its layout
     * resource changes with the zoom band.
     */
    View view,markerLayout;
    LinearLayout layout_main, lnr_salesman;
    ProgressBar layout_loading;
    Spinner spinner_salesman;
    SessionManager session;
    CardView btn_find;
    Menu myMenu ;
    /**
     * Becomes true once every category image download has completed. From then on btn_find replots
     * instead of downloading again.
     */
    Boolean images_loading = false;
    /**
     * Per-customer lock flag from the server. Only "1" lets a dragged marker be saved at its new
     * place.
     */
    ArrayList<String> status_lock;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that the fragment's onCreateOptionsMenu and onOptionsItemSelected are called
        // at all.
        setHasOptionsMenu(true);
    }

    /**
     * Fetches the selectable users plus the privilege data and fills the user spinner. It then
     * decides whether the current user may pick another user's customers or is fixed to their own.
     * The main layout stays hidden behind loading_main until the reply arrives.
     */
    public void plot_salesman_supervisor(){
        loading_main.setVisibility(View.VISIBLE);
        layout_main.setVisibility(View.GONE);
        String URL = getString(R.string.schednotes)+"events/get_salesman.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading_main.setVisibility(View.GONE);
                layout_main.setVisibility(View.VISIBLE);
                try {
                    if (response == null) {
                        Toast.makeText(getActivity(), "Error something went wrong", Toast.LENGTH_SHORT).show();
                    } else {
                        jsonObject = new JSONObject(response);
                        jsonArray = jsonObject.getJSONArray("responseList");
                        // The placeholder at position 0 is paired with id -1. This keeps both
                        // lists aligned, so a spinner position maps straight to salesmanlist_id.
                        // Choosing the placeholder leaves selected_user_id at -1.
                        salesmanlist.add("Select User");
                        salesmanlist_id.add("-1");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo = jsonArray.getJSONObject(i);
                            String employee_name = jo.getString("name");
                            String user_id = jo.getString("user_id");
                            salesmanlist_id.add(user_id);
                            salesmanlist.add(employee_name);
                        }
                        salesmanadapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, salesmanlist);
                        salesmanadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner_salesman.setAdapter(salesmanadapter);

                        spinner_salesman.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                String item = parent.getItemAtPosition(position).toString();
                                // Only the id is stored here. The map is refreshed when btn_find
                                // is pressed, not on selection.
                                selected_user_id = salesmanlist_id.get(position);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });

                        // Only the first privileges row is read. Its itenerary value "1" lets a
                        // non-zero employee choose a user.
                        JSONArray jsonArray_previleges_data = jsonObject.getJSONArray("previleges_data");
                        JSONObject jo_prev = jsonArray_previleges_data.getJSONObject(0);
                        String itenerary_check = jo_prev.getString("itenerary");
                        // employee_id "0" always gets the picker. Otherwise, without the
                        // privilege, the user is fixed to their own user_id: for example, employee
                        // "12" with itenerary "0" hides the spinner and plots that user's
                        // customers at once.
                        if(employee_id.equals("0")){
                            lnr_salesman.setVisibility(View.VISIBLE);
                        }else{
                            if(itenerary_check.equals("1")){
                                lnr_salesman.setVisibility(View.VISIBLE);
                            }else{
                                selected_user_id = user_id;
                                lnr_salesman.setVisibility(View.GONE);
                                plot_farms();
                            }
                        }

                    }

                } catch (JSONException e) {
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    Toast.makeText(getActivity(), "Failed to load something went wrong",Toast.LENGTH_SHORT).show();
                }catch (Exception e){}
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these pairs as the form body of the POST. The session ids must
                // already be read, which onCreateView does before calling this.
                Map<String, String> params = new HashMap<String, String>();
                params.put("employee_id", employee_id);
                params.put("company_id", company_id);
                params.put("user_id", user_id);
                return params;

            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    public void get_salesman(){
        layout_main.setVisibility(View.GONE);
        loading_main.setVisibility(View.VISIBLE);
        String URL = getString(R.string.schednotes)+"api/get_salesman.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    layout_main.setVisibility(View.VISIBLE);
                    loading_main.setVisibility(View.GONE);
                    if (response == null) {
                        Toast.makeText(getActivity(), "no internet connection", Toast.LENGTH_SHORT).show();
                    } else {
                        jsonObject = new JSONObject(response);
                        jsonArray = jsonObject.getJSONArray("responseList");
                        salesmanlist.add("Select User");
                        salesmanlist_id.add("-1");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo = jsonArray.getJSONObject(i);
                            String employee_name = jo.getString("name");
                            String user_id = jo.getString("user_id");
                            salesmanlist_id.add(user_id);
                            salesmanlist.add(employee_name);
                        }
                        salesmanadapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, salesmanlist);
                        salesmanadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner_salesman.setAdapter(salesmanadapter);

                    }
                    spinner_salesman.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            String item = parent.getItemAtPosition(position).toString();
                            selected_user_id = salesmanlist_id.get(position);
                            if(selected_user_id.equals("-1")){

                            }else{

                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                } catch (JSONException e) {
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    get_salesman();
                }catch (Exception e){}
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("employee_id", employee_id);
                params.put("company_id", company_id);
                params.put("user_id", user_id);
                return params;

            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the map menu: map type choices, relocate mode and unknown-plot mode.
        getActivity().getMenuInflater().inflate(R.menu.menu_customermap, menu);
    }

    /**
     * Icons are changed through myMenu, which onPrepareOptionsMenu captures. After each map-type
     * change the unknown markers are redrawn, so their icon matches the new marker_image_satelite
     * value.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.satellite:
                mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                marker_image_satelite = 1;
                myMenu.findItem(R.id.satellite).setIcon(R.drawable.satellite_yellow);
                myMenu.findItem(R.id.satellite).setEnabled(false);
                plot_unknown_locations();
                showMsg("Satellite view").show();
                return true;
            case R.id.satellite_road:
                mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                marker_image_satelite = 1;
                myMenu.findItem(R.id.satellite).setIcon(R.drawable.satellite_yellow);
                myMenu.findItem(R.id.satellite).setEnabled(false);
                plot_unknown_locations();
                showMsg("Hybrid view").show();
                return true;
            case R.id.satellite_off:
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                marker_image_satelite = 0;
                myMenu.findItem(R.id.satellite).setIcon(R.drawable.satellite);
                plot_unknown_locations();
                showMsg("Normal view").show();
                return true;

            // Toggles relocate mode and makes the current customer markers draggable or not.
            // Markers drawn later follow isEdit inside plot_all and plot_all2.
            case R.id.editmode:
                if(!isEdit){
                    isEdit = true;
                    myMenu.findItem(R.id.editmode).setIcon(R.drawable.ic_pin_drop_24dp);
                    showMsg("Relocate mode ON").show();
                    for (Marker M : mMarkerList) {
                        M.setDraggable(true);
                    }
                }else{
                    isEdit = false;
                    myMenu.findItem(R.id.editmode).setIcon(R.drawable.ic_pin_drop_black_24dp);
                    showMsg("Relocate OFF").show();
                    for (Marker M : mMarkerList) {
                        M.setDraggable(false);
                    }
                }
                return true;
            // Turning plot mode on makes map taps save new unknown locations and lets info-window
            // taps on unknown markers delete them. Turning it off undoes both.
            case R.id.unknown_mark:
                if(plot_unknown_check == 0) {
                    onmap_click(0);
                    plot_unknown_check = 1;
                    delete_unknown_check = 0;
                    myMenu.findItem(R.id.unknown_mark).setIcon(R.drawable.question_yellow);
                    showMsg("Plot unknown mode ON").show();
                }else {
                    onmap_click(1);
                    plot_unknown_check = 0;
                    delete_unknown_check = 1;
                    myMenu.findItem(R.id.unknown_mark).setIcon(R.drawable.question_white);
                    showMsg("Plot unknown mode OFF").show();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Keeps the menu so that icons can be changed later from handlers that are not menu
        // callbacks.
        myMenu = menu;
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * mode == 0 makes every map tap save a new unknown location; any other value stops that.
     */
    public void onmap_click(int mode){
        if(mode == 0){
            mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng point) {
                    double latitude = point.latitude;
                    double longitude = point.longitude;

                    // Unknown locations are stored as "longitude,latitude"
                    String new_loc = String.valueOf(longitude) + "," + String.valueOf(latitude);

                    // The server is called first. The marker only appears after a successful
                    // reply, in save_unknown_marker.
                    save_unknown_marker(new_loc);
                }
            });

        }else{
            // Removing the listener stops taps from saving anything.
            mMap.setOnMapClickListener(null);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here. Session ids are read before any request, because every request's
        // parameters use them. Views and lists are set up before the requests whose callbacks
        // touch them.
        view = inflater.inflate(R.layout.customer_map_fragment, container, false);
        getActivity().setTitle("Customer Map");

        session = new SessionManager(getActivity().getApplicationContext());
        HashMap<String, String> user_account = session.getUserDetails();
        employee_id = user_account.get("employee_id");
        company_id = user_account.get("company_id");
        user_id = user_account.get("user_id");

        loading = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
        loading.setMessage("Loading images and assets...");
        loading.setCancelable(true);

        loading2 = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
        loading2.setMessage("Ploting images...");
        loading2.setCancelable(true);

        icon_list = new ArrayList<String>();
        arr_farm = new ArrayList<String>();
        farm_name = new ArrayList<String>();
        id_farm = new ArrayList<String>();
        arr_unknown = new ArrayList<String>();
        arr_unknown_id = new ArrayList<String>();
        mMarkerList = new ArrayList<Marker>();
        id_location = new ArrayList<String>();

        layout_loading = (ProgressBar)view.findViewById(R.id.layout_loading);
        layout_main = (LinearLayout) view.findViewById(R.id.layout_main);
        loading_main = (ProgressBar)view.findViewById(R.id.loading_main);
        lnr_salesman = (LinearLayout)view.findViewById(R.id.lnr_salesman);
        spinner_salesman = (Spinner)view.findViewById(R.id.spinner_salesman);
        btn_find = (CardView) view.findViewById(R.id.btn_find);
        salesmanlist = new ArrayList<String>();
        salesmanlist_id = new ArrayList<String>();

        // Clears the cached category bitmaps so this screen downloads fresh ones. counter restarts
        // the completed-download count.
        Cache.getInstance().getLru().evictAll();
        counter = 0;
        // This only asks for the map. Drawing that needs mMap waits for onMapReady.
        initializeMap();
        plot_salesman_supervisor();
        get_image_category();
        // Non-zero employees see their own customers straight away. Employee "0" must pick a user
        // and press btn_find first.
        if(employee_id.equals("0")){
            lnr_salesman.setVisibility(View.VISIBLE);
        }else{
            selected_user_id = user_id;
            lnr_salesman.setVisibility(View.GONE);
            plot_farms();
        }

        btn_find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 is the placeholder row, so nothing is fetched until a real user is chosen.
                if(selected_user_id.equals("-1")){
                    Toast.makeText(getContext(), "Please Select User", Toast.LENGTH_SHORT).show();
                }else{
                    // Once the images are ready, this clears all markers and fetches the selected
                    // user's customers. Before that, it restarts the image download, which redraws
                    // the customers when it completes.
                    if(images_loading){
                        mMap.clear();
                        plot_farms();
                    }else {
                        get_image_category();
                    }
                }
            }
        });
        return view;
    }

    /**
     * getMapAsync delivers the map later in onMapReady, so mMap stays null until then and every
     * drawing method depends on that callback having run.
     */
    private void initializeMap() {
        if (mMap == null) {
            SupportMapFragment mapFrag =
                    (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_customer);
            mapFrag.getMapAsync(this);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Starts at zoom 6 over a fixed point and draws whatever the lists hold at this moment,
        // which may still be nothing. The later replies from plot_farms and plot_unknown_farms
        // redraw.
        mMap = googleMap;
        mMap.setMyLocationEnabled(true);

        mMap.setOnMarkerClickListener(this);
        mMap.setOnInfoWindowClickListener(this);

        // The starting layout matches the lowest zoom band, where the zoom 6 start lands.
        markerLayout = getLayoutInflater().inflate(R.layout.marker_layout6, null);
        LatLng Philippines = new LatLng(14.599512, 120.984222);
        moveToCurrentLocation2(Philippines);
        mMap.clear();
        plot_all();
        plot_unknown_locations();
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // Get the current zoom level when the map stops moving
                zoom = mMap.getCameraPosition().zoom;
                // Pick the marker layout for the current zoom band
                if(zoom <= 10){
                    // The first idle after onMapReady always redraws, because all three flags
                    // start at 0.
                    if(six == 0){
                        six = 1;
                        seven = 0;
                        eight = 0;
                        markerLayout = getLayoutInflater().inflate(R.layout.marker_layout6, null);
                        // clear removes every marker, unknown ones included, so both sets are
                        // drawn again afterwards.
                        mMap.clear();
                        plot_all2();
                        plot_unknown_locations();
                    }
                }else if(zoom <= 14 && zoom > 10) {
                    if (seven == 0) {
                        seven = 1;
                        six = 0;
                        eight = 0;
                        markerLayout = getLayoutInflater().inflate(R.layout.marker_layout8, null);
                        mMap.clear();
                        plot_all2();
                        plot_unknown_locations();
                    }
                } else{
                    if(eight == 0){
                        eight = 1;
                        seven = 0;
                        six = 0;
                        markerLayout = getLayoutInflater().inflate(R.layout.marker_layout, null);
                        mMap.clear();
                        plot_all2();
                        plot_unknown_locations();
                    }
                }
            }
        });
        mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {

            @Override
            public void onMarkerDragStart(Marker marker) { }

            @Override
            public void onMarkerDrag(Marker marker) { }

            @Override
            public void onMarkerDragEnd(Marker marker) {

                // Customer locations are written as "latitude,longitude", the reverse order of
                // unknown locations.
                String newLocation = String.valueOf(marker.getPosition().latitude)+","+String.valueOf(marker.getPosition().longitude);

                if (marker.getTag() != null) {
                    MarkerTag markerTag = (MarkerTag) marker.getTag();

                    // Only customers whose status is "1" are saved. A locked customer is put back
                    // by clearing the map and redrawing from arr_farm, which still holds the old
                    // position.
                    if(markerTag.getStatus().equals("1")) {
                        if (marker.getTag() instanceof MarkerTag) {
                            moveNewLocation(markerTag.getLocation_id(), newLocation);
                        }
                    }else{
                        mMap.clear();
                        plot_unknown_locations();
                        plot_all2();
                        loading.dismiss();
                        Toast.makeText(getActivity(), "Cannot relocate, Customer location is locked, Please contact admin.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    @Override
    public boolean onMyLocationButtonClick() {
        // Returning false keeps the map's default behaviour of moving the camera to the user's
        // location.
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false lets the map do its default: centre on the marker and open its info
        // window.
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Customer markers carry a customer id and open the customer form.
        if (marker.getTag() != null) {
            if (marker.getTag() instanceof MarkerTag) {
                MarkerTag markerTag = (MarkerTag) marker.getTag();
                if(markerTag.getCustomer_id() != null){
                    intent_customer(markerTag.getCustomer_id());
                }else {
                    // Unknown markers have no customer id. They are deleted only while plot mode
                    // is on (delete_unknown_check 0).
                    if (delete_unknown_check == 0) {
                        delete_unknown_location(markerTag.getUnknown_id());
                    } else {
                        Toast.makeText(getActivity(), "Unable to delete", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }else{

            Toast.makeText(getActivity(), "null", Toast.LENGTH_SHORT).show();
        }
    }
    private void moveToCurrentLocation2(LatLng currentLocation) {
        // Zoom 6 is also the level that zoom_out returns to.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 6));
    }

    /**
     * Opens the customer form with edit "2" and the customer id. It replaces this fragment in
     * R.id.container and adds to the back stack, so Back returns to the map.
     */
    public void intent_customer(String customer_id){
        Bundle bundle = new Bundle();
        bundle.putString("edit", "2");
        bundle.putString("customer_id", customer_id);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        Customer_add_main frag = new Customer_add_main();
        frag.setArguments(bundle);
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_out, android.R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.container, frag);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    LatLng marker_position;
    ImageView markerImage;
    MarkerTag unknownTag;
    ArrayList<RequestCreator> bitmaps;
    ImageView test_image;

    /**
     * Renders markerLayout offscreen into a bitmap. The category image is looked up in the shared
     * cache by category type id and the label is set. The view is then measured with no size
     * limit, laid out at its natural size and drawn onto an ARGB_8888 canvas. A missing cache
     * entry gives a null bitmap, which leaves the image view empty.
     */
    private Bitmap create_dynamic(String name, String img_src) {

        ImageView markerImage = (ImageView) markerLayout.findViewById(R.id.marker_image);
        TextView markerText = (TextView) markerLayout.findViewById(R.id.marker_text);

        // markerLayout is shared, so each call overwrites what the previous one set. The returned
        // bitmap is a separate snapshot that later reuse of the view does not change.
        Bitmap  bitmap = Cache.getInstance().getLru().get(img_src);
        markerImage.setImageBitmap(bitmap);
        markerText.setText(name);
        markerLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        markerLayout.layout(0, 0, markerLayout.getMeasuredWidth(),
                markerLayout.getMeasuredHeight());
        final Bitmap markerBitmap = Bitmap.createBitmap(markerLayout.getMeasuredWidth(),
                markerLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas =
                new Canvas(markerBitmap);
        markerLayout.draw(canvas);
        return markerBitmap;
    }

    /**
     * Draws exactly as create_dynamic does; plot_all2 uses this copy.
     */
    private Bitmap create_dynamic2(String name, String img_src) {

        ImageView markerImage = (ImageView) markerLayout.findViewById(R.id.marker_image);
        TextView markerText = (TextView) markerLayout.findViewById(R.id.marker_text);

        Bitmap  bitmap = Cache.getInstance().getLru().get(img_src);
        markerImage.setImageBitmap(bitmap);
        markerText.setText(name);
        markerLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        markerLayout.layout(0, 0, markerLayout.getMeasuredWidth(),
                markerLayout.getMeasuredHeight());
        final Bitmap markerBitmap = Bitmap.createBitmap(markerLayout.getMeasuredWidth(),
                markerLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas =
                new Canvas(markerBitmap);
        markerLayout.draw(canvas);
        return markerBitmap;
    }

    /**
     * Draws an unknown marker with an empty label. The question icon follows the map type:
     * question2 on the normal map and question_yellow in satellite or hybrid view. The name
     * parameter is not read.
     */
    private Bitmap createUnknownMarker(String name) {

        TextView markerText = (TextView) markerLayout.findViewById(R.id.marker_text);
        // The label is cleared because the shared markerLayout still holds the last customer's
        // name.
        markerText.setText("");
        if(marker_image_satelite == 0){
            markerImage = (ImageView) markerLayout.findViewById(R.id.marker_image);
            markerImage.setImageResource(R.drawable.question2);
        }else{
            markerImage = (ImageView) markerLayout.findViewById(R.id.marker_image);
            markerImage.setImageResource(R.drawable.question_yellow);
        }

        markerLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        markerLayout.layout(0, 0, markerLayout.getMeasuredWidth(),
                markerLayout.getMeasuredHeight());
        final Bitmap bitmap = Bitmap.createBitmap(markerLayout.getMeasuredWidth(),
                markerLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas =
                new Canvas(bitmap);
        markerLayout.draw(canvas);
        return bitmap;

    }

    /**
     * Redraws the customer markers from the stored lists. The try sits inside the loop, so a row
     * that fails to parse or render is skipped and the rest still draw. In plot_all, by contrast,
     * the first failure stops the loop.
     */
    public void plot_all2(){
        mMarkerList = new ArrayList<Marker>();
        remove_farm();
        hashMapMarker_farm = new HashMap<Integer, Marker>();
        farm_list_size = arr_farm.size();
        for(int i=0; i< arr_farm.size(); i++)
        {
            try{
                // Customer locations parse as "latitude,longitude". For example, "14.6,121.0"
                // gives LatLng(14.6, 121.0).
                String [] separated = arr_farm.get(i).split(",");
                String latitude = separated[0];
                String longitude = separated[1];
                marker_position = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                // The icon is built from the image cached under this row's category_type_id_list
                // entry, so the downloads must have finished for it to show.
                farms_marker =mMap.addMarker(new MarkerOptions().position(marker_position).title(farm_name.get(i)).icon(BitmapDescriptorFactory.fromBitmap(create_dynamic2(farm_name.get(i),category_type_id_list.get(i)))));
                hashMapMarker_farm.put(i,farms_marker);
                // The tag links the marker to its location id, customer id and lock flag for the
                // drag and info-window handlers.
                MarkerTag markerTag = new MarkerTag();
                markerTag.setLocation_id(id_location.get(i));
                markerTag.setCustomer_id(id_farm.get(i));
                markerTag.set_status(status_lock.get(i));
                farms_marker.setTag(markerTag);
                mMarkerList.add(farms_marker);

            }catch (Exception e){}
        }
        // New markers start undraggable, so relocate mode must be applied again after every
        // redraw.
        if (isEdit) {
            for (Marker M : mMarkerList) {
                M.setDraggable(true);
            }
        }
    }

    /**
     * Same drawing as plot_all2, but through create_dynamic, with one try around the whole loop,
     * so a failing row ends the pass.
     */
    public void plot_all(){
        mMarkerList = new ArrayList<Marker>();
        remove_farm();
        hashMapMarker_farm = new HashMap<Integer, Marker>();
        farm_list_size = arr_farm.size();
        try{
            for(int i=0; i< arr_farm.size(); i++) {
                String[] separated = arr_farm.get(i).split(",");
                String latitude = separated[0];
                String longitude = separated[1];
                marker_position = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                farms_marker = mMap.addMarker(new MarkerOptions().position(marker_position).title(farm_name.get(i)).icon(BitmapDescriptorFactory.fromBitmap(create_dynamic(farm_name.get(i), category_type_id_list.get(i)))));
                hashMapMarker_farm.put(i, farms_marker);
                MarkerTag markerTag = new MarkerTag();
                markerTag.setLocation_id(id_location.get(i));
                markerTag.set_status(status_lock.get(i));
                markerTag.setCustomer_id(id_farm.get(i));
                farms_marker.setTag(markerTag);
                mMarkerList.add(farms_marker);
            }
        }catch (Exception e){}

        if (isEdit) {
            for (Marker M : mMarkerList) {
                M.setDraggable(true);
            }
        }
    }

    /**
     * Removes the previous unknown markers and draws one marker for each entry in arr_unknown.
     * Each marker is tagged with only its unknown id, which makes onInfoWindowClick treat it as
     * deletable.
     */
    public void plot_unknown_locations(){
        remove_unknown();
        // Stored so that the next remove_unknown knows how many index keys to clear.
        unknown_list_size = arr_unknown.size();
        for(int i=0; i< arr_unknown.size(); i++) {
            try{
                String[] separated = arr_unknown.get(i).split(",");
                String longitude = separated[0];
                String latitude = separated[1];
                // Stored as "longitude,latitude", so the parts are swapped. For example,
                // "121.0,14.6" becomes LatLng(14.6, 121.0).
                marker_position = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                unknown_marker = mMap.addMarker(new MarkerOptions().position(marker_position).title("Delete ").icon(BitmapDescriptorFactory.fromBitmap(createUnknownMarker(""))));
                hashMapMarker_unknown.put(i, unknown_marker);
                unknownTag = new MarkerTag();
                unknownTag.setUnknown_id(arr_unknown_id.get(i));
                unknown_marker.setTag(unknownTag);
            }catch (Exception e){

            }
        }
        // Re-enables the satellite menu item once the unknown markers are drawn.
        myMenu.findItem(R.id.satellite).setEnabled(true);
    }

    /**
     * Appends one new unknown location and its id, then redraws every unknown marker from the
     * lists, which keeps the marker map keys at 0..n-1.
     */
    public void plot_unknown_marker2(String unknown_id, String location){
        remove_unknown();
        arr_unknown.add(location);
        arr_unknown_id.add(unknown_id);
        unknown_list_size = arr_unknown.size();
        for(int i=0; i< arr_unknown.size(); i++) {
            try{
                String[] separated = arr_unknown.get(i).split(",");
                String longitude = separated[0];
                String latitude = separated[1];
                marker_position = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                unknown_marker = mMap.addMarker(new MarkerOptions().position(marker_position).title("Delete ").icon(BitmapDescriptorFactory.fromBitmap(createUnknownMarker(""))));
                hashMapMarker_unknown.put(i, unknown_marker);
                unknownTag = new MarkerTag();
                unknownTag.setUnknown_id(arr_unknown_id.get(i));
                unknown_marker.setTag(unknownTag);
            }catch (Exception e){

            }
        }
    }

    public void remove_unknown_marker2(String unknown_id){
        // Removes by position in arr_unknown and by value in arr_unknown_id (the String overload),
        // keeping both lists aligned. The id must be present: indexOf would return -1 and remove
        // would throw.
        arr_unknown.remove(arr_unknown_id.indexOf(unknown_id));
        arr_unknown_id.remove(unknown_id);
        plot_unknown_locations();
    }

    /**
     * Fetches the customers of selected_user_id, replaces all the parallel lists and then chains
     * to plot_unknown_farms. That method draws everything and closes loading2.
     */
    public void plot_farms(){
        loading2.show();
        String URL = getString(R.string.schednotes)+"customer/plot_farms10.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // An empty result is recognised only by this exact text. In that case the
                    // previous lists are kept and nothing is redrawn.
                    if (response.equals("{\"responseList\":[]}")) {
                        Toast.makeText(getContext(), "No Customer location found", Toast.LENGTH_SHORT).show();
                        loading2.dismiss();
                    }else {
                        // Fresh lists are built rather than appended to, so the indices always
                        // start at 0 for this user.
                        status_lock = new ArrayList<String>();
                        icon_list = new ArrayList<String>();
                        arr_farm = new ArrayList<String>();
                        farm_name = new ArrayList<String>();
                        id_farm = new ArrayList<String>();
                        id_location = new ArrayList<String>();
                        category_type_id_list = new ArrayList<String>();

                        jsonObject = new JSONObject(response);
                        jsonArray = jsonObject.getJSONArray("responseList");
                        int rows_stored = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo = jsonArray.getJSONObject(i);
                            String location = jo.getString("location");
                            String customer_id = jo.getString("customer_id");
                            String name = jo.getString("name");
                            String category_icon = jo.getString("category_icon");
                            String category_name = jo.getString("category_name");
                            String category_type_id = jo.getString("category_type_id");
                            String customer_location_id = jo.getString("customer_location_id");
                            String is_locked = jo.getString("status");

                            status_lock.add(is_locked);
                            icon_list.add(category_icon);
                            arr_farm.add(location);
                            // Names are padded with one space on each side before they are drawn
                            // as marker labels.
                            farm_name.add(" "+name+" ");
                            id_farm.add(customer_id);
                            id_location.add(customer_location_id);
                            category_type_id_list.add(category_type_id);
                            rows_stored = rows_stored + 1;
                            // rows_stored equals the array length only on the last row, so the
                            // unknown locations are requested exactly once, after every customer
                            // is stored.
                            if(rows_stored == jsonArray.length()){
                                plot_unknown_farms();
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    Toast.makeText(getActivity(), "Connection error, please try again.", Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("employee_id", employee_id);
                params.put("company_id", company_id);
                params.put("selected_user_id", selected_user_id);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
        AppController.getInstance().setVolleyDuration(stringRequest);
    }

    /**
     * Loads the company's unknown locations, then draws the customer and unknown markers and resets the zoom.
     * Runs only as the last step of plot_farms.
     */
    public void plot_unknown_farms(){
        String URL = getString(R.string.schednotes)+"customer/plot_unknown_location.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (response == null) {
                        Toast.makeText(getContext(), "no internet connection", Toast.LENGTH_SHORT).show();
                    } else {
                        jsonObject = new JSONObject(response);
                        jsonArray = jsonObject.getJSONArray("responseList");

                        // The server returns the full list, so drop what was loaded before
                        arr_unknown = new ArrayList<String>();
                        arr_unknown_id = new ArrayList<String>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo = jsonArray.getJSONObject(i);
                            String location = jo.getString("location");
                            String unknown_location_id = jo.getString("unknown_location_id");
                            arr_unknown.add(location);
                            arr_unknown_id.add(unknown_location_id);
                        }
                        // Customers are drawn first, then unknowns, then the camera zooms back
                        // out. loading2 is dismissed only after all three.
                        plot_all();
                        plot_unknown_locations();
                        zoom_out();
                        loading2.dismiss();
                    }

                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    Toast.makeText(getActivity(), "Connection error, please try again.", Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("company_id", company_id);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
        AppController.getInstance().setVolleyDuration(stringRequest);
    }

    /**
     * Posts a new unknown location, in "longitude,latitude" form, for the company. On status "1"
     * the server's new id is stored with the location and the marker is drawn.
     */
    public void save_unknown_marker(final String unknown_location){
        loading.show();
        String URL = getString(R.string.schednotes)+"customer/save_unknown_location.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (response == null) {
                        Toast.makeText(getContext(), "no internet connection", Toast.LENGTH_SHORT).show();
                    } else {
                        jsonObject = new JSONObject(response);
                        jsonArray = jsonObject.getJSONArray("responseList");
                        // Only the first row of responseList is read, for its status and the new
                        // id.
                        JSONObject jo = jsonArray.getJSONObject(0);
                        String status = jo.getString("status");
                        String unknown_id = jo.getString("unknown_id");
                        if(status.equals("1")){
                            loading.dismiss();
                            plot_unknown_marker2(unknown_id, unknown_location);
                            Toast.makeText(getActivity(), "Plot success", Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(getActivity(), "Failed to load something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    Toast.makeText(getActivity(), "Failed to load something went wrong",Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("company_id", company_id);
                params.put("location",unknown_location);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Deletes an unknown location by id on the server. On status "1" it removes the location
     * locally, redraws and posts a log entry.
     */
    public void delete_unknown_location(final String unknown_id){
        loading.show();
        String URL = getString(R.string.schednotes)+"customer/delete_unknown_location.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    loading.show();
                    if (response == null) {
                        Toast.makeText(getContext(), "no internet connection", Toast.LENGTH_SHORT).show();
                    } else {
                        jsonObject = new JSONObject(response);
                        jsonArray = jsonObject.getJSONArray("responseList");
                        JSONObject jo = jsonArray.getJSONObject(0);
                        String status = jo.getString("status");
                        if(status.equals("1")){
                            loading.dismiss();
                            // Local removal happens only after the server confirms, so the map
                            // never drops a point the server still holds.
                            remove_unknown_marker2(unknown_id);
                            Toast.makeText(getActivity(), "Deleted", Toast.LENGTH_SHORT).show();
                            save_delete_unknown_logs(user_id,company_id);
                        }else {
                            Toast.makeText(getActivity(), "Failed to load something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    Toast.makeText(getActivity(), "Connection error, please try again.", Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("company_id", company_id);
                params.put("unknown_location_id",unknown_id);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Returns the Snackbar without showing it, so callers call show(). It is anchored to this
     * fragment's root view.
     */
    public Snackbar showMsg(String msg) {
        return Snackbar.make(view, msg, Snackbar.LENGTH_SHORT)
                .setActionTextColor(getResources().getColor(android.R.color.holo_blue_bright));
    }

    /**
     * Saves a dragged customer's new "latitude,longitude". The reply must be exactly "success".
     * Then arr_farm is updated at the index of location_id, so later redraws keep the new
     * position, and a relocation log is posted.
     */
    void moveNewLocation(final String location_id, final String newLocation) {
        loading.show();
        String URL = getString(R.string.schednotes)+"customer/moveFarmLocation.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("success")) {
                    loading.dismiss();
                    arr_farm.set(id_location.indexOf(location_id), newLocation);
                    save_relocate_logs(user_id,company_id,location_id);
                    Toast.makeText(getActivity(), "New location Saved Successfully.", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getActivity(), "Failed to load something went wrong", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            // On a network error the map is redrawn from arr_farm, which still holds the old
            // position, so the marker returns to where it was.
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    mMap.clear();
                    plot_unknown_locations();
                    plot_all2();
                    loading.dismiss();
                    Toast.makeText(getActivity(), "Failed to save, please move again.", Toast.LENGTH_SHORT).show();
                }catch (Exception e){

                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("location_id", location_id);
                params.put("newLocation", newLocation);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Removes the markers stored under keys 0..unknown_list_size-1. The try surrounds the whole
     * loop, so a missing key ends the loop at that point.
     */
    public void remove_unknown(){
        try{
            for (int i = 0; i < unknown_list_size; i++) {
                unknown_marker = hashMapMarker_unknown.get(i);
                unknown_marker.remove();
                hashMapMarker_unknown.remove(i);
            }
        }catch (Exception e){
        }
    }

    /**
     * Removes the customer markers stored under keys 0 up to arr_farm.size()-1. As in
     * remove_unknown, the first missing key ends the loop.
     */
    public void remove_farm(){
        try{
            for (int i = 0; i < arr_farm.size(); i++) {
                farms_marker = hashMapMarker_farm.get(i);
                farms_marker.remove();
                hashMapMarker_farm.remove(i);
            }
        }catch (Exception e){
        }
    }

    /**
     * Posts a log entry for the deleting user with status "3" and a fixed message. The reply is
     * not used.
     */
    void save_delete_unknown_logs(final String user_id, final String company_id) {
        String URL = getString(R.string.schednotes)+"users_logs/save_log_login.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("success")) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", user_id);
                params.put("company_id", company_id);
                params.put("msg", "has deleted an unknown location");
                params.put("status", "3");
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Posts a relocation log with status "4", the user, the company and the moved location id.
     * Both the reply and any error are ignored.
     */
    void save_relocate_logs(final String user_id, final String company_id, final String location_id) {
        String URL = getString(R.string.schednotes)+"users_logs/save_create_customer_logs.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", user_id);
                params.put("company_id", company_id);
                params.put("location_id",location_id);
                params.put("msg", "has relocated customer: ");
                params.put("status", "4");
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Resets the lists and counters, then asks the server for the company's categories. It starts
     * one BackTask per category that has an image URL. Each finished task increments counter, and
     * when counter reaches total_downloads the customers are redrawn with the cached images.
     */
    public void get_image_category(){
        // btn_find stays disabled until the last download completes in BackTask.
        btn_find.setEnabled(false);
        icon_list = new ArrayList<String>();
        arr_farm = new ArrayList<String>();
        farm_name = new ArrayList<String>();
        id_farm = new ArrayList<String>();
        arr_unknown = new ArrayList<String>();
        arr_unknown_id = new ArrayList<String>();
        mMarkerList = new ArrayList<Marker>();
        id_location = new ArrayList<String>();

        // Both counters are reset before any task can finish, so the completion check in BackTask
        // compares counts from this round only.
        total_downloads = 0;
        counter = 0;
        loading.show();
        String URL = getString(R.string.schednotes)+"customer/load_category.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (response == null) {
                    } else {
                        jsonObject = new JSONObject(response);
                        jsonArray = jsonObject.getJSONArray("responseList");
                        int counter_images = 0;
                        // Empty URLs are subtracted from the total because no task runs for them.
                        // For example, 5 categories with 2 empty URLs give total_downloads 3 and
                        // start 3 tasks, and the third onPostExecute finishes the load.
                        total_downloads = jsonArray.length();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo = jsonArray.getJSONObject(i);
                            String image_url = jo.getString("selected_image");
                            if(image_url.equals("")){
                                total_downloads = total_downloads-1;
                            }else{
                                counter_images = counter_images + 1;
                                // category_id is set just before the task is built. BackTask
                                // copies it into its own id field at construction, so each task
                                // keeps its own category even though the field is overwritten on
                                // the next iteration.
                                category_id = jo.getString("category_type_id");
                                BackTask bt = new BackTask();
                                bt.execute(image_url);
                            }
                        }

                        if(counter_images == 0){
                            loading.dismiss();
                            Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                            Toast.makeText(getContext(), "No category images found", Toast.LENGTH_SHORT).show();
                        }

                    }

                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    Toast.makeText(getActivity(), "Connection error, please try again.", Toast.LENGTH_SHORT).show();
                }catch (Exception e){

                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("company_id", company_id);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    String category_id = "";
    int counter = 0;
    int total_downloads = 0;
    /**
     * Downloads one category image off the main thread. Caching and counting happen in
     * onPostExecute on the main thread, so counter is only changed there.
     */
    private class BackTask extends AsyncTask<String, String, Bitmap> {
        TextView tv;
        /**
         * Captured when the task object is created, not when it runs.
         */
        String id=category_id;
        @Override
        protected void onPreExecute() {
            Log.i("Insert", "execute");
        }
        @Override
        protected Bitmap doInBackground(String... params) {

            try {
                Log.i("Insert", params[0]);
                URL url = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream is = connection.getInputStream();

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                // inSampleSize 4 decodes at a quarter of the width and height, one sixteenth of
                // the pixels, which keeps the marker images and memory use small.
                options.inSampleSize=4;
                Bitmap bitmap = BitmapFactory.decodeStream(is,null, options);
                is.close();
                return bitmap;
            } catch (IOException e) {
                // Null on I/O failure. onPostExecute still counts it, so the total can still be
                // reached.
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try{
                if(result != null){
                    // Cached under the category type id, which is the same key create_dynamic
                    // reads through category_type_id_list.
                    Cache.getInstance().getLru().put(id, result);
                }
                counter = counter + 1;
                Log.i("Insert", String.valueOf(counter));
                // When every download is done, failed ones included, the images are marked ready,
                // the dialog closes, btn_find is enabled and the customers are redrawn.
                if(counter == total_downloads){
                    images_loading = true;
                    loading.dismiss();
                    btn_find.setEnabled(true);
                    // Customers plotted before the images arrived are drawn again with them.
                    plot_all2();
                }
            }catch (Exception e){
                    btn_find.setEnabled(true);
                    loading.dismiss();
                    Toast.makeText(getActivity(), "failed to load no internet connection3", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Ends at zoom 6 with a 1000 ms animation, which puts the camera back in the lowest zoom band.
     */
    private void zoom_out(){
        mMap.animateCamera(CameraUpdateFactory.zoomIn());
        mMap.animateCamera(CameraUpdateFactory.zoomTo(6), 1000, null);
    }
}
