/*
 * Holds one customer record as plain strings. The constructor fills eight of the fields; the other
 * fields are package-private and stay null until code in this package assigns them, so their
 * getters return null for objects built only through the constructor. Values are read only through
 * getters, and there are no setters.
 */
package com.quarilia.www.schednotes_v2.Modules.Customer.Customer_List;

public class Customer_List_model {
    String customer_id;
    String farm_name;
    String customer_location;
    String farm_address;
    String branch_id2;
    String province;
    String delete_customer;
    String customer_name;

    /**
     * Returns feedmill_location, which is declared just below this getter and is not set by the
     * constructor.
     */
    public String getFeedmill_location() {
        return feedmill_location;
    }

    String feedmill_location;
    String location_status;
    String rating;
    String farm_type;
    String contact_no;
    String assigned_salesman;
    String nutritionist;
    String purchaser;
    String population;
    String office_address;
    String vet;
    String contact_person;
    String employee_id;
    String customer_officeloc;
    String call_day;
    String farm_location_name;
    String birthday;


    /**
     * Package-private, so only code in this package can build a record. Each parameter is assigned
     * to the field of the same name, so the different order of the assignment lines below has no
     * effect.
     */
    Customer_List_model(String customer_id,
                        String farm_name,
                        String customer_location,
                        String farm_address,
                        String branch_id2,
                        String province,
                        String delete_customer,
                        String customer_name) {

        this.customer_id = customer_id;
        this.farm_name = farm_name;
        this.customer_location = customer_location;
        this.farm_address = farm_address;
        this.branch_id2 = branch_id2;
        this.customer_name = customer_name;
        this.province = province;
        this.delete_customer = delete_customer;
    }

    /**
     * Returns the raw string exactly as given, with no conversion to a boolean.
     */
    public String getDelete_customer(){
        return  delete_customer;
    }
    public String getNutritionist() {
        return nutritionist;
    }

    public String getPurchaser() {
        return purchaser;
    }

    public String getPopulation() {
        return population;
    }

    public String getOffice_address() {
        return office_address;
    }

    public String getVet() {
        return vet;
    }

    public String getContact_person() {
        return contact_person;
    }

    public String getEmployee_id(){return employee_id;}

    /**
     * Reads branch_id2, because the class has no branch_id field.
     */
    public String getBranch_id() {
        return branch_id2;
    }

    public String getCustomer_officeloc() {
        return customer_officeloc;
    }

    public String getCall_day() {
        return call_day;
    }

    /**
     * Returns farm_location_name, not customer_location or farm_address, which have their own
     * getters.
     */
    public String getFarm_location() {
        return farm_location_name;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public String getAssigned_salesman() {
        return assigned_salesman;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public String getFarm_name() {
        return farm_name;
    }

    public String getContact_no() {
        return contact_no;
    }

    public String getFarm_address() {
        return farm_address;
    }

    public String getFarm_type() {
        return farm_type;
    }

    public String getCustomer_location() {
        return customer_location;
    }

    public String getRating() {
        return rating;
    }

    public String getLocation_status() {
        return location_status;
    }

    public String getProvince() {
        return province;
    }
}
