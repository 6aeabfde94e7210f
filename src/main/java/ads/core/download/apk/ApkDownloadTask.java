/*
 * Shows and updates the system notification of one APK download: start, progress, pause and
 * completion each post a notification under the id task.J(), so each update replaces the task's
 * earlier one. On Android 8 and later the low-importance download channel is created before each
 * post. Nothing is shown when there is no context or when task.N() is false. The title is the
 * "appName" extra when present, else the file name. Progress is reposted only when the whole
 * percent changes, and the other states use a maximum of 0, which shows no progress bar.
 */
package ads.core.download.apk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import androidx.core.app.NotificationCompat;
import com.tencent.klevin.c.c.D;

/** The notification of an APK download that shows one (D.N()): its progress, pause and completion. */
public class ApkDownloadTask {
    private static final String CHANNEL = "klevin_download";
    private final Context context;
    private final D task;
    /**
     * -1 cannot be a computed percent, so the first updateProgress always posts.
     */
    private int percent = -1;

    public ApkDownloadTask(Context context, D task) {
        this.context = context;
        this.task = task;
    }

    public void start() {
        show("正在下载", 0, 0, android.R.drawable.stat_sys_download);
    }

    public void updateProgress(long downloaded, long total) {
        // Example: 5,242,880 of 10,485,760 bytes gives 50; an unknown total (0 or less) gives 0.
        int now = total > 0 ? (int) (downloaded * 100 / total) : 0;
        if (now != percent) show("正在下载 " + now + "%", now, 100, android.R.drawable.stat_sys_download);
        percent = now;
    }

    public void pause() {
        show("已暂停", 0, 0, android.R.drawable.stat_sys_download);
    }

    public void complete() {
        show("下载完成", 0, 0, android.R.drawable.stat_sys_download_done);
    }

    private void show(String state, int progress, int max, int icon) {
        if (context == null || !task.N()) return;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "下载", NotificationManager.IMPORTANCE_LOW));
        }
        String name = task.extras != null && task.extras.get("appName") != null ? task.extras.get("appName") : task.fileName;
        nm.notify(task.J(), new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(icon)
                .setContentTitle(name)
                .setContentText(state)
                .setProgress(max, progress, false)
                .setOnlyAlertOnce(true)
                .build());
    }
}
