/*
 * Shows one customer's location on a Google map as a single custom marker built from a name and an
 * image address. The map arrives asynchronously; onMapReady reads "location", "farmname" and
 * "image_category" from the arguments, places the marker and flies the camera in. After each
 * camera move the zoom picks one of three marker layouts, and when the band changes the map is
 * cleared and plot redraws the marker from the shared markerLayout. create_dynamic renders that
 * layout to a bitmap and redraws once more if Picasso delivers the image late.
 */
package com.quarilia.www.schednotes_v2.Modules.Customer.Customer_view_location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.quarilia.www.schednotes_v2.R;

public class Customer_specific_customer_location_main extends Fragment implements
        GoogleMap.OnMyLocationButtonClickListener,
        GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowClickListener,
        OnMapReadyCallback {

    private GoogleMap mMap;
    LatLng farm_position;
    View markerLayout;
    String location, farmname, farm_loc, image_category;
    /**
     * satellite_check tracks the map type for the satellite toggle (0 normal, 1 hybrid). six, seven
     * and eight flag which zoom band's marker layout is drawn, so the marker is redrawn only when a
     * band is crossed.
     */
    int satellite_check = 0, six, seven, eight;
    Marker farms_marker;

    float  zoom;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This default layout matches the middle zoom band and is used for the first marker drawn
        // in onMapReady.
        markerLayout = getLayoutInflater().inflate(R.layout.marker_layout8, null);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.menu_customermap, menu);

        // Only the satellite item is handled in onOptionsItemSelected, so these two items from the
        // menu resource are hidden here.
        menu.findItem(R.id.unknown_mark).setVisible(false);
        menu.findItem(R.id.editmode).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.satellite) {
            // Each tap flips between hybrid and normal, and satellite_check records which is shown.
            if (satellite_check == 0) {
                mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                satellite_check = 1;
            } else {
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                satellite_check = 0;
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.customer_specific_customer_location_main, container, false);

        initializeMap();

        return view;
    }

    private void initializeMap() {
        // The layout must hold a child map fragment with id map; getMapAsync later calls
        // onMapReady on this fragment.
        if (mMap == null) {
            SupportMapFragment mapFrag = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
            mapFrag.getMapAsync(this);

        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;



        //location...
        Bundle bundle = this.getArguments();
        // Location is expected as "latitude,longitude"; for "14.6,121.0" the split gives 14.6 and
        // 121.0. A missing or malformed value throws inside the try, so no marker is placed and
        // the camera is not moved, but the listeners below are still set.
        location = bundle.getString("location");
        farmname = bundle.getString("farmname");
        image_category = bundle.getString("image_category");



        // Add a marker at the location and move the camera
        try {
            String[] separated = location.split(",");
            String latitude = separated[0];
            String longitude = separated[1];

            farm_position = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));

            farms_marker = mMap.addMarker(new MarkerOptions()
                    .position(farm_position)
                    .title(farmname)
                    .icon(BitmapDescriptorFactory.fromBitmap(create_dynamic(farmname, image_category))));

            moveToCurrentLocation(farm_position);

        } catch (Exception e) {

        }

        mMap.setMyLocationEnabled(true);
        mMap.setOnMarkerClickListener(this);
        mMap.setOnInfoWindowClickListener(this);
        // Every band flag starts at 0, so the first idle after the camera settles always clears
        // the map and redraws the marker with the layout for the current zoom.
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {

                //get zoom level
                zoom = mMap.getCameraPosition().zoom;

                // Zoom 10 or less uses marker_layout6, above 10 up to 14 uses marker_layout8, and
                // above 14 uses marker_layout. For example, idling at 14 after the opening
                // animation picks marker_layout8.
                if (zoom <= 10) {

                    if (six == 0) {
                        six = 1;
                        seven = 0;
                        eight = 0;
                        // Clear removes every marker on the map, so plot must rebuild farms_marker
                        // right after.
                        mMap.clear();
                        markerLayout = getLayoutInflater().inflate(R.layout.marker_layout6, null);
                        plot();
                    }

                } else if (zoom <= 14 && zoom > 10) {

                    if (seven == 0) {
                        seven = 1;
                        six = 0;
                        eight = 0;
                        mMap.clear();
                        markerLayout = getLayoutInflater().inflate(R.layout.marker_layout8, null);
                        plot();
                    }

                } else {

                    if (eight == 0) {
                        eight = 1;
                        seven = 0;
                        six = 0;
                        mMap.clear();
                        markerLayout = getLayoutInflater().inflate(R.layout.marker_layout, null);
                        plot();
                    }

                }


            }
        });


    }


    /**
     * Re-parses location on each call rather than reusing farm_position. It adds the marker but
     * never moves the camera. A parse failure is swallowed, leaving the map without a marker.
     */
    public void plot() {

        try {
            String[] separated = location.split(",");
            String latitude = separated[0];
            String longitude = separated[1];

            farm_position = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));

            farms_marker = mMap.addMarker(new MarkerOptions()
                    .position(farm_position)
                    .title(farmname)
                    .icon(BitmapDescriptorFactory.fromBitmap(create_dynamic(farmname, image_category))));

        } catch (Exception e) {

        }


    }


    private Bitmap create_dynamic(final String name, String img_src) {

        // These views belong to the shared markerLayout, so the current zoom band's layout decides
        // how the marker looks.
        final TextView markerText = (TextView) markerLayout.findViewById(R.id.marker_text);
        final ImageView markerImage = (ImageView) markerLayout.findViewById(R.id.marker_image);

        // The bitmap below is drawn as soon as this call returns. Picasso sets an image already in
        // its memory cache at once; one it still has to load arrives later, and the marker is then
        // drawn again with it.
        markerText.setText(name);
        final boolean[] drawn = {false};
        // The image is scaled to 50 by 50 pixels before it is set on the marker view.
        Picasso.with(getContext()).load(Uri.parse(img_src)).resize(50, 50).into(markerImage, new Callback() {
            @Override
            public void onSuccess() {
                // Drawn is still false during any callback made from inside into(). So only an
                // image that arrives after the bitmap was taken removes the old marker and draws
                // it again.
                if (drawn[0]) {
                    farms_marker.remove();
                    plot();
                }
            }

            @Override
            public void onError() {

            }
        });


        // An unspecified measure lets the layout take its natural size, and the bitmap below is
        // sized to match. Layout must run before draw so that the child views have positions.
        markerLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        markerLayout.layout(0, 0, markerLayout.getMeasuredWidth(), markerLayout.getMeasuredHeight());

        final Bitmap bitmap = Bitmap.createBitmap(markerLayout.getMeasuredWidth(), markerLayout.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        markerLayout.draw(canvas);
        drawn[0] = true;

        return bitmap;
    }

    private static int getImageId(Context context, String imageName) {
        return context.getResources().getIdentifier("drawable/" + imageName, null, context.getPackageName());
    }

    private void moveToCurrentLocation(LatLng currentLocation) {


        // The camera first jumps to the point at a zoom the map clamps to its maximum. The zoomTo
        // animation then replaces the zoomIn just started and brings the camera to zoom 14 over
        // two seconds.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 6000));

        // Zoom in, animating the camera.

        mMap.animateCamera(CameraUpdateFactory.zoomIn());

        // Animate to zoom level 14 with a duration of 2 seconds.
        mMap.animateCamera(CameraUpdateFactory.zoomTo(14), 2000, null);
    }


    @Override
    public boolean onMarkerClick(Marker marker) {


        // Returning false keeps the map's default handling: centering on the marker and opening
        // its info window.
        return false;
    }


    @Override
    public void onInfoWindowClick(Marker marker) {


    }

    @Override
    public boolean onMyLocationButtonClick() {
        // Returning false lets the map run its default move to the user's location.
        return false;
    }
}
