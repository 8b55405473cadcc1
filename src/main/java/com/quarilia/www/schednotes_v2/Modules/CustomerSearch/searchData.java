/*
 * Holds one farm row parsed from the search response: three numeric ids and six strings, which the
 * adapter reads for display, filtering and navigation. The fields are public, and the constructor
 * is the only place here that sets them.
 */
package com.quarilia.www.schednotes_v2.Modules.CustomerSearch;

public class searchData {
    public int customer_id;
    public int company_id;
    public int branch_id;
    public String farm_name;
    public String farm_type;
    public String location;
    public String office_location;
    public String feedmill_location;
    public String customer_location;

    /**
     * Parameter order follows the parsing code: the three ids, then farm name, farm type,
     * location, office, feedmill and customer location. Swapping two of the same-typed strings
     * would still compile.
     */
    public searchData(int customer_id,int company_id , int branch_id,String farm_name ,String farm_type , String location ,  String office_location, String feedmill_location , String customer_location) {
        this.customer_id = customer_id;
        this.company_id = company_id;
        this.branch_id = branch_id;
        this.farm_name = farm_name;
        this.farm_type = farm_type;
        this.location = location;
        this.office_location = office_location;
        this.feedmill_location = feedmill_location;
        this.customer_location = customer_location;
    }

    public String getCustomer_location() {
        return customer_location;
    }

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

    public int getCustomerID() {
        return customer_id;
    }

    public int getcompanyID() {
        return company_id;
    }

    public int getBranchID() {
        return branch_id;
    }


}
