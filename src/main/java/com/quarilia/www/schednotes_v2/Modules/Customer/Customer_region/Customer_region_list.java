/*
 * Holds a region list under the JSON key "Regionlist", the shape Gson can fill from a region
 * response. The getter and setter share the one field.
 */
package com.quarilia.www.schednotes_v2.Modules.Customer.Customer_region;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Customer_region_list {


    @SerializedName("Regionlist")
    private ArrayList<Customer_region_model> Region_list;


    public ArrayList<Customer_region_model> getRegionlist() {
        return Region_list;
    }

    public void setUserList(ArrayList<Customer_region_model> region_list) {
        Region_list = region_list;
    }
}
