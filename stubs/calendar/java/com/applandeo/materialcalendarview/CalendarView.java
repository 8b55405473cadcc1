/*
 * Stand-in for the calendar view library (com.applandeo.materialcalendarview): no served version
 * has the 4-argument EventDay the code calls, so this small own view replaces it, with only the
 * members the app calls.
 */
package com.applandeo.materialcalendarview;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applandeo.materialcalendarview.listeners.OnDayClickListener;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Shows one month as a grid of days (weeks start on Sunday), with "<" / ">" to move a month back or
 * forward. Each day shows the marker drawables of its events. Tapping a day hands the listener that
 * day's event, or a new EventDay for the date when the day has none. The whole view is built in
 * code.
 */
public class CalendarView extends LinearLayout {

    private static final int WEEKS = 6;
    private static final int DAYS_IN_WEEK = 7;

    // first day of the month shown, at midnight
    private final Calendar mShownMonth = Calendar.getInstance();
    private final List<EventDay> mEvents = new ArrayList<>();
    private OnDayClickListener mOnDayClickListener;

    private TextView mMonthTitle;
    private LinearLayout mDaysGrid;

    public CalendarView(Context context) {
        super(context);
        init();
    }

    /**
     * Any calendar attributes given in XML are not read here: only the view's own attributes reach
     * the superclass, and the look and behaviour are fixed in code, unlike the library, whose
     * calendar attributes (such as its picker type and header colour) set the look and behaviour.
     */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setEvents(List<EventDay> eventDays) {
        mEvents.clear();
        mEvents.addAll(eventDays);
        showMonth();
    }

    public void setOnDayClickListener(OnDayClickListener onDayClickListener) {
        mOnDayClickListener = onDayClickListener;
    }

    /**
     * Taps the cell of the given date, as a finger would: shows that date's month, then clicks its
     * cell, so the listener gets what a real tap gives. For tests and scripted runs.
     */
    public void performDayClick(Calendar day) {
        moveToMonth(day.get(Calendar.YEAR), day.get(Calendar.MONTH));
        View cell = mDaysGrid.findViewWithTag(dayKey(day));
        cell.performClick();
    }

    private void init() {
        setOrientation(VERTICAL);
        mShownMonth.set(Calendar.DAY_OF_MONTH, 1);
        clearTime(mShownMonth);

        LinearLayout header = new LinearLayout(getContext());
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        Button previous = new Button(getContext());
        previous.setText("<");
        // Months change only through these two buttons in this stub, whereas the library also lets
        // the user swipe between months in a pager.
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToMonth(mShownMonth.get(Calendar.YEAR), mShownMonth.get(Calendar.MONTH) - 1);
            }
        });
        mMonthTitle = new TextView(getContext());
        mMonthTitle.setGravity(Gravity.CENTER);
        mMonthTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mMonthTitle.setTypeface(Typeface.DEFAULT_BOLD);
        Button next = new Button(getContext());
        next.setText(">");
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToMonth(mShownMonth.get(Calendar.YEAR), mShownMonth.get(Calendar.MONTH) + 1);
            }
        });
        header.addView(previous, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        header.addView(mMonthTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(next, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout weekDays = new LinearLayout(getContext());
        weekDays.setOrientation(HORIZONTAL);
        String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
            TextView name = new TextView(getContext());
            name.setGravity(Gravity.CENTER);
            name.setText(names[i]);
            weekDays.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekDays, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mDaysGrid = new LinearLayout(getContext());
        mDaysGrid.setOrientation(VERTICAL);
        addView(mDaysGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        showMonth();
    }

    private void moveToMonth(int year, int month) {
        mShownMonth.set(year, month, 1);
        showMonth();
    }

    /**
     * Rebuilds the grid for the shown month from the current events.
     */
    private void showMonth() {
        mMonthTitle.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(mShownMonth.getTime()));
        mDaysGrid.removeAllViews();

        Calendar today = Calendar.getInstance();
        int leading = mShownMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int daysInMonth = mShownMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        int markerSize = dp(30);

        for (int week = 0; week < WEEKS; week++) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            for (int weekDay = 0; weekDay < DAYS_IN_WEEK; weekDay++) {
                int dayOfMonth = week * DAYS_IN_WEEK + weekDay - leading + 1;
                LinearLayout cell = new LinearLayout(getContext());
                cell.setOrientation(VERTICAL);
                cell.setGravity(Gravity.CENTER_HORIZONTAL);
                cell.setMinimumHeight(dp(40));
                if (dayOfMonth >= 1 && dayOfMonth <= daysInMonth) {
                    final Calendar day = (Calendar) mShownMonth.clone();
                    day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    cell.setTag(dayKey(day));

                    TextView number = new TextView(getContext());
                    number.setGravity(Gravity.CENTER);
                    number.setText(String.valueOf(dayOfMonth));
                    if (sameDay(day, today)) {
                        number.setTypeface(Typeface.DEFAULT_BOLD);
                        number.setPaintFlags(number.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    }
                    cell.addView(number, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                    for (EventDay eventDay : mEvents) {
                        if (sameDay(eventDay.getCalendar(), day)) {
                            addMarker(cell, eventDay.mDrawable, markerSize);
                            addMarker(cell, eventDay.mSecondDrawable, markerSize);
                        }
                    }

                    cell.setClickable(true);
                    cell.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnDayClickListener != null) {
                                mOnDayClickListener.onDayClick(eventDayOf(day));
                            }
                        }
                    });
                }
                row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            mDaysGrid.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void addMarker(LinearLayout cell, Drawable drawable, int size) {
        if (drawable == null) {
            return;
        }
        ImageView marker = new ImageView(getContext());
        marker.setScaleType(ImageView.ScaleType.FIT_CENTER);
        marker.setImageDrawable(drawable);
        cell.addView(marker, new LayoutParams(size, size));
    }

    /**
     * The first event set for that date, else a new EventDay for the date (at midnight) with no
     * markers.
     */
    private EventDay eventDayOf(Calendar day) {
        for (EventDay eventDay : mEvents) {
            if (sameDay(eventDay.getCalendar(), day)) {
                return eventDay;
            }
        }
        return new EventDay((Calendar) day.clone(), null, null, null);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.MONTH) == b.get(Calendar.MONTH)
                && a.get(Calendar.DAY_OF_MONTH) == b.get(Calendar.DAY_OF_MONTH);
    }

    private static String dayKey(Calendar day) {
        return day.get(Calendar.YEAR) + "-" + day.get(Calendar.MONTH) + "-" + day.get(Calendar.DAY_OF_MONTH);
    }

    private static void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
