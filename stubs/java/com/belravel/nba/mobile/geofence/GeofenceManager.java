// Stand-in for the app's geofencing, a device location service that Robolectric doesn't have:
// it is set up and reports no fences entered.
package com.belravel.nba.mobile.geofence;

import android.content.Context;

public class GeofenceManager {
    public static void init(Context context, boolean enabled) {
    }
}
