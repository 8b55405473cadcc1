package com.quarilia.www.schednotes_v2.Modules.Customer.Customer_Add.Multi_Spinner;

import android.content.Context;
import android.widget.Spinner;

/**
 * A spinner whose listener hears which items are checked. The screens that implement
 * MultiSpinnerListener keep a field of this type but never create one.
 */
public class MultiSpinner extends Spinner {

    public MultiSpinner(Context context) {
        super(context);
    }

    public interface MultiSpinnerListener {
        void onItemschecked(boolean[] checked);

        void onBackPressed();
    }
}
