/*
 * Lets a child dialog ask its parent to reload and close.
 */
package com.quarilia.www.schednotes_v2.Modules.Events.Calendar_Events_Dialog.Calendar_Dialog_Selected;

public interface refreshCallback {
    void refreshBack();
}
