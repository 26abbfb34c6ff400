/*
 * Reports whether the device has an active network that is connected or still connecting, read
 * from the system connectivity service.
 */
package pl.ixtevel.ppruszkow.main.api.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection.
 */
public class InternetConnection {
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null network info means no active network, so the result is false; a network still
        // connecting already counts as connected.
        return info != null && info.isConnectedOrConnecting();
    }
}
