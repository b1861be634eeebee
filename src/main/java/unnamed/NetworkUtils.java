/*
 * Tells whether the device has a connected network right now, using ConnectivityManager's active
 * network info. It also offers an abstract broadcast receiver that checks that state again on
 * every broadcast it receives and passes the result to its subclass.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and the absence of any active network both give null, and
        // null reads as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Receives connectivity broadcasts and reports whether a network is connected now.
     */
    public abstract static class NetworkStateListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onStateChanged(isNetworkConnected(context));
        }

        public abstract void onStateChanged(boolean isNetworkConnected);
    }
}
