/*
 * Holds one log entry parsed by Gson from the keys in its annotations, including a status code the
 * adapter uses to pick a row color.
 */
package com.quarilia.www.schednotes_v2.Modules.Users_logs;

import com.google.gson.annotations.SerializedName;

public class Users_logs_model {

    @SerializedName("name")
    private String name;

    @SerializedName("logs")
    private String logs;

    @SerializedName("date")
    private String date;

    @SerializedName("status")
    private String status;


    /**
     * The parameter order is name, date, logs, status, which differs from the field order, so
     * callers must pass date before logs.
     */
    Users_logs_model(String name,String date,String logs,String status ){
        this.name = name;
        this.date = date;
        this.logs = logs;
        this.status = status;

    }

    public String getDate() {
        return date;
    }

    public String getLogs() {
        return logs;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }
}
