package com.quarilia.www.schednotes_v2.DateTimePicker;

/**
 * Receives the date picked in DatePickerFragment, as yyyy-MM-dd text.
 */
public interface DatePickerSelectionInterface {
    void onDateSelected(String date);
}
