/*
 * Holds one user's numeric id and display name for the GPS report spinner; the fragment uses id 0
 * for its placeholder entry.
 */
package com.quarilia.www.schednotes_v2.Modules.GPS_Report;

public class Salesman {

   private int user_id;
   private String name;

   public Salesman(){

   }

   public Salesman(int user_id, String name){

      this.user_id = user_id;
      this.name = name;

   }

   public void setId(int user_id){
      this.user_id = user_id;
   }
   public void setName(String name){
      this.name = name;
   }

   public int getId(){
      return this.user_id;
   }
   public String getName(){
      return this.name;
   }

}
