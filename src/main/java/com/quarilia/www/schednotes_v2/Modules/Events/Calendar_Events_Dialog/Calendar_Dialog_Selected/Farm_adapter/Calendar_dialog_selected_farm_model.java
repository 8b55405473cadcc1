/*
 * Holds one farm already scheduled on the chosen date, with its remarks, contact and two status
 * codes. It is Serializable so a list of them can travel through fragment arguments.
 */
package com.quarilia.www.schednotes_v2.Modules.Events.Calendar_Events_Dialog.Calendar_Dialog_Selected.Farm_adapter;

public class Calendar_dialog_selected_farm_model implements java.io.Serializable {
    String remarks,customer_id,farm_name,contact_num;
    int status_visit,call_day_status;

    /**
     * Note the order: call_day_status comes before status_visit here, unlike the field
     * declaration.
     */
    public Calendar_dialog_selected_farm_model(String remarks, String customer_id, String farm_name, String contact_num, int call_day_status, int status_visit){
        this.remarks = remarks;
        this.customer_id = customer_id;
        this.farm_name = farm_name;
        this.contact_num = contact_num;
        this.call_day_status = call_day_status;
        this.status_visit = status_visit;
    }

    public String getRemarks() {
        return remarks;
    }

    public int getStatus_visit() {
        return status_visit;
    }

    public int getCall_day_status(){ return call_day_status; }

    public String getCustomer_id() {
        return customer_id;
    }

    public String getFarm_name() {
        return farm_name;
    }

    public String getContact_num() {
        return contact_num;
    }
}
