/*
 * Gson wrapper that maps the JSON key Province_list to province rows. Despite its name,
 * setUserList replaces that province list.
 */
package com.quarilia.www.schednotes_v2.Modules.Customer.Customer_province;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Customer_province_list {
    @SerializedName("Province_list")
    private ArrayList<Customer_province_model> Province_list;

    public ArrayList<Customer_province_model> getProvincelist() {
        return Province_list;
    }

    public void setUserList(ArrayList<Customer_province_model> province_list) {
        Province_list = province_list;
    }
}
