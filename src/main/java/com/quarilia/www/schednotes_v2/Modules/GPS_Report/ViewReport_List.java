/*
 * Gson maps the response's "dateList" array to viewAllReportData, and the getter returns that
 * list.
 */
package com.quarilia.www.schednotes_v2.Modules.GPS_Report;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ViewReport_List {

   @SerializedName("dateList")
   private ArrayList<viewAllReport_Data> viewAllReportData;

   public  ArrayList<viewAllReport_Data> getViewAllReportData(){
      return viewAllReportData;
   }

}
