/*
 * Receives a category's id, name and new population text on each edit.
 */
package com.quarilia.www.schednotes_v2.Modules.Customer.Customer_Add;

public interface adapterCallback {
    public void inputCallback (String id, String name, String population);
}
