/*
 * Shows a post's location on a map. onCreateView stores the "getLocation" and "getUser_name"
 * arguments in fields and asks the child map fragment for its map. onMapReady runs later, once the
 * map is ready, and reads those fields to place one marker and centre the camera on it. The fields
 * must be set before that callback fires.
 */
package com.quarilia.www.schednotes_v2.Modules.NewsFeed.NewsFeed_Map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quarilia.www.schednotes_v2.R;

/**
 * Shows where a post was made: one marker at "getLocation" ("lat,lng"), titled with the poster's
 * "getUser_name".
 */
public class newsFeed_map extends Fragment implements OnMapReadyCallback {

    String getLocation, getUser_name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.newsfeed_map, container, false);

        getLocation = getArguments().getString("getLocation");
        getUser_name = getArguments().getString("getUser_name");

        // The map is a child fragment declared in the newsfeed_map layout, so it is found through
        // the child fragment manager, not the activity's.
        SupportMapFragment mapFrag = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFrag.getMapAsync(this);

        return view;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            // A location without a comma or with a non-number leaves the map without a marker.
            String[] arrOfStr = getLocation.split(",");
            // Example: "10.5,20.25" gives latitude 10.5 and longitude 20.25. Only the first two
            // parts are read, so a third part is ignored.
            LatLng latLng = new LatLng(Double.parseDouble(arrOfStr[0]), Double.parseDouble(arrOfStr[1]));

            googleMap.addMarker(new MarkerOptions().position(latLng).title(getUser_name));
            // Zoom 15 on the Maps scale, where larger levels show a closer view.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        } catch (Exception e) {
        }
    }
}
