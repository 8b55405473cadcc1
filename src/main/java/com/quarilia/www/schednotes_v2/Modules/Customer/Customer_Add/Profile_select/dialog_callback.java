/*
 * Receives the full profile list after each row toggle.
 */
package com.quarilia.www.schednotes_v2.Modules.Customer.Customer_Add.Profile_select;

import java.util.ArrayList;

public interface dialog_callback {
    void dialogCallback(ArrayList<Profile_dialog_select_model> profile_models);
}
