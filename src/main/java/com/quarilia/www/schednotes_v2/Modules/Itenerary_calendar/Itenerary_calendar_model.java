/*
 * Calendar entry for one visited day: year, month, day, visit count and visit flag, all fixed at
 * construction. The month is in Calendar's zero-based form when built by get_dates, and the
 * constructor takes year, month, day in that order.
 */
package com.quarilia.www.schednotes_v2.Modules.Itenerary_calendar;

public class Itenerary_calendar_model {
    int year,day,month,visit_counter,visit;

    public Itenerary_calendar_model(int year, int month, int day, int visit_counter, int visit) {
        this.day = day;
        this.year = year;
        this.month = month;
        this.visit_counter = visit_counter;
        this.visit = visit;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }
    public int getDay() {
        return day;
    }

    public int getVisit() {
        return visit;
    }

    public int getVisit_counter() {
        return visit_counter;
    }
}
