/*
 * Shows one farm's calendar event, a birthday or a call day, and lets the user record a visit to
 * it. On open it POSTs the event to the server. A reply starting with "date:" means no visit is
 * stored yet: the server's date is compared with the event date, and only a present or past event
 * starts location updates. Any other reply is JSON for a stored visit, shown read-only with map
 * markers. Saving needs a GPS fix and remarks, then a confirmation, then a POST whose success
 * notifies the target fragment and dismisses; dismissal always stops location updates.
 */
package com.quarilia.www.schednotes_v2.Modules.Events.Calendar_Events_Dialog.Calendar_Dialog_Selected.Selected_Farm;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quarilia.www.schednotes_v2.AppController;
import com.quarilia.www.schednotes_v2.Modules.Events.Calendar_Events_Dialog.Calendar_Dialog_Selected.refreshCallback;
import com.quarilia.www.schednotes_v2.R;
import com.quarilia.www.schednotes_v2.SessionManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment itself is the GoogleApiClient connection listener and the map-ready callback, so
 * getLocation and the MapView both report back to methods of this class.
 */
public class Calendar_dialog_selected_farm_main extends DialogFragment implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback {
    /**
     * Taken from the target fragment; refreshBack is called on it only after a successful save. A
     * target that does not implement refreshCallback makes the cast throw ClassCastException when
     * the view is created.
     */
    refreshCallback refresh;
    GoogleMap mGoogleMap;
    View markerLayout;
    ProgressBar loading_save,loading_main,loading_location;
    LinearLayout layout_main,btn_location,layout_button;
    Button btn_save;
    EditText editText_remarks;
    TextView txt_location,txt_visit;
    ImageView img_location;
    LinearLayout layout_title;

    FusedLocationProviderClient mFusedLocationClient;
    private GoogleApiClient mGoogleApiClient;
    private LocationCallback mLocationCallback;
    private LocationRequest locationRequest;
    MapView map;
    /**
     * True only when the selected event kind is exactly "Birthday".
     */
    boolean isBirthday=false;

    /**
     * location_gps stays "" until the first fix arrives, and that empty value is what blocks
     * saving. lat and lon hold either the stored visit's position (getData) or the live fix
     * (getLocation), depending on which path ran. currentDate keeps the server's day from a
     * "date:" reply.
     */
    String selected,date,farm_name,company_id,user_id,customer_id,selected_user_id,currentDate="",lat="", lon="",location_gps="",road;
    int status_visit;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.calendar_dialog_selected_farm_main, container, false);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Light_Panel);

        SessionManager session = new SessionManager(getActivity());
        HashMap<String, String> user_account = session.getUserDetails();
        company_id = user_account.get("company_id");
        user_id = user_account.get("user_id");

        // The same object is used later as the save callback, so the opener must set a target
        // fragment before showing this dialog.
        refresh=(refreshCallback)getTargetFragment();
        // selected must be present because it is compared with "Birthday" below; date must parse
        // as yyyy-MM-dd for the check in getData.
        selected = getArguments().getString("selected");
        status_visit = getArguments().getInt("status_visit");
        customer_id = getArguments().getString("customer_id");
        date = getArguments().getString("date");
        farm_name = getArguments().getString("farm_name");
        selected_user_id = getArguments().getString("selected_user_id");

        map = (MapView)mView.findViewById(R.id.map);
        // A MapView outside MapFragment needs its lifecycle calls forwarded by hand. getMapAsync
        // delivers onMapReady later, so mGoogleMap is null until then.
        if(map!=null){
            map.onCreate(null);
            map.onResume();
            map.getMapAsync(this);
        }

        loading_save=(ProgressBar)mView.findViewById(R.id.loading_save);
        layout_main=(LinearLayout)mView.findViewById(R.id.layout_main);
        TextView txt_farmname=(TextView)mView.findViewById(R.id.txt_farmname);
        EditText editText_visit=(EditText)mView.findViewById(R.id.editText_visit);
        editText_remarks=(EditText)mView.findViewById(R.id.editText_remarks);
        btn_location=(LinearLayout)mView.findViewById(R.id.btn_location);
        btn_save=(Button)mView.findViewById(R.id.btn_save);
        Button btn_close=(Button)mView.findViewById(R.id.btn_close);
        txt_location=(TextView)mView.findViewById(R.id.txt_location);
        loading_location=(ProgressBar)mView.findViewById(R.id.loading_location);
        img_location=(ImageView)mView.findViewById(R.id.img_location);
        layout_title=(LinearLayout)mView.findViewById(R.id.layout_title);
        txt_visit=(TextView)mView.findViewById(R.id.txt_visit);
        layout_button=(LinearLayout)mView.findViewById(R.id.layout_button);
        loading_main=(ProgressBar)mView.findViewById(R.id.loading_main);

        // Only the exact string "Birthday" gets the birthday colour; every other kind falls back
        // to the call-day colour.
        if(selected.equals("Birthday")){
            isBirthday=true;
            layout_title.setBackgroundColor(getResources().getColor(R.color.calendar_color_birthday_light));
        }else{
            isBirthday=false;
            layout_title.setBackgroundColor(getResources().getColor(R.color.calendar_color_callday_light));
        }

        txt_farmname.setText(farm_name);
        // TYPE_NULL stops the soft keyboard from opening, so the visit date is shown but cannot be
        // typed over.
        editText_visit.setInputType(InputType.TYPE_NULL);
        editText_visit.setText(date);

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The location check comes first, so a user who has typed remarks is still told to
                // wait until a fix sets location_gps.
                if(location_gps.equals("")){
                    Toast.makeText(getActivity(), "Please wait while getting your location" , Toast.LENGTH_SHORT).show();
                }
                else if(editText_remarks.getText().toString().equals("")){
                    Toast.makeText(getActivity(), "Please enter remarks" , Toast.LENGTH_SHORT).show();
                }else{
                    dialogMsg();
                }
            }
        });

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });

        // The request starts at once, so its reply can arrive before onMapReady has set
        // mGoogleMap.
        getData();

        return mView;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Initializing the Maps SDK here lets BitmapDescriptorFactory build marker icons in
        // getData and loadImages.
        MapsInitializer.initialize(getActivity());
        mGoogleMap = googleMap;
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        markerLayout = getLayoutInflater().inflate(R.layout.marker_layout8, null);
    }

    /**
     * Hides the main layout behind a spinner and POSTs company, customer, event kind and date. The
     * server answers either with "date:" plus its current day when no visit exists, or with JSON
     * describing the recorded visit.
     */
    void getData(){
        loading_main.setVisibility(View.VISIBLE);
        layout_main.setVisibility(View.GONE);

        String URL = getString(R.string.schednotes)+"events/get_visited_farm.php";
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    loading_main.setVisibility(View.GONE);
                    layout_main.setVisibility(View.VISIBLE);

                    // split(":")[1] keeps the text between the first and second colon, which must
                    // be a yyyy-MM-dd day for the parse below.
                    if(response.startsWith("date:")){
                        currentDate= response.split(":")[1];

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date date_curr = sdf.parse(currentDate);
                        Date date2 = sdf.parse(date);
                        // before is strict, so an event on the server's own day or earlier starts
                        // getLocation; only an event dated after the server day is locked with a
                        // toast.
                        if (date_curr.before(date2)){
                            btn_save.setVisibility(View.INVISIBLE);
                            btn_location.setVisibility(View.GONE);
                            editText_remarks.setInputType(InputType.TYPE_NULL);
                            Toast.makeText(getActivity(),"Can't save visit future event", Toast.LENGTH_SHORT).show();
                        }else{
                            getLocation();
                        }

                    }else{
                        // A stored visit makes the dialog read-only: the map is shown, save and
                        // location controls are hidden, remarks cannot be typed, and the title
                        // turns green.
                        map.setVisibility(View.VISIBLE);
                        btn_save.setVisibility(View.INVISIBLE);
                        btn_location.setVisibility(View.GONE);
                        editText_remarks.setInputType(InputType.TYPE_NULL);
                        layout_title.setBackgroundColor(getResources().getColor(R.color.green_light2));

                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray_farm = jsonObject.getJSONArray("data_farm_location");
                        // Each farm location with a non-empty "lat,lon" gets its own image marker
                        // through loadImages; entries with an empty location are skipped.
                        for(int i = 0; i<jsonArray_farm.length(); ++i) {
                            JSONObject jsonObject1 = jsonArray_farm.getJSONObject(i);

                            if (!jsonObject1.getString("location").equals("")) {
                                // The first part is latitude and the second longitude, for example
                                // "14.5,121.0" gives "14.5" and "121.0".
                                String[] location = jsonObject1.getString("location").split(",");
                                final String location_type = jsonObject1.getString("location_type");
                                String selected_image = jsonObject1.getString("selected_image");
                                loadImages(selected_image,location[0],location[1],location_type);
                            }
                        }

                        // Only the first entry of "data" is read, taken as the one recorded visit
                        // for this event.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                        String remarks = jsonObject1.getString("remarks");
                        String[] location = jsonObject1.getString("location").split(",");
                        lat = location[0];
                        lon = location[1];

                        txt_visit.setText("Visited: ");
                        editText_remarks.setText(remarks);

                        // The camera centres on the visit at zoom 7, tilted 45 degrees with north
                        // up.
                        CameraPosition visitPosition = CameraPosition.builder().target(new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)))
                                .zoom(7).bearing(0).tilt(45).build();
                        mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(visitPosition));

                        Marker selectedMarker = mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)))
                                .title("Visited").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET)));
                        // Opening the info window shows the "Visited" title without waiting for a
                        // tap.
                        selectedMarker.showInfoWindow();
                    }
                } catch (JSONException e) {
                } catch (Exception e) {}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // A failed request hides the loading and tells the user; Close stays usable.
                    loading_main.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), getResources().getString(R.string.volley_error), Toast.LENGTH_SHORT).show();

                } catch (Exception ex) {}
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("company_id", company_id);
                params.put("customer_id", customer_id);
                params.put("selected",selected);
                params.put("date",date);
                return params;
            }
        };

        // The request goes on AppController's shared Volley queue, and its reply listeners run
        // back on the main thread.
        AppController.getInstance().addToRequestQueue(stringRequest);
        AppController.getInstance().setVolleyDuration(stringRequest);
    }

    /**
     * Glide decodes the farm image into a 50 by 50 bitmap scaled with fitCenter. That bitmap
     * becomes the marker icon at lat and lon, titled with location_type.
     */
    private void loadImages(final String image_path, final String lat, final String lon, final String location_type) {
        Glide.with(getActivity()).load(image_path).asBitmap().fitCenter().into(new SimpleTarget<Bitmap>(50,50) {
            @Override
            public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // The image may be ready before the map is, so the marker waits for the map.
                map.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        googleMap.addMarker(new MarkerOptions().
                                icon(BitmapDescriptorFactory.fromBitmap(resource)).title(location_type)
                                .position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lon))));
                    }
                });
            }
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // A failed load leaves that place without a marker and tells the user.
                if (!isAdded()) return;
                Toast.makeText(getActivity(), getResources().getString(R.string.volley_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks for confirmation before saving. The button labelled "Ok" is the one that calls
     * saveData, and "Cancel" only closes this alert.
     */
    public void dialogMsg(){
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setMessage("Are you sure you wan't to save?");
        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int id){
                dialog.cancel();
            }
        });
        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int id){
                saveData();
            }
        });
        AlertDialog alert=builder.create();
        alert.show();
    }

    /**
     * While the request runs, the button row is hidden, so Save cannot be pressed a second time.
     * The visit is sent under selected_user_id, not the logged-in user_id, with the event date as
     * date_visit, the typed remarks, and the "lat,lon" fix in location_gps.
     */
    void saveData(){
        loading_save.setVisibility(View.VISIBLE);
        layout_button.setVisibility(View.GONE);

        String URL = getString(R.string.schednotes)+"events/save_visited_farm.php";
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    loading_save.setVisibility(View.GONE);
                    layout_button.setVisibility(View.VISIBLE);

                    // Only the exact text "success" counts as saved. Any other body is shown to
                    // the user as the toast message, and the buttons come back for a retry.
                    if (response.equals("success")) {
                        // The target fragment is told before dismiss so it can reload its
                        // calendar.
                        refresh.refreshBack();
                        btn_save.setVisibility(View.INVISIBLE);
                        btn_location.setVisibility(View.GONE);
                        editText_remarks.setInputType(InputType.TYPE_NULL);
                        layout_title.setBackgroundColor(getResources().getColor(R.color.green_light2));
                        txt_visit.setText("Visited: ");
                        Toast.makeText(getActivity(), "Successfully saved", Toast.LENGTH_SHORT).show();
                        dismiss();
                    } else {
                        Toast.makeText(getActivity(), response, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // A network error puts the buttons back, so remarks and location are kept for
                    // another try.
                    loading_save.setVisibility(View.GONE);
                    layout_button.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), getString(R.string.volley_error) , Toast.LENGTH_SHORT).show();

                } catch (Exception ex) {}
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("company_id", company_id);
                params.put("customer_id", customer_id);
                params.put("user_id", selected_user_id);
                params.put("selected",selected);
                params.put("date_visit",date);
                params.put("remarks",editText_remarks.getText().toString());
                params.put("location",location_gps);
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest);
        AppController.getInstance().setVolleyDuration(stringRequest);
    }

    /**
     * Builds the fused location client and a GoogleApiClient but does not request updates itself.
     * Updates start in onConnected, which reads mLocationCallback. That field is assigned just
     * after connect() starts the asynchronous connection, so it is set before onConnected runs.
     */
    @SuppressLint("MissingPermission")
    void getLocation(){

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addOnConnectionFailedListener(this)
                .addConnectionCallbacks(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();

        mLocationCallback = new LocationCallback() {
            // location_gps, the status and the end of updates come before geocoding, so a Geocoder
            // that throws or returns no address (offline, a remote spot) only leaves road unset.
            @Override public void onLocationResult(LocationResult locationResult) {
                try {
                    // A result may carry several locations; each one overwrites lat and lon, so
                    // the last one wins.
                    for (Location location : locationResult.getLocations()) {
                        lat = String.valueOf(location.getLatitude());
                        lon = String.valueOf(location.getLongitude());
                        // Built in the same "lat,lon" form that getData splits, for example 14.5
                        // and 121.0 become "14.5,121.0".
                        location_gps = lat+","+lon;

                        // The status line and icon switch to the done state with a green tint
                        // before any geocoding is tried.
                        txt_location.setText("Done getting location.");
                        loading_location.setVisibility(View.GONE);
                        img_location.setVisibility(View.VISIBLE);
                        img_location.setColorFilter(getResources().getColor(R.color.green));
                        // Updates stop after the first fix, before geocoding, which may fail.
                        mFusedLocationClient.removeLocationUpdates(mLocationCallback);

                        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
                        // At most one address is asked for; its first line is kept in road.
                        List<Address> addresses = geocoder.getFromLocation(Double.parseDouble(lat), Double.parseDouble(lon), 1);
                        road = addresses.get(0).getAddressLine(0);
                    }
                }
                catch (IOException | NumberFormatException io) {
                }
                catch (Exception e) {
                }
            }
        };

    }

    /**
     * Ends the location updates and the client, still connecting or connected; a no-op when
     * getLocation never ran.
     */
    void stopLocation(){
        // A null client means getLocation never ran, as on a future event or a stored visit, so
        // there are no updates to remove.
        if (mGoogleApiClient != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Asks for a fix every 2000 ms at balanced power. The callback removes itself after the
        // first result, so normally one fix is used.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(2000);
        locationRequest.setFastestInterval(2000);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        // A null looper delivers results on the calling thread; onConnected is a GoogleApiClient
        // callback, so the UI updates in onLocationResult run there.
        mFusedLocationClient.requestLocationUpdates(locationRequest, mLocationCallback, null);
    }

    /**
     * Nothing is retried here; if no fix arrives, location_gps stays "" and Save keeps showing the
     * wait message.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * A failed connection changes nothing on screen; the location status keeps its waiting state
     * and saving stays blocked.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Releases the location updates and client whenever the dialog closes, whether by close,
        // save or back.
        stopLocation();
    }
}
