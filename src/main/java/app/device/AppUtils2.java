/*
 * Android lookups about packages and this process's foreground state.
 */
package app.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;

public final class AppUtils2 {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** The package an APK file holds, or null. */
    public static String getApkPackageName(Context context, String apkPath) {
        // Flags 0 asks for no extra details; the result is null when the file cannot be parsed as
        // a package.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info == null ? null : info.packageName;
    }

    /** Whether the app is in the foreground. */
    public static boolean isForeground(Context context) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        // getMyMemoryState fills info for this process only; any importance other than
        // IMPORTANCE_FOREGROUND, such as visible, gives false.
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
