/*
 * Holds one user row parsed by Gson, with each field filled from the JSON key named in its
 * annotation.
 */
package com.quarilia.www.schednotes_v2.Modules.Users.Users_previliges.Dialog_Fragment_previleges;

import com.google.gson.annotations.SerializedName;

public class Dialog_model {

    @SerializedName("user_id")
    private String user_id;

    @SerializedName("name")
    private String name;

    @SerializedName("salesman_id")
    private String salesman_id;

    @SerializedName("assigned_user")
    private String assigned_user;



    /**
     * The argument order matches the field order: user id, name, salesman id, assigned user. All
     * four are stored as given, nulls included.
     */
    public Dialog_model(String user_id, String name, String salesman_id, String assigned_user) {
        this.user_id = user_id;
        this.name = name;
        this.salesman_id = salesman_id;
        this.assigned_user = assigned_user;
    }

    public String getSalesman_id() {
        return salesman_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getAssigned_user() {
        return assigned_user;
    }
}
