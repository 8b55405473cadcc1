/*
 * Holds one farm row's name, customer id and visit status; values are set only in the constructor
 * and read through getters.
 */
package com.quarilia.www.schednotes_v2.Modules.Itenerary_calendar.Itenerary_calendar_dialog.Selected_Farm.Customer_select;

public class Search_farms_assigned_model {
    String farm_name, visit_status, customer_id;
    /**
     * Parameter order is name, customer id, status, which callers must follow.
     */
    public Search_farms_assigned_model(String farm_name, String customer_id, String visit_status) {
        this.farm_name        = farm_name;
        this.visit_status      = visit_status;
        this.customer_id      = customer_id;
    }
    public String getFarm_name() {
        return farm_name;
    }
    public String getCustomer_id() {
        return customer_id;
    }
    public String getVisit_status() {
        return visit_status;
    }
}
