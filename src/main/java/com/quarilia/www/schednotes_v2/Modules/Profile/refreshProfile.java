package com.quarilia.www.schednotes_v2.Modules.Profile;

/**
 * Implemented by the fragment that opens Profile_add_main as its target; called after a profile
 * is saved so that fragment reloads its list.
 */
public interface refreshProfile {
    void refresh();
}
