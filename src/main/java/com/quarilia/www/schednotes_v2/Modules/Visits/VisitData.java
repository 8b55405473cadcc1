/*
 * Row of the visit list filled by Gson, which matches JSON keys to these public field names; the
 * getters just return the fields.
 */
package com.quarilia.www.schednotes_v2.Modules.Visits;

public class VisitData {

    public String farm_name, farm_type, location, office_location, feedmill_location, status, counter;
    public int customer_id, company_id, branch_id;


    public String getFarm_name() {
        return farm_name;
    }

    public String getFarm_type() {
        return farm_type;
    }

    public String getLocation() {
        return location;
    }
    public String getOffice_location() {
        return office_location;
    }
    public String getFeedmill_location() {
        return feedmill_location;
    }
    public int getCustomerID (){
        return customer_id;
    }
    public int getcompanyID(){
        return company_id;
    }
    public int getBranchID (){
        return branch_id;
    }
    /**
     * Status and counter hold numeric text: VisitAdapter parses status as an integer and compares
     * the two as strings.
     */
    public String getStatus(){
        return  status;
    }
    public String getCounter(){
        return counter;
    }
}
