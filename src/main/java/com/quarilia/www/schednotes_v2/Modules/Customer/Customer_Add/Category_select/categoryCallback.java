/*
 * Receives the full category list each time a row's check status changes.
 */
package com.quarilia.www.schednotes_v2.Modules.Customer.Customer_Add.Category_select;

import java.util.ArrayList;

public interface categoryCallback {
    public void category_callback(ArrayList<Category_dialog_select_model> model);
}
