/*
 * Serializable holder for one farm row: customer id, farm name, contact number and call-day
 * status, read through getters by the adapter. Being Serializable lets the whole list go into a
 * Bundle through putSerializable.
 */
package com.quarilia.www.schednotes_v2.Modules.Itenerary_calendar.Itenerary_calendar_dialog.Farm_adapter;

public class Itenerary_dialog_selected_farm_model implements java.io.Serializable {
    String customer_id;
    String farm_name;
    String contact_num;
    int call_day_status;
    int status_visit;

    public Itenerary_dialog_selected_farm_model(String customer_id, String farm_name, String contact_num, int call_day_status){
        this.customer_id = customer_id;
        this.farm_name = farm_name;
        this.contact_num = contact_num;
        this.call_day_status = call_day_status;
        this.status_visit = status_visit;
    }

    public int getCall_day_status(){ return call_day_status;}

    public String getCustomer_id(){ return customer_id;}
    public String getFarm_name(){ return farm_name;}
    public String getContact_num(){ return contact_num;}
}
