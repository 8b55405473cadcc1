/*
 * Retrofit service interface in which each method sends a form-encoded POST to a PHP script named
 * relative to the Retrofit base URL. Each returns an unexecuted Call typed with the class the
 * reply is read into. Parameters become form fields named by their @Field annotations, and
 * Retrofit leaves out any field whose value is null. Several calls carry the employee_id, user_id
 * and company_id that SessionManager keeps under the same keys. The island-group, region, province
 * and customer-view requests form a chain in which each takes the value picked at the level above.
 */
package com.quarilia.www.schednotes_v2.Retrofit;

import com.quarilia.www.schednotes_v2.Login.loginData;
import com.quarilia.www.schednotes_v2.Modules.Category.categoryList;
import com.quarilia.www.schednotes_v2.Modules.Category.categoryType.categorytypeList;
import com.quarilia.www.schednotes_v2.Modules.Customer.Customer_List.Customer_List;
import com.quarilia.www.schednotes_v2.Modules.Customer.Customer_island_group.Customer_island_group_list;
import com.quarilia.www.schednotes_v2.Modules.Customer.Customer_province.Customer_province_list;
import com.quarilia.www.schednotes_v2.Modules.Customer.Customer_region.Customer_region_list;
import com.quarilia.www.schednotes_v2.Modules.CustomerSearch.searchList;
import com.quarilia.www.schednotes_v2.Modules.Events.old.events_List;
import com.quarilia.www.schednotes_v2.Modules.GPS_Report.ViewReport_List;
import com.quarilia.www.schednotes_v2.Modules.Users.Users_list;
import com.quarilia.www.schednotes_v2.Modules.Users.Users_previliges.Dialog_Fragment_previleges.Dialog_list;
import com.quarilia.www.schednotes_v2.Modules.Visits.VisitList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RegisterAPI {

    /**
     * Uses loginData as its reply type, the same class that login reads into.
     */
    @FormUrlEncoded
    @POST("get_branch_id.php")
    Call<loginData> branch_id(
            @Field("branch_name") String branch_name
    );


    @FormUrlEncoded
    @POST("get_islandgroup2.php")
    Call<Customer_island_group_list> getJSON(
            @Field("employee_id") String employee_id,
            @Field("user_id") String user_id,
            @Field("company_id") String company_id

    );

    /**
     * The islandgroup field narrows the regions; getJSON supplies the island groups to pick from.
     */
    @FormUrlEncoded
    @POST("get_region2.php")
    Call<Customer_region_list> getJSON2(
            @Field("islandgroup") String islandgroup,
            @Field("employee_id") String employee_id,
            @Field("user_id") String user_id,
            @Field("company_id") String company_id


    );

    /**
     * The region field narrows the provinces, following the region list from getJSON2.
     */
    @FormUrlEncoded
    @POST("get_province2.php")
    Call<Customer_province_list> getJSON3(
            @Field("region") String region,
            @Field("employee_id") String employee_id,
            @Field("user_id") String user_id,
            @Field("company_id") String company_id


    );

    /**
     * Field order here is branch_id, employee_id, province, user_id, company_id. Every parameter
     * is a String, so a caller passing them in another order still compiles.
     */
    @FormUrlEncoded
    @POST("get_customerview2.php")
    Call<Customer_List> getJSON4(
            @Field("branch_id") String branch_id,
            @Field("employee_id") String employee_id,
            @Field("province") String province,
            @Field("user_id") String user_id,
            @Field("company_id") String company_id

    );

    /**
     * start_date and end_date go out as plain strings; this interface enforces no date format.
     */
    @FormUrlEncoded
    @POST("gps_report2.php")
    Call<ViewReport_List> getViewAllReport(
            @Field("viewall_report") String viewall_report,
            @Field("start_date") String start_date,
            @Field("end_date") String end_date
    );


    @FormUrlEncoded
    @POST("category.php")
    Call<categoryList> getCategory(
            @Field("displayCategorytype")String displayCategorytype,
            @Field("company_id")String company_id
    );

    /**
     * Unlike getCategory, this also sends a category_name field.
     */
    @FormUrlEncoded
    @POST("categoryType.php")
    Call<categorytypeList> getCategorytype(
            @Field("displayFarmtype")String displayFarmtype,
            @Field("company_id")String company_id,
            @Field("category_name")String category_name
    );


    /**
     * Order is employee_id, company_id, user_id, unlike getJSON's employee_id, user_id,
     * company_id; being all Strings, the compiler does not catch a mix-up.
     */
    @FormUrlEncoded
    @POST("farm_search2.php")
    Call<searchList> getFarmData(
            @Field("employee_id") String employee_id,
            @Field("company_id") String company_id,
            @Field("user_id") String user_id
    );


    @FormUrlEncoded
    @POST("save_salesman.php")
    Call<Add_Salesman> saveSalesman(
            @Field("name") String name,
            @Field("middlename") String middlename,
            @Field("lastname") String lastname,
            @Field("username") String username,
            @Field("password") String password,
            @Field("company_id") String company_id
    );


    /**
     * Takes twenty-seven String parameters, each sent under its own field name. Because all share
     * one type, the compiler cannot catch two arguments passed in swapped positions. visit_counter
     * is also sent as a String.
     */
    @FormUrlEncoded
    @POST("add_customer2.php")
    Call<Add_Customer> add_customer(
            @Field("customer_id") String customer_id,
            @Field("employee_id") String employee_id,
            @Field("company_id") String company_id,
            @Field("farm_name") String farm_name,
            @Field("customer_name") String customer_name,
            @Field("location") String location,
            @Field("birthday") String birthday,
            @Field("callday") String callday,
            @Field("branch_id") String branch_id,
            @Field("farm_type") String farm_type,
            @Field("contact_num") String contact_num,
            @Field("contact_person") String contact_person,
            @Field("vet") String vet,
            @Field("nutritionist") String nutritionist,
            @Field("purchaser") String purchaser,
            @Field("office_address") String office_address,
            @Field("farm_add") String farm_add,
            @Field("current_date") String current_date,
            @Field("officelat_longlocation") String officelat_longlocation,
            @Field("location_status") String location_status,
            @Field("feedmilllat_longlocation") String feedmilllat_longlocation,
            @Field("dateVet") String dateVet,
            @Field("dateSecretary") String dateSecretary,
            @Field("datePurchase") String datePurchase,
            @Field("dateNotri") String dateNotri,
            @Field("secretaryName") String secretaryName,
            @Field("visit_counter") String visit_counter
    );


    /**
     * Sends a token alongside the credentials and reads the reply into loginData.
     */
    @FormUrlEncoded
    @POST("login3.php")
    Call<loginData> login(
            @Field("username") String username,
            @Field("password") String password,
            @Field("token") String token
    );

    /**
     * Only employee_id is sent, with no company_id or user_id.
     */
    @FormUrlEncoded
    @POST("get_users.php")
    Call<Users_list> get_users(
            @Field("employee_id") String employee_id
    );

    /**
     * The reply type Dialog_list comes from the user-privileges dialog package.
     */
    @FormUrlEncoded
    @POST("get_itenerary_users.php")
    Call<Dialog_list> get_itenerary_users(
            @Field("employee_id") String employee_id,
            @Field("company_id") String company_id,
            @Field("user_id") String user_id
    );

    /**
     * current_date is passed exactly as the caller gives it; no format is applied here.
     */
    @FormUrlEncoded
    @POST("visit_search3.php")
    Call<VisitList> getVisitfarm(
            @Field("employee_id") String employee_id,
            @Field("company_id") String company_id,
            @Field("user_id") String user_id,
            @Field("current_date") String current_date
    );

    /**
     * getAll is sent as a plain String field together with company_id.
     */
    @FormUrlEncoded
    @POST("events_schednotes2.php")
    Call<events_List> getEvents(
            @Field("getAll") String getAll,
            @Field("company_id") String company_id
    );

}
