// Stand-in for the Klevin ad SDK's tracking reporter (obfuscated in the SDK, not served): calls each tracking address.
package com.tencent.klevin.utils;

import android.content.Context;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class D {
    private static final D INSTANCE = new D();
    private Context context;

    public static D a() {
        return INSTANCE;
    }

    public void a(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Calls each address (GET, on the SDK's pool) with the macro replaced by the event. */
    public void a(List<String> urls, String event, String macro) {
        if (urls == null) return;
        for (String url : urls) {
            final String target = url.replace(macro, event);
            J.a().a(() -> {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(target).openConnection();
                    c.getResponseCode();
                    c.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }
}
