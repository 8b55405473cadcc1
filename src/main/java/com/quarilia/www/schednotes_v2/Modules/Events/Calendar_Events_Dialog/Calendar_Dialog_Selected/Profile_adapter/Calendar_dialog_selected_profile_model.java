/*
 * Holds one profile row's id, name, type and visited flag, set in the constructor and read through
 * getters.
 */
package com.quarilia.www.schednotes_v2.Modules.Events.Calendar_Events_Dialog.Calendar_Dialog_Selected.Profile_adapter;

public class Calendar_dialog_selected_profile_model {

    String profile_id, profile_name,profile_type;
    /**
     * The adapter treats 1 as visited and any other value as not visited.
     */
    int status_visited;

    public Calendar_dialog_selected_profile_model(String profile_id, String profile_name, String profile_type, int status_visited) {
        this.profile_id = profile_id;
        this.profile_name = profile_name;
        this.profile_type = profile_type;
        this.status_visited = status_visited;

    }

    public int getStatus_visited() {
        return status_visited;
    }

    public String getProfile_type() {
        return profile_type;
    }

    public String getProfile_name() {
        return profile_name;
    }

    public String getProfile_id() {
        return profile_id;
    }
}
