/*
 * Plain value holder for one visit-dialog entry: the constructor fixes name, location, status and
 * category_icon, and the getters only read them back.
 */
package com.quarilia.www.schednotes_v2.Modules.Visits.DialogFragment_visit;

public class Dialog_fragment_visitdata {

    private String name;
    private String location;
    private String status;
    private String category_icon;

    /**
     * All four parameters are Strings, so passing them in another order compiles but stores values
     * in the wrong fields.
     */
    public Dialog_fragment_visitdata(String name, String location,String status,String category_icon) {
        this.name = name;
        this.location = location;
        this.status = status;
        this.category_icon = category_icon;
    }

    public String getCategory_icon() {
        return category_icon;
    }



    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }

    public String getStatus() {
        return status;
    }
}
