/*
 * Record of one region row: its name and two counts, all kept as strings exactly as parsed from
 * the server response. None of them can be changed after construction.
 */
package com.quarilia.www.schednotes_v2.Modules.Customer.Customer_region;

public class Customer_region_model {


    private String regions, counter, counter_location;

    public Customer_region_model(String regions, String counter, String counter_location) {
        this.regions = regions;
        this.counter = counter;
        this.counter_location = counter_location;
    }

    public String get_Region() {
        return regions;
    }

    public String getCounter() {
        return counter;
    }

    public String getCounter_location() {
        return counter_location;
    }

}
