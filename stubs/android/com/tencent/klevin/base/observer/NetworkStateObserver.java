// Stand-in for the Klevin ad SDK's network state observer (obfuscated in the SDK, not served): keeps the context its
// observers inside the SDK, which are not here, would read.
package com.tencent.klevin.base.observer;

import android.content.Context;

public class NetworkStateObserver {
    private static final NetworkStateObserver INSTANCE = new NetworkStateObserver();
    private Context context;

    public static NetworkStateObserver a() {
        return INSTANCE;
    }

    public void b(Context context) {
        this.context = context.getApplicationContext();
    }
}
