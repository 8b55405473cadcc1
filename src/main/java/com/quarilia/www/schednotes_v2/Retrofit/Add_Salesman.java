/*
 * Response body of RegisterAPI.saveSalesman; getStatus returns the get_status field.
 */
package com.quarilia.www.schednotes_v2.Retrofit;

public class Add_Salesman {
    String get_status;
    public String getStatus(){
        return get_status;
    }
}
