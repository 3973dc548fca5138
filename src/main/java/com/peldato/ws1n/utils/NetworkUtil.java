package com.peldato.ws1n.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * A utility class for network.
 */
public class NetworkUtil {

    /**
     * Checks if the network is available.
     *
     * @param context
     *            the context of the activity
     * @return true: is available, false: is not available.
     */
    public static boolean isNetworkAvailable(Context context) {
        // True when an active network is reported. Actual internet reachability is not checked.
        return getNetworkType(context) != null;
    }

    private static String getNetworkType(Context context) {
        String type = null;
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(
            Context.CONNECTIVITY_SERVICE);

        if (cm == null)
            return null;

        // Any exception from the lookup is printed and then treated as no network.
        try {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                String extra = networkInfo.getExtraInfo();
                // The text only matters as a non-null marker for isNetworkAvailable.
                type = networkInfo.getTypeName() + " " + networkInfo.getSubtypeName() + extra;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return type;
    }
}
