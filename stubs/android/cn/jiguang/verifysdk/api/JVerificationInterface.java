// Stand-in for JVerification's cn.jiguang.verifysdk.api.JVerificationInterface (JiGuang one-click carrier login, not served by Maven Central).
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The carrier check answers with this device's SIM number, read from the system property
 * jverification.phone; without it the number cannot be got. Answers arrive on the main thread.
 */
public class JVerificationInterface {

    public static void init(Context context, RequestCallback<String> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(8000, "init success"));
    }

    public static void loginAuth(Context context, LoginSettings settings, VerifyListener listener) {
        String phone = System.getProperty("jverification.phone");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (phone != null && !phone.isEmpty()) {
                listener.onResult(6000, "JV:" + phone, "CM");
            } else {
                listener.onResult(6001, "获取号码失败", null);
            }
        });
    }
}
