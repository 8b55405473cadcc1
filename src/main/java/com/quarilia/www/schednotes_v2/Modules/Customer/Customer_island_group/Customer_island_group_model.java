/*
 * Immutable row for one island group: its name, returned by getName, plus the counter and
 * counter_location strings, all taken unchanged from the server reply.
 */
package com.quarilia.www.schednotes_v2.Modules.Customer.Customer_island_group;

public class Customer_island_group_model {
    private String island_group;
    private String counter;
    private String counter_location;

    public Customer_island_group_model( String island_group, String counter, String counter_location){
        this.island_group = island_group;
        this.counter = counter;
        this.counter_location = counter_location;
    }
    public String getName(){
        return island_group;
    }

    public String getCounter() {
        return counter;
    }

    public String getCounter_location() {
        return counter_location;
    }
}
