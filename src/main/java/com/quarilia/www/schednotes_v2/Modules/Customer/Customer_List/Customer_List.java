/*
 * Gson reads a response's "Customerlist" array into this wrapper, and getCustomer_list returns the
 * parsed rows.
 */
package com.quarilia.www.schednotes_v2.Modules.Customer.Customer_List;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Customer_List {
    @SerializedName("Customerlist")
    private ArrayList<Customer_List_model> Customerview_list;

    public ArrayList<Customer_List_model> getCustomer_list() {
        return Customerview_list;
    }

    /**
     * Stores the given list object; nothing is copied.
     */
    public void setUserList(ArrayList<Customer_List_model> customer_list) {
        this.Customerview_list = customer_list;
    }
}
