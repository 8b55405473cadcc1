package com.quarilia.www.schednotes_v2.Modules.Users;

import com.google.gson.annotations.SerializedName;

/**
 * One user of the company as Gson reads it from get_users.php's "user_list": the id, the name
 * and the group that Users_privileges is opened with.
 */
public class Users_model {

    @SerializedName("user_id")
    private String user_id;

    @SerializedName("name")
    private String name;

    @SerializedName("group")
    private String group;

    public String getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getGroup() {
        return group;
    }
}
