package com.dranotix.amgr.sdk.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class TmUtils {

    /**
     * Checks if there is an active network connection.
     *
     * @param context Context of the activity or fragment.
     * @return Returns true if the context is null or if there is an active network connection.
     * Returns false if no ConnectivityManager instance can be obtained from the passed context
     * or if the network is not connected.
     */
    public static boolean hasConnectivity(Context context) {
        // A null context is treated as connected, so callers go ahead with the request.
        if (context == null)
            return true;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null)
            return false;

        // This is null when there is no default network.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // A connection that is still being set up counts as connected.
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting())
            return true;

        return false;
    }
}
