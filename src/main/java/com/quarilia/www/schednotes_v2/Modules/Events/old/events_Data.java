/*
 * One day's events as Gson parses them: a date string plus untyped lists for each category, which
 * eventsAdapter reads through getters. With no @SerializedName, the field names must match the
 * JSON keys exactly.
 */
package com.quarilia.www.schednotes_v2.Modules.Events.old;

import java.util.ArrayList;

public class events_Data {
    public String date;

    public ArrayList BIRTHDAY;

    public ArrayList VET, NUTRI, PURCHASER, SECRETARY, CALLDAY;


    public ArrayList getNotritionistList() {
        return NUTRI;
    }

    public ArrayList getVetList() {
        return VET;
    }

    public ArrayList getPurchaserList() {
        return PURCHASER;
    }

    public ArrayList getSecretaryList() {
        return SECRETARY;
    }

    public String getEventsDate() {
        return date;
    }

    public ArrayList getBirthdayList() {
        return BIRTHDAY;
    }

    public ArrayList getCalldayList() {
        return CALLDAY;
    }
}
