/*
 * Answers connectivity questions for ad requests and downloads, using the active NetworkInfo, the
 * telephony operator and the network interfaces. isNetworkConnected and isWifiConnected both start
 * from active, and getNetworkType and shouldConfirmDownload combine them. shouldConfirmDownload
 * takes its context from the AdManager singleton rather than from a parameter.
 */
package app.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import ads.core.AdManager;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public final class NetworkUtils2 {
    @SuppressWarnings("deprecation")
    private static NetworkInfo active(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when no network is active; both callers treat that as not connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected();
    }

    @SuppressWarnings("deprecation")
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** An app download on mobile data is confirmed by the user first. */
    public static boolean shouldConfirmDownload() {
        Context context = AdManager.getInstance().getContext();
        // Returns false while AdManager has no context; otherwise true only when connected on a
        // network other than Wi-Fi, such as mobile data.
        return context != null && isNetworkConnected(context) && !isWifiConnected(context);
    }

    /** The mobile network's MCC and MNC ("46000"), "" without one. */
    public static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null || tm.getNetworkOperator() == null ? "" : tm.getNetworkOperator();
    }

    /** The device's first IPv4 address that is not loopback, "" without one. */
    public static String getIp() {
        try {
            // Interfaces and addresses are walked in the order the system lists them. Any
            // exception, including one from a null interface list, ends the search with "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    if (!a.isLoopbackAddress() && a instanceof Inet4Address) return a.getHostAddress();
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /** 0 none, 1 Wi-Fi, 2 mobile. */
    public static int getNetworkType(Context context) {
        // Any connected network that is not Wi-Fi, Ethernet included, counts as 2.
        return !isNetworkConnected(context) ? 0 : isWifiConnected(context) ? 1 : 2;
    }
}
