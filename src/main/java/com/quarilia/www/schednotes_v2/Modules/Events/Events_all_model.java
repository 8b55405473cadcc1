/*
 * Holds one calendar day's date, event counters, event flags and visit flags as ints. The values
 * are set once in the constructor and read through getters, with no setters.
 */
package com.quarilia.www.schednotes_v2.Modules.Events;

public class Events_all_model {
    int year, month, day;
    int b_day_counter, call_day, call_day_counter, birthday;
    int visited_birthday, visited_farm;

    /**
     * The argument order differs from the field order: the fourth argument goes to
     * call_day_counter and the fifth to b_day_counter, then birthday comes before call_day.
     * Callers must follow this order, because every argument is an int and a swap still compiles.
     */
    public Events_all_model(int year, int month, int day, int call_day_counter, int b_day_counter, int birthday, int call_day, int visited_birthday, int visited_farm) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.b_day_counter = b_day_counter;
        this.call_day = call_day;
        this.call_day_counter = call_day_counter;
        this.birthday = birthday;
        this.visited_birthday = visited_birthday;
        this.visited_farm = visited_farm;
    }

    public int getB_day_counter() {
        return b_day_counter;
    }

    public int getBirthday() {
        return birthday;
    }

    public int getCall_day() {
        return call_day;
    }

    public int getCall_day_counter() {
        return call_day_counter;
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public int getVisited_birthday() {
        return visited_birthday;
    }

    public int getVisited_farm() {
        return visited_farm;
    }
}
