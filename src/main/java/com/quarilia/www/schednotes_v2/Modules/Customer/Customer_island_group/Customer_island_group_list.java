/*
 * Gson wrapper that maps the JSON key employeeList to a list of island group rows. The island
 * group fragment reads the same key with org.json instead.
 */
package com.quarilia.www.schednotes_v2.Modules.Customer.Customer_island_group;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Customer_island_group_list {
    @SerializedName("employeeList")
    private ArrayList<Customer_island_group_model> UserList;

    public ArrayList<Customer_island_group_model> getUserList() {
        return UserList;
    }

    public void setUserList(ArrayList<Customer_island_group_model> userList) {
        UserList = userList;
    }
}
