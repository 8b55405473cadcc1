/*
 * Holds a farm type name and its population as text, with no setters; FarmTypeAdapter copies both
 * into its lists when built.
 */
package com.quarilia.www.schednotes_v2.Modules.Customer.Customer_Add.Multi_Spinner;

public class farm_type_model {
    private String name;

    private String population;

    public farm_type_model(String name, String population) {
        this.name = name;
        this.population = population;
    }


    public String getName() {
        return name;
    }

    public String getPopulation() {
        return population;
    }
}
