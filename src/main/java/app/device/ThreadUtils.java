/*
 * Posts a task to the UI thread through the library's ThreadUtils.
 */
package app.device;

public final class ThreadUtils {
    public static void runOnUiThread(Runnable task) {
        com.blankj.utilcode.util.ThreadUtils.runOnUiThread(task);
    }
}
