// Stand-in for Google Play services (the real library needs Google Play services on a device).
// It holds only the members this app calls.
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * A marker on a GoogleMap, made by GoogleMap.addMarker. It keeps its fields so a test can read
 * them; remove() takes it off its map. At most one marker of a map shows its info window.
 */
public final class Marker {
    private final List<Marker> mapMarkers;
    private LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    private Object tag;
    private boolean draggable;
    private boolean infoWindowShown;

    /** mapMarkers is the list of markers of the map this marker is put on. */
    public Marker(List<Marker> mapMarkers, MarkerOptions options) {
        this.mapMarkers = mapMarkers;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    /** Moves the marker, as a drag does. */
    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    /** The image, or null for the default pin (for tests). */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    /** Opens this marker's info window and closes any other one on its map. */
    public void showInfoWindow() {
        if (!mapMarkers.contains(this)) {
            return;
        }
        for (Marker other : mapMarkers) {
            other.infoWindowShown = false;
        }
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown && mapMarkers.contains(this);
    }

    public void remove() {
        infoWindowShown = false;
        mapMarkers.remove(this);
    }
}
