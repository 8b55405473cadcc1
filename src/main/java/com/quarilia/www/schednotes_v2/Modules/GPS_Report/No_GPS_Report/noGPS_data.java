/*
 * Holds one no-GPS period as strings: an id, the minutes without location and the dates before and
 * after the gap. Values are set only by the constructor, which takes them in the order id,
 * minutes, before, after, not in field order.
 */
package com.quarilia.www.schednotes_v2.Modules.GPS_Report.No_GPS_Report;

public class noGPS_data {
    private String no_gps_id, date_before, date_after;

    public String getDate_after() {
        return date_after;
    }

    public String getDate_before() {
        return date_before;
    }

    public String getMinutes() {
        return minutes;
    }

    public String getNo_gps_id() {
        return no_gps_id;
    }

    private String minutes;


    public noGPS_data(String no_gps_id, String minutes, String date_before, String date_after) {
        this.no_gps_id = no_gps_id;
        this.minutes = minutes;
        this.date_before = date_before;
        this.date_after = date_after;


    }

}
