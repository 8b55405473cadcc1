/*
 * Holds four string values, a status and three ids, each with one setter and one getter. Nothing
 * is checked or defaulted, so any getter returns null until its setter has been called.
 */
package com.quarilia.www.schednotes_v2.Modules.CustomerMap;

public class MarkerTag {

    private String status;
    private String unknown_id;
    private String customer_id;
    private String location_id;

    public void set_status(String status) { this.status = status;}
    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }
    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getLocation_id() { return location_id; }
    public String getCustomer_id() { return customer_id; }
    public void setUnknown_id(String unknown_id) { this.unknown_id = unknown_id; }
    public String getUnknown_id() { return unknown_id; }
    public String getStatus() { return status; }


}
