package com.quarilia.www.schednotes_v2;

import com.quarilia.www.schednotes_v2.Modules.Customer.Customer_Add.Category_select.Category_dialog_select_model;
import com.quarilia.www.schednotes_v2.Modules.Customer.Customer_Add.Profile_select.Profile_dialog_select_model;

import java.util.ArrayList;

/**
 * The category types and profiles of the customer being edited, shared by the customer form and its pickers.
 */
public class Constants {
    public static ArrayList<Category_dialog_select_model> category_type = new ArrayList<>();
    public static ArrayList<Profile_dialog_select_model> profile_type = new ArrayList<>();
}
