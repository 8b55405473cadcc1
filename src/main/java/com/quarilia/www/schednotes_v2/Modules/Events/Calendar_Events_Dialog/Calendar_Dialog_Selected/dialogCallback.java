/*
 * Lets a list adapter hand a chosen row's name, id and visit status back.
 */
package com.quarilia.www.schednotes_v2.Modules.Events.Calendar_Events_Dialog.Calendar_Dialog_Selected;

public interface dialogCallback {
    void sendBack(String name, String id, int status_visit);
}
