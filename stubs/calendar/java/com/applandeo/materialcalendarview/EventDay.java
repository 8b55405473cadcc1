/*
 * Stand-in for the calendar view library (com.applandeo.materialcalendarview): no served version
 * has the 4-argument EventDay the code calls, so this small own view replaces it, with only the
 * members the app calls.
 */
package com.applandeo.materialcalendarview;

import android.graphics.drawable.Drawable;

import java.util.Calendar;

/**
 * One day of the calendar with up to two marker drawables, which CalendarView shows in that day's
 * cell. The app fills the first slot always and the last one when a day carries two kinds of event.
 */
public class EventDay {

    private final Calendar mDay;
    // read by CalendarView (same package) to draw the day's markers; null means no marker
    final Drawable mDrawable;
    final Drawable mSecondDrawable;

    /**
     * The third argument is always null at the app's call sites; this view has no use for it.
     */
    public EventDay(Calendar day, Drawable drawable, Object unused, Drawable secondDrawable) {
        mDay = day;
        mDrawable = drawable;
        mSecondDrawable = secondDrawable;
    }

    public Calendar getCalendar() {
        return mDay;
    }
}
