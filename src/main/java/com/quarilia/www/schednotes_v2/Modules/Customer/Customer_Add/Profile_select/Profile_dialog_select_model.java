/*
 * Holds one selectable profile: its id, name, type and a check status string, where the adapter
 * treats "0" as unchecked and any other value as checked. There are no setters, so a status change
 * replaces the whole object.
 */
package com.quarilia.www.schednotes_v2.Modules.Customer.Customer_Add.Profile_select;

public class Profile_dialog_select_model {
    String profile_id, profile_name, profile_type, check_status;

    public Profile_dialog_select_model(String profile_id, String profile_name, String profile_type, String check_status) {
        this.profile_id = profile_id;
        this.profile_name = profile_name;
        this.profile_type = profile_type;
        this.check_status = check_status;
    }

    public String getCheck_status() {
        return check_status;
    }

    public String getProfile_id() {
        return profile_id;
    }

    public String getProfile_name() {
        return profile_name;
    }

    public String getProfile_type() {
        return profile_type;
    }
}
