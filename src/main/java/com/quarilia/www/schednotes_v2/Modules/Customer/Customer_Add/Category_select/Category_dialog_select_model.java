/*
 * Holds one category's id, name, population and check status, all as strings, with getters only.
 * To change a value, the adapters put a new instance in its slot in the list.
 */
package com.quarilia.www.schednotes_v2.Modules.Customer.Customer_Add.Category_select;

public class Category_dialog_select_model {
    String id, name, population, check_status;

    public Category_dialog_select_model(String id, String name, String population, String check_status){
        this.id = id;
        this.name = name;
        this.population = population;
        this.check_status = check_status;
    }
    public String getPopulation() {
        return population;
    }

    public String getCheck_status() {
        return check_status;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }


}
