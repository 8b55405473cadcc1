/*
 * Holds one location category row: its display name, stored "lat,lon" text, status, icon URL, page
 * mode, farm name and category type id. Every value is set once in the constructor and only read
 * back through the getters. The adapter reads them when binding a card and when filling its
 * parallel lists.
 */
package com.quarilia.www.schednotes_v2.Modules.Customer.Customer_view_location.Category_Type_Location;

public class Customer_category_model {


    private String name;
    private String location;
    private String status;
    private String category_icon;
    private String page;
    private String farmname;
    private String category_type_id;

    /**
     * Arguments are stored in the order given, so callers must keep this order. name is the
     * category's location type, and location may be "" when nothing is plotted yet.
     */
    public Customer_category_model(String name, String location, String status, String category_icon, String page,
                                   String farmname, String category_type_id){
        this.name = name;
        this.location = location;
        this.status = status;
        this.category_icon = category_icon;
        this.page = page;
        this.farmname = farmname;
        this.category_type_id = category_type_id;
    }

    public String getCategory_icon() {
        return category_icon;
    }

    public String getName(){
        return name;
    }

    public String getLocation(){
        return location;
    }

    public String getStatus(){
        return status;
    }

    public String getPage(){
        return page;
    }

    public String getFarmname(){
        return farmname;
    }

    public String getCategory_type_id() {
        return category_type_id;
    }
}
