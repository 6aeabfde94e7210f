package sdk.core.base.common.config;

import android.content.Context;

/** What the SDK's init sets and its reports and requests read. */
public class SdkConfig {
    public static String sdkVersion;
    public static String appId;
    public static Context appContext;
}
