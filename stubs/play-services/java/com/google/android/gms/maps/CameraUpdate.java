// Stand-in for Google Play services (the real library needs Google Play services on a device).
// It holds only the members this app calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** A camera move, made by CameraUpdateFactory and applied by GoogleMap. */
public abstract class CameraUpdate {
    CameraUpdate() {
    }

    /** Returns the position this move leads to from the current one. */
    abstract CameraPosition apply(CameraPosition current);
}
