// Stand-in for Google Play services (the real library needs Google Play services on a device).
// It holds only the members this app calls.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A view holding one GoogleMap. It draws only a plain background. Like the real view, it hands
 * its map over later, never inside getMapAsync: once onCreate has run and the view is in a
 * window (visible or not), the callbacks run from the main looper after the next frame.
 */
public class MapView extends FrameLayout {
    private final GoogleMap map;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<OnMapReadyCallback>();
    private boolean created;
    private boolean deliveryPosted;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new GoogleMap(context);
        setBackgroundColor(0xFFE6E2D6);
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
        deliverWhenReady();
    }

    /** Nothing is drawn, so there is nothing to restart. */
    public void onResume() {
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        waiting.add(callback);
        deliverWhenReady();
    }

    /** The map this view holds (for tests). */
    public GoogleMap getMap() {
        return map;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        deliverWhenReady();
    }

    private void deliverWhenReady() {
        if (!created || !isAttachedToWindow() || waiting.isEmpty() || deliveryPosted) {
            return;
        }
        deliveryPosted = true;
        Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliveryPosted = false;
                        if (!isAttachedToWindow()) {
                            return;
                        }
                        List<OnMapReadyCallback> ready = new ArrayList<OnMapReadyCallback>(waiting);
                        waiting.clear();
                        for (OnMapReadyCallback callback : ready) {
                            callback.onMapReady(map);
                        }
                    }
                });
            }
        });
    }
}
