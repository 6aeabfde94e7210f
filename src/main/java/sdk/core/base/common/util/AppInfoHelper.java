/*
 * Reads the app's display label from its ApplicationInfo through the PackageManager.
 */
package sdk.core.base.common.util;

import android.content.Context;

public class AppInfoHelper {

    /** The app's label. */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
