/*
 * Retrofit interface that posts company_id and salesman_id as form fields to get_users_logs.php
 * and parses the reply into a Users_logs_list.
 */
package com.quarilia.www.schednotes_v2.Modules.Users_logs;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface Users_logs_API {

    @FormUrlEncoded
    @POST("get_users_logs.php")
    Call<Users_logs_list> get_user_logs(

            @Field("company_id") String company_id,
            @Field("salesman_id") String salesman_id
    );

}
