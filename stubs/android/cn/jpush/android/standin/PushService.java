// Stand-in for the JPush push service (its servers and the device's push connection, which are not here).
package cn.jpush.android.standin;

import android.content.Context;
import android.content.Intent;
import cn.jpush.android.service.JPushMessageReceiver;

/** Delivers a custom message to this app as the service would: a broadcast to the receivers declared for it. */
public class PushService {

    /** extra: the sender's extra fields as a JSON object's text, or null. */
    public static void push(Context context, String title, String message, String extra) {
        context.sendBroadcast(new Intent(JPushMessageReceiver.ACTION).setPackage(context.getPackageName())
            .putExtra("title", title).putExtra("message", message).putExtra("extra", extra));
    }
}
