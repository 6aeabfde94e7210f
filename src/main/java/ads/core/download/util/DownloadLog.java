/*
 * Writes the download engine's messages to the Android log at info or error level, optionally with
 * a throwable.
 */
package ads.core.download.util;

import android.util.Log;

/** The download engine's log. */
public final class DownloadLog {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
