/*
 * Reports whether the device is on Wi-Fi, on a mobile network or offline, through one shared
 * instance that must be registered with a context first.
 */
package ads.core.base.network;

import android.content.Context;
import app.device.NetworkUtils2;
import com.tencent.klevin.c.g.h_2;

/** The device's current network, for the SDK's downloads. */
public class NetworkMonitor {
    private static final NetworkMonitor INSTANCE = new NetworkMonitor();
    private Context context;

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public void register(Context context) {
        // Keeps the application context instead of the caller's, so the singleton holds no
        // Activity after it closes.
        this.context = context.getApplicationContext();
    }

    /** The current network type. */
    public h_2 a() {
        // Before register there is no context, so the answer is NO_NETWORK; a connection that is
        // not Wi-Fi counts as MOBILE.
        if (context == null || !NetworkUtils2.isNetworkConnected(context)) return h_2.NO_NETWORK;
        return NetworkUtils2.isWifiConnected(context) ? h_2.WIFI : h_2.MOBILE;
    }
}
