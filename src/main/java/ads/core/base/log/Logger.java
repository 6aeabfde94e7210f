/*
 * Thin wrappers over android.util.Log that write the SDK's messages under the caller's tag; log
 * and info both write at info level.
 */
package ads.core.base.log;

import android.util.Log;

/** The SDK's log. */
public final class Logger {
    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
