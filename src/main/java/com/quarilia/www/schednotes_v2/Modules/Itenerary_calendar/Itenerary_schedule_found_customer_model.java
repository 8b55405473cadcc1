/*
 * Pairs a customer id with a farm name; the constructor takes the id first, and both values are
 * fixed once built.
 */
package com.quarilia.www.schednotes_v2.Modules.Itenerary_calendar;

public class Itenerary_schedule_found_customer_model {
    String farm_name;
    String customer_id;

    public Itenerary_schedule_found_customer_model(String customer_id, String farm_name) {
        this.farm_name = farm_name;
        this.customer_id = customer_id;
    }

    public String getFarm_name() {
        return farm_name;
    }

    public String getCustomer_id() {
        return customer_id;
    }
}
