// Stand-in for Google Play services (the real library needs Google Play services on a device).
// It holds only the members this app calls.
package com.google.android.gms.common.api;

/** An API a GoogleApiClient can connect to, named by the Android system service behind it. */
public final class Api {
    private final String systemService;

    public Api(String systemService) {
        this.systemService = systemService;
    }

    /** The Context system service name this API needs. */
    public String getSystemService() {
        return systemService;
    }
}
