/*
 * Holds one customer entry for a single date, with its remarks, farm, customer id, contact number,
 * day and visit status, read back through getters only.
 */
package com.quarilia.www.schednotes_v2.Modules.Events;

public class Events_customer_model {
    String remarks, Farm_name, Customer_id, contact_no;
    int year, month, day, visited_status;

    /**
     * farm_name comes before customer_id here, the reverse of the farm model calls in the
     * selected-date dialog. Swapping them would still compile, since both are Strings.
     */
    public Events_customer_model(String remarks, String farm_name, String customer_id, String contact_no, int year, int month, int day, int visited_status) {
        this.remarks = remarks;
        this.Farm_name = farm_name;
        this.Customer_id = customer_id;
        this.contact_no = contact_no;
        this.year = year;
        this.month = month;
        this.day = day;
        this.visited_status = visited_status;
    }

    public String getRemarks() {
        return remarks;
    }

    public int getVisited_status() {
        return visited_status;
    }

    public String getContact_no() {
        return contact_no;
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public String getCustomer_id() {
        return Customer_id;
    }

    public String getFarm_name() {
        return Farm_name;
    }
}
