/*
 * Collects device, app, screen and network details into a string map used as base request
 * parameters. The enum's single INSTANCE caches that map. The first getParams call fills the fixed
 * values once, and every call then refreshes ipAddress and location in the same map before
 * returning it. The helpers below supply screen size, the tablet and landscape checks, the local
 * IP and a carrier code, and getParams calls them all with SdkConfig.appContext.
 */
package com.zj.zjdsp.net.task;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.zj.zmmkv.ZMMKV;

import sdk.core.base.common.config.SdkConfig;
import sdk.core.base.common.util.AppInfoHelper;
import sdk.core.base.common.util.DownloadReporter;
import sdk.core.base.common.util.LocationHelper;
import sdk.core.base.common.util.NetworkTypeHelper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public enum NetRequestBaseParams {

    INSTANCE;

    /**
     * Null until the first getParams call. After that the same map object is kept and handed out,
     * so a caller that changes it changes what later callers receive.
     */
    private Map<String, String> deviceInfo;

    public Map<String, String> getParams() {
        if (deviceInfo == null) {
            deviceInfo = new HashMap<>();

            // The oaid key is added only when a value is stored under "oaId"; otherwise the map
            // has no oaid entry at all.
            ZMMKV mmkv = ZMMKV.mmkvWithID("HZ_ZJ_Config_KV");
            String oaId = mmkv.decodeString("oaId", null);
            if (oaId != null) {
                deviceInfo.put("oaid", oaId);
            }
            //1、手机终端的IMEI号；
            deviceInfo.put("imei", DownloadReporter.getImei(SdkConfig.appContext));
            //2、手机的唯一标识；
            deviceInfo.put("uuid", DownloadReporter.getUuid());
            //3、手机品牌；
            deviceInfo.put("brand", Build.BRAND);
            //4、手机型号；
            deviceInfo.put("model", Build.MODEL);
            //5、手机操作系统版本号；
            deviceInfo.put("systemVer", Build.VERSION.RELEASE);
            //6、应用包名；
            deviceInfo.put("packageName", SdkConfig.appContext.getApplicationContext().getPackageName());
            //7、操作系统版本；
            deviceInfo.put("osv", Build.VERSION.RELEASE);
            //8、操作系统level；
            deviceInfo.put("osl", "" + Build.VERSION.SDK_INT);
            //9、安卓ID
            try {
                // A failure here only drops the androidid entry; the rest of the map is still
                // built.
                deviceInfo.put("androidid", Settings.System.getString(SdkConfig.appContext.getContentResolver(),"android_id"));
            } catch (Exception e) {
            }
            //10、设备类型：1手机，2平板；
            int deviceType = isPad(SdkConfig.appContext) ? 2 : 1;
            // The value is "2" when isPad judges the screen large, otherwise "1".
            deviceInfo.put("devicetype", "" + deviceType);
            //11、屏幕方向：1表示竖屏，2表示横屏；
            deviceInfo.put("orientation", !isScreenChange(SdkConfig.appContext) ? "1" : "2");
            //12、屏幕宽度，单位像素；
            deviceInfo.put("width", "" + getScreenWidth(SdkConfig.appContext));
            //13、屏幕高度，单位像素；
            deviceInfo.put("height", "" + getScreenHeight(SdkConfig.appContext));
            //14、网络状况；
            int netWorkType = 0;
            try {
                // The put is inside the try, so if getNetworkType throws, the networktype key is
                // left out rather than sent as 0.
                netWorkType = NetworkTypeHelper.getNetworkType(SdkConfig.appContext);
                deviceInfo.put("networktype", "" + netWorkType);
            } catch (Exception e) {
            }
            //15、设备的运营商信息 0未知 1移动 2电信 3联通 4其他
            deviceInfo.put("operator", "" + getOperatorCode(SdkConfig.appContext));
            deviceInfo.put("image_width", "" + 1);
            deviceInfo.put("image_height", "" + 1);
            try {
                // The app name is URL-encoded as UTF-8, so a space becomes "+". If the lookup or
                // the encoding fails, the appname key is omitted.
                deviceInfo.put("appname", URLEncoder.encode(AppInfoHelper.getAppName(SdkConfig.appContext), "utf-8"));
            } catch (Exception e) {
            }
        }
        // These two lines sit outside the null check, so they run on every call and overwrite the
        // previous values. ipAddress can be the text "null" when getLocalIp finds no address.
        deviceInfo.put("ipAddress", getLocalIp(SdkConfig.appContext));
        deviceInfo.put("location", LocationHelper.getLocation(SdkConfig.appContext));
        return deviceInfo;
    }


    /**
     * Returns 0 for a null context, otherwise the current display height in pixels, which swaps
     * with the width when the screen rotates.
     */
    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    /**
     * 判断是否为平板
     *
     * @param context
     * @return
     */
    public static boolean isPad(Context context) {
        if (context == null) {
            return false;
        }
        // Masks the screen-size bits of screenLayout and compares them with LARGE, so both the
        // large and xlarge size classes count as a tablet.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }


    /**
     * 获取本地ip
     */
    private String getLocalIp(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo(); //获取活动网络连接信息
        // Only a connected mobile or Wi-Fi network yields an address. No network, a disconnected
        // network or any other network type falls through to the string "null", not a null
        // reference.
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                try {
                    // Scans every interface, not only the mobile one, and returns the first IPv4
                    // address that is not loopback; IPv6 addresses are skipped.
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface intf = en.nextElement();  //NetworkInterface:此类表示由名称和分配给此接口的 IP 地址列表定义的网络接口
                        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException e) {
                    // The exception is printed, and the method falls through to return "null".
                    e.printStackTrace();
                }
            } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                //判断WIFI
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                return intIP2StringIP(wifiInfo.getIpAddress());
            }
        }
        return "null";
    }

    public String intIP2StringIP(int ip) {
        // Each mask is applied after its shift; the last mask also clears the sign bits that >>
        // copies in when the address is negative as an int.
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF)
                + "." + (ip >> 24 & 0xFF);
    }

    /**
     * 是否横屏
     */
    public boolean isScreenChange(Context context) {
        // Returns true only for ORIENTATION_LANDSCAPE. Portrait, undefined and a null context all
        // give false, which getParams maps to orientation "1".
        if (context == null) {
            return false;
        }
        int orientation = context.getResources().getConfiguration().orientation;
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            return true;
        }
        return false;
    }


    /**
     * Maps the SIM operator code to 1, 2 or 3 for the three listed groups and to 4 for any other
     * non-null value. A null operator, or any exception such as a missing telephony service,
     * leaves the code at 0.
     */
    private int getOperatorCode(Context context) {
        int code = 0;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simOperator = telephonyManager.getSimOperator();
            if (simOperator != null) {
                if (simOperator.equals("46000") || simOperator.equals("46002") || simOperator.equals("46007")) {
                    code = 1; //中国移动
                } else if (simOperator.equals("46003")) {
                    code = 2; //中国电信
                } else if (simOperator.equals("46001")) {
                    code = 3; //中国联通
                } else {
                    code = 4;//代表非这三种运营商
                }
            }
        } catch (Exception exception) {

        }
        return code;
    }
}
