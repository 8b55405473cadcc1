/*
 * Stand-in for the calendar view library (com.applandeo.materialcalendarview): no served version
 * has the 4-argument EventDay the code calls, so this small own view replaces it, with only the
 * members the app calls.
 */
package com.applandeo.materialcalendarview.listeners;

import com.applandeo.materialcalendarview.EventDay;

/**
 * Told which day was tapped on a CalendarView.
 */
public interface OnDayClickListener {
    void onDayClick(EventDay eventDay);
}
