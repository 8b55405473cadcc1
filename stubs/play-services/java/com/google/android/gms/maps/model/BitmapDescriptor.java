// Stand-in for Google Play services (the real library needs Google Play services on a device).
// It holds only the members this app calls.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** A marker image: either a bitmap, or the default pin in a hue (0..360). */
public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final float hue;

    BitmapDescriptor(Bitmap bitmap, float hue) {
        this.bitmap = bitmap;
        this.hue = hue;
    }

    /** The bitmap, or null for a default pin (for tests). */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The default pin's hue, or NaN for a bitmap (for tests). */
    public float getHue() {
        return hue;
    }
}
