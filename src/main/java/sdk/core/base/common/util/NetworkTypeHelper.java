/*
 * Maps the active connection to the small numeric code in the method's comment, using the
 * deprecated NetworkInfo type and subtype.
 */
package sdk.core.base.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkTypeHelper {

    /** 0 none or unknown, 1 Wi-Fi, 2 2G, 3 3G, 4 4G, 5 5G. */
    @SuppressWarnings("deprecation")
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as 0.
        if (info == null || !info.isConnected()) return 0;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return 1;
        // Any other transport, such as Ethernet or Bluetooth, is also 0.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return 0;
        // Mobile subtypes listed here are classed as 2G, 4G, 5G or unknown.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 5;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return 0;
            // Every mobile subtype not listed falls here as 3G. For example, NETWORK_TYPE_HSPA
            // gives 3, and so would a subtype code added after these cases.
            default:
                return 3;
        }
    }
}
