// Stand-in for WeChat sign-in (the WeChat app and its OAuth service, which are not here).
package com.tencent.mm.standin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The user approves at once; the sign-in code names the WeChat account by the system property
 * wechat.openid (a new, unbound account when unset). The code arrives on the main thread.
 */
public class WeChatSignIn {

    public interface Callback {
        void onCode(String code);
    }

    public static void authorize(Context ctx, Callback cb) {
        String code = "wx:" + System.getProperty("wechat.openid", "wx_new");
        new Handler(Looper.getMainLooper()).post(() -> cb.onCode(code));
    }
}
