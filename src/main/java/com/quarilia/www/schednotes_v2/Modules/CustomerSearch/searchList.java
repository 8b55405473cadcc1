/*
 * Maps a response's "search_farm" array for Gson; the getter returns null when that key is absent.
 */
package com.quarilia.www.schednotes_v2.Modules.CustomerSearch;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class searchList {

    @SerializedName("search_farm")
    private ArrayList<searchData> searchData;

    public ArrayList<searchData> getSearchData() {return searchData;}

}
