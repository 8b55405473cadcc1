/*
 * Immutable row for one province: its name from the provinces key, the branch_id passed on when
 * the row is tapped, and the two count strings the adapter shows as counter_location/counter.
 */
package com.quarilia.www.schednotes_v2.Modules.Customer.Customer_province;

public class Customer_province_model {
    private String provinces,branch_id,counter,counter_location;


    public Customer_province_model( String provinces, String branch_id, String counter,String counter_location){
        this.provinces = provinces;
        this.branch_id = branch_id;
        this.counter = counter;
        this.counter_location = counter_location;
    }
    public String get_Provinces(){
        return provinces;
    }

    public String getBranch_id() {
        return branch_id;
    }

    public String getCounter() {
        return counter;
    }

    public String getCounter_location() {
        return counter_location;
    }
}
