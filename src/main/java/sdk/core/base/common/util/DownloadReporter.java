package sdk.core.base.common.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.zj.zmmkv.ZMMKV;

import java.util.UUID;

/** Device ids for ad requests. */
public class DownloadReporter {

    /** The IMEI where the app may read it (phone-state permission, before Android 10), else "". */
    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** A random id made once for this install and kept. */
    public static String getUuid() {
        ZMMKV kv = ZMMKV.defaultMMKV();
        String uuid = kv.decodeString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            kv.encode("uuid", uuid);
        }
        return uuid;
    }
}
