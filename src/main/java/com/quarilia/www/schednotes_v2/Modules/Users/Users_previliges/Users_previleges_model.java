/*
 * Holds one branch row of the privileges list as Gson reads it from JSON, with each field mapped
 * to the key of the same name. All values are strings, including checkbox_status, which the
 * adapter compares with "1" to decide whether the branch starts ticked.
 */
package com.quarilia.www.schednotes_v2.Modules.Users.Users_previliges;

import com.google.gson.annotations.SerializedName;

public class Users_previleges_model {

    @SerializedName("province")
    private String province;
    @SerializedName("branch_id")
    private String branch_id;
    @SerializedName("user_id")
    private String user_id;
    @SerializedName("checkbox_status")
    private String checkbox_status;
    @SerializedName("region")
    private String region;

    public Users_previleges_model(String province, String branch_id, String user_id, String checkbox_status, String region) {
        this.province = province;
        this.branch_id = branch_id;
        this.user_id = user_id;
        this.checkbox_status = checkbox_status;
        this.region = region;
    }

    public String getProvince() {
        return province;
    }

    public String getBranch_id() {
        return branch_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getCheckbox_status() {
        return checkbox_status;
    }

    public String getRegion() {
        return region;
    }
}
