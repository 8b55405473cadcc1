/*
 * Gson target for the get_users reply: its "user_list" array becomes the list of Users_model, and
 * if that key is absent the list stays null.
 */
package com.quarilia.www.schednotes_v2.Modules.Users;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Users_list {
    @SerializedName("user_list")
    private ArrayList<Users_model> UserList;

    public ArrayList<Users_model> getUserList() {
        return UserList;
    }

    public void setUserList(ArrayList<Users_model> userList) {
        UserList = userList;
    }

}
