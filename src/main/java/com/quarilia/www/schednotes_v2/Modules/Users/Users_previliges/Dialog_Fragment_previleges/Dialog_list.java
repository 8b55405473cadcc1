/*
 * Gson target for a response whose "user_list" array becomes a list of Dialog_model rows; getuser
 * returns null when that key is absent.
 */
package com.quarilia.www.schednotes_v2.Modules.Users.Users_previliges.Dialog_Fragment_previleges;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Dialog_list {
    @SerializedName("user_list")
    private ArrayList<Dialog_model> UserList;

    public ArrayList<Dialog_model> getuser() {
        return UserList;
    }

    public void setUserList(ArrayList<Dialog_model> userList) {
        this.UserList = userList;
    }
}
