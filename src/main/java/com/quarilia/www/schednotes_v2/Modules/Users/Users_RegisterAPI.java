/*
 * Retrofit interface declaring three form-encoded POST endpoints, resolved against the base URL
 * given to the Retrofit builder. Each @Field argument becomes a form parameter, and Gson maps each
 * reply into the declared wrapper type.
 */
package com.quarilia.www.schednotes_v2.Modules.Users;

import com.quarilia.www.schednotes_v2.Modules.Users.Users_previliges.Dialog_Fragment_previleges.Dialog_list;
import com.quarilia.www.schednotes_v2.Modules.Users.Users_previliges.Users_previleges_list;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface Users_RegisterAPI {

        /**
         * Used by Users_main.get_users with the employee and company ids from the session.
         */
        @FormUrlEncoded
        @POST("get_users.php")
        Call<Users_list> get_users(@Field("employee_id") String employee_id,
                                     @Field("company_id") String company_id);

        /**
         * Sends the region and a user id along with the caller's employee and company ids.
         */
        @FormUrlEncoded
        @POST("Users_previleges_getprovince.php")
        Call<Users_previleges_list> get_province(@Field("employee_id") String employee_id,
                                     @Field("region") String region,
                                     @Field("user_id") String user_id,
                                     @Field("company_id") String company_id);

        /**
         * Returns a Dialog_list for the given user within the company.
         */
        @FormUrlEncoded
        @POST("get_itenerary_users.php")
        Call<Dialog_list> get_itenerary_users(@Field("employee_id") String employee_id,
                                         @Field("company_id") String company_id,
                                         @Field("user_id") String user_id);

}
