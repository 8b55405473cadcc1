/*
 * Gson reply wrapper: the JSON array under "search_farm" becomes visitData, which the visit list
 * fragment reads.
 */
package com.quarilia.www.schednotes_v2.Modules.Visits;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VisitList {

    @SerializedName("search_farm")
    private ArrayList<VisitData> visitData;

    public ArrayList<VisitData> getVisitData() {
        return visitData;
    }
}
