/*
 * Gson reads the reply's "responseList" array into this list of Users_previleges_model rows.
 */
package com.quarilia.www.schednotes_v2.Modules.Users.Users_previliges;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Users_previleges_list {
    @SerializedName("responseList")
    private ArrayList<Users_previleges_model> Users_previleges_list;
    public ArrayList<Users_previleges_model> getUsers_previleges_list() {

        return Users_previleges_list;
    }

}
