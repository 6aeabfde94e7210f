package ads.core;

import android.content.Context;
import android.text.TextUtils;

/** The app's settings for the ad SDK: its app id (a number) and name, its version, and whether to use the test environment. */
public class AdConfig {
    private final String appId, appName, appVersion;
    private final boolean testEnv;

    public AdConfig(String appId, String appName, String appVersion, boolean testEnv) {
        this.appId = appId;
        this.appName = appName;
        this.appVersion = appVersion;
        this.testEnv = testEnv;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public boolean isTestEnv() {
        return testEnv;
    }

    /** The app id is a positive number and the app has a name. */
    public boolean isValid(Context context) {
        try {
            return Long.parseLong(appId) > 0 && !TextUtils.isEmpty(appName);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
