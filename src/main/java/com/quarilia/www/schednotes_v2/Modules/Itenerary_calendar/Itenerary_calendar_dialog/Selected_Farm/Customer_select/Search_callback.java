/*
 * Receives a tapped farm's name, customer id and visit status, and whether filtering left no rows.
 */
package com.quarilia.www.schednotes_v2.Modules.Itenerary_calendar.Itenerary_calendar_dialog.Selected_Farm.Customer_select;

public interface Search_callback {
    public void receiveCallbackSearchNoData(boolean no_data);
    public void receiveCallback(String farm_name, String customer_id, String visit_status);
}
