/*
 * Plain report row of off date, on date and total off time as strings; the fields are public and
 * also have getters.
 */
package com.quarilia.www.schednotes_v2.Modules.GPS_Report;

public class viewAllReport_Data {
    public String off_date,on_date, total_off_time;


    public String getOff_date() {
        return off_date;
    }

    public String getOn_date() {
        return on_date;
    }

    public String getTotal_off_time() {
        return total_off_time;
    }

}
