/*
 * The Gson target for the events response: the JSON "CallDay" array becomes the list of per-date
 * events_Data.
 */
package com.quarilia.www.schednotes_v2.Modules.Events.old;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class events_List {
    @SerializedName("CallDay")
    private ArrayList<events_Data> eventsCallday;

    public ArrayList<events_Data> getEventsCallday(){
        return eventsCallday;
    }
}
