/*
 * Reports whether any network is usable: first it checks the active network, then every network
 * the ConnectivityManager lists.
 */
package de.allavan.uptrade.android.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnectedOrConnecting()) {
            return true;
        }

        // Fallback when there is no active network or it is not connecting: returns true on the
        // first listed network that is available and connected or connecting, skipping null
        // entries.
        for (NetworkInfo ni : cm.getAllNetworkInfo()) {
            if (ni != null && ni.isAvailable() && ni.isConnectedOrConnecting()) {
                return true;
            }
        }

        return false;
    }
}
