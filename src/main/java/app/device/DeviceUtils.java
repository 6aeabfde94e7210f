/*
 * Reads device, locale, network and location facts from Android services and Build fields for an
 * ad request. Lookups that can fail turn a null or an exception into an empty string, while
 * fillGeo instead leaves its target untouched. getMcc builds on NetworkUtils2.getOperator, and the
 * two Wi-Fi getters share one WifiManager lookup through wifi.
 */
package app.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;
import java.util.Locale;

/** The device facts an ad request carries; "" where the device does not tell this app. */
public final class DeviceUtils {
    public static String getMcc(Context context) {
        String op = NetworkUtils2.getOperator(context);
        // The MCC is the first three characters of the operator code: "46000" gives "460", and
        // anything shorter, including "", gives "".
        return op.length() >= 3 ? op.substring(0, 3) : "";
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** 1 phone, 2 tablet. */
    public static int getDeviceType(Context context) {
        // Only the size bits of screenLayout count: SMALL or NORMAL gives 1, and LARGE or XLARGE
        // gives 2.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 2 : 1;
    }

    private static WifiInfo wifi(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Returns null when the manager or its connection info is missing; getMac and getSsid both
        // turn that, and a null field, into "".
        return wm == null ? null : wm.getConnectionInfo();
    }

    public static String getMac(Context context) {
        WifiInfo info = wifi(context);
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    public static String getSsid(Context context) {
        WifiInfo info = wifi(context);
        return info == null || info.getSSID() == null ? "" : info.getSSID();
    }

    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /** The ad SDK's version. */
    public static String getSdkVersion() {
        return "2.1.0.37";
    }

    /** The last known position, when the app may read it. */
    public static void fillGeo(Context context, Sspservice.c_2 geo) {
        // Only the coarse location permission is checked. Without it, or with no last fix from the
        // network provider, geo keeps its earlier values.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) return;
        Location l = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (l != null) {
            geo.r = l.getLatitude();
            geo.s = l.getLongitude();
        }
    }
}
