/*
 * Gson target for the log response: the "user_logs_list" array becomes Users_logs_model entries,
 * and the getter returns null if that key is absent.
 */
package com.quarilia.www.schednotes_v2.Modules.Users_logs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Users_logs_list {

    @SerializedName("user_logs_list")
    private ArrayList<Users_logs_model> Users_logs_list;

    public ArrayList<Users_logs_model> getUsers_logs_list() {
        return Users_logs_list ;
    }

    public void setUsers_logs_list(ArrayList<Users_logs_model> users_logs_list) {
        this.Users_logs_list = users_logs_list;
    }

}
