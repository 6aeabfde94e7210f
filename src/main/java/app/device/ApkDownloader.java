/*
 * Starts an APK download for an ad, either through Android's platform DownloadManager or through
 * DownloadManager2, sometimes after a details dialog the user must confirm. downloadOrConfirm is
 * the entry point: it checks connectivity, decides from local checks and ServerConfig whether the
 * dialog is needed, and then shows it or hands off to one of the two download paths; the dialog's
 * positive button does the same hand-off. Both paths first look for an earlier task or finished
 * file for the same URL and install a finished file instead of downloading it again. Otherwise
 * they enqueue a new download into the klevin_apkDownload folder of the external cache directory.
 * A static map links file names to DownloadListener objects registered with DownloadManager2 so
 * they can be unregistered later.
 */
package app.device;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.anythink.msdk.R;
import com.tencent.klevin.ads.bean.AdBean;
import com.tencent.klevin.c.i_2;
import com.tencent.klevin.c.l_2;
import com.tencent.klevin.utils.D;
import com.tencent.klevin.utils.G;
import com.tencent.klevin.utils.I;
import com.tencent.klevin.utils.J;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ads.core.AdManager;
import ads.core.model.ad.AdTypeParser;
import ads.core.base.log.Logger;
import ads.core.download.DownloadListener;
import ads.core.download.DownloadManager2;
import ads.core.download.DownloadRequest;
import ads.core.download.DownloadTask;
import ads.core.remote.config.ServerConfig;
import ads.core.remote.report.EventReporter;
import ads.core.ui.dialog.ConfirmDialog;

/**
 * 下载Apk
 */
public class ApkDownloader {

    /**
     * Listeners registered through addListener, keyed by file name so removeListener can find and
     * unregister them; a second put under the same name replaces the map entry.
     */
    private static Map<String, DownloadListener> listeners = new HashMap<>();

    /**
     * Platform path: returns early when a pending or running download already matches the file,
     * removes paused or failed downloads of it, installs a file already at the destination, and
     * otherwise enqueues a new request. Every exception is printed and logged here, so callers
     * never see a failure.
     */
    public static void downloadWithSystemManager(final Activity activity,
                                                 final String url,
                                                 final AdBean bean) {

        try {

            Logger.info("KLEVINSDK_downloadUtil", "下载Apk url:" + url);
            if (TextUtils.isEmpty(url)) {
                Logger.warn("KLEVINSDK_downloadUtil", "下载链接为空");
                return;
            }
            // The file name is everything after the last slash, e.g. a URL ending in
            // /a/game.apk?v=2 gives game.apk?v=2.
            final String fileName = url.substring(url.lastIndexOf("/") + 1);
            String targetFileName = fileName;
            // The query string is cut only when '?' is at index 2 or later, so game.apk?v=2
            // becomes game.apk, while a name whose '?' is at index 0 or 1 is kept whole.
            if (fileName.indexOf("?") > 1) {
                targetFileName = fileName.substring(0, fileName.indexOf("?"));
            }

            Logger.info("KLEVINSDK_downloadUtil", "fileName:" + targetFileName);

            DownloadManager downloadManager =
                    (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            // A pending or running task for the same file means nothing new is started
            query.setFilterByStatus(DownloadManager.STATUS_PENDING
                    | DownloadManager.STATUS_RUNNING);
            // Declared outside both try blocks so each finally can close whichever cursor its
            // query opened.
            Cursor cursor = null;
            try {
                cursor = downloadManager.query(query);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String downloadFileName =
                                cursor.getString(cursor.getColumnIndex(
                                        DownloadManager.COLUMN_LOCAL_URI));
                        Logger.info("KLEVINSDK_downloadUtil",
                                "downloadFileName:" + downloadFileName);
                        // The match uses the target name without its extension, e.g. game.apk
                        // gives game, and any local URI containing that text counts as the same
                        // download; a name with no dot is used whole.
                        String name = targetFileName.lastIndexOf(".") < 0 ? targetFileName
                                : targetFileName.substring(0, targetFileName.lastIndexOf("."));
                        Logger.info("KLEVINSDK_downloadUtil", "name:" + name);
                        // A match ends the method without enqueueing anything, after the exist
                        // event and a toast.
                        if (downloadFileName != null && downloadFileName.contains(name)) {
                            Logger.warn("KLEVINSDK_downloadUtil", "下载任务已存在");
                            D.a().a(bean.g(), "ad_apk_download_start_exist",
                                    "{DOWNLOAD_EVENT_TYPE}");
                            Toast.makeText(activity, "已存在相同下载任务，可在通知栏查看",
                                    Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                // A failed query is only logged; the method still goes on to the paused/failed
                // check and to the download itself.
                Logger.error("KLEVINSDK_downloadUtil",
                        "STATUS_PENDING|DownloadManager.STATUS_RUNNING:" + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Paused or failed tasks for the same file are removed so it is downloaded again
            try {
                // The same Query object is reused, and this call replaces the pending/running
                // mask. Unlike the first loop, the match here uses the full target name, extension
                // included.
                query.setFilterByStatus(DownloadManager.STATUS_PAUSED
                        | DownloadManager.STATUS_FAILED);
                cursor = downloadManager.query(query);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String downloadFileName =
                                cursor.getString(cursor.getColumnIndex(
                                        DownloadManager.COLUMN_LOCAL_URI));
                        if (downloadFileName != null && downloadFileName.contains(targetFileName)) {
                            // remove returns how many downloads were removed; the count is only
                            // logged.
                            int removed =
                                    downloadManager.remove(cursor.getLong(cursor.getColumnIndex(
                                            DownloadManager.COLUMN_ID)));
                            Logger.warn("KLEVINSDK_downloadUtil", "下载任务暂停或失败,移除重下" + removed);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error("KLEVINSDK_downloadUtil",
                        "STATUS_PENDING|DownloadMnanager.STATUS_RUNNING:" + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // getExternalCacheDir can return null when external storage is unavailable; the
            // resulting exception reaches the outer catch and nothing is downloaded.
            // downloadWithSdk writes to the same folder.
            String path =
                    AdManager.getInstance().getContext().getExternalCacheDir().getAbsolutePath() + File.separator
                            + "klevin_apkDownload"
                            + File.separator
                            + targetFileName;
            // A file already at the destination is installed instead of being downloaded again.
            if (FileDirUtils.fileExists(path)) {
                Logger.warn("KLEVINSDK_downloadUtil", "下载文件已存在");
                D.a().a(bean.g(), "ad_apk_download_start_done",
                        "{DOWNLOAD_EVENT_TYPE}");
                AdManager.getInstance().installApk(path);
                return;
            }

            // The request writes straight to the path checked above, keeps a notification while
            // running and after completion, and carries the APK MIME type.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setNotificationVisibility(
                    DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setMimeType("application/vnd.android.package-archive");
            Uri destination = Uri.fromFile(new File(path));
            request.setDestinationUri(destination);
            request.setDescription(targetFileName);
            request.setTitle(bean.a().x);
            downloadManager.enqueue(request);
            // The start event gets the _h5 suffix only when I.c(bean.m()) returns true.
            boolean isH5 = I.c(bean.m());
            D.a().a(bean.g(),
                    isH5 ? "ad_apk_download_start_h5"
                            : "ad_apk_download_start",
                    "{DOWNLOAD_EVENT_TYPE}");
            // Tracking and the toast run only after enqueue succeeds; an exception from enqueue
            // skips both.
            TrackUtils.trackDownload(activity, bean.a().z, bean.a().x, bean.g(), bean.l(),
                    bean.a().y);
            Toast.makeText(activity, "已开始下载，可在通知栏查看", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("KLEVINSDK_downloadUtil", "异常：" + e.toString());
        }
    }

    /**
     * With no network connection only a toast is shown. Otherwise the confirm dialog is shown when
     * required; when it is not, the download starts at once on the path chosen by ServerConfig.
     */
    public static void downloadOrConfirm(final Activity activity, final String url,
                                         final AdBean bean, final ConfirmCallback callback) {
        if (!NetworkUtils2.isNetworkConnected(activity)) {
            Toast.makeText(AdManager.getInstance().getContext(),
                    "当前网络未连接，请检查网络连接", Toast.LENGTH_SHORT).show();
            return;
        }

        // && binds tighter than ||, so the dialog appears when either group holds:
        // shouldConfirmDownload is true, the ad is not a splash ad and G.a returns false for the
        // key bean.a().z plus _secondconfirm; or server confirmation is on, the server lists this
        // ad type and G.a returns false for that key. Example: server confirmation is on for this
        // type but G.a returns true, so both groups are false and the download starts directly.
        if (NetworkUtils2.shouldConfirmDownload()
                && AdTypeParser.fromTemplate(bean.a().r) != com.tencent.klevin.a.a.b.SPLASH_AD
                && !G.a(activity, bean.a().z + "_secondconfirm",
                false)
                || ServerConfig.getInstance().isSecondConfirmEnabled()
                && ServerConfig.getInstance().isSecondConfirmAdType(bean.a().r)
                &&
                !G.a(activity, bean.a().z + "_secondconfirm", false)) {
            showConfirmDialog(activity, url, bean, callback);
        } else {
            // Read from ServerConfig on each call, so a config change takes effect on the next
            // download.
            boolean useSystem = ServerConfig.getInstance().isSystemDownloadEnabled();
            dispatchDownload(useSystem, activity, url, bean);
        }
    }

    /**
     * Unregisters the listener stored under fileName from DownloadManager2 and drops it from the
     * map; an unknown name does nothing.
     */
    public static void removeListener(String fileName) {
        DownloadListener listener = listeners.remove(fileName);
        if (listener != null) {
            DownloadManager2.getInstance().removeListener(listener);
        }
    }

    /**
     * SDK path. The work is wrapped in a Runnable given to J.a().a, and every toast inside it is
     * posted with ThreadUtils.runOnUiThread rather than shown directly.
     */
    public static void downloadWithSdk(final String url,
                                       final AdBean bean) {
        J.a().a(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.info("KLEVINSDK_downloadApk", "下载Apk url:" + url);
                    if (TextUtils.isEmpty(url)) {
                        Logger.warn("KLEVINSDK_downloadApk", "下载链接为空");
                        return;
                    }

                    // Tracking runs before the duplicate checks, so it also happens when an
                    // existing task or file ends the method early; the platform path tracks only
                    // after enqueueing.
                    TrackUtils.trackDownload(AdManager.getInstance().getContext(), bean.a().z, bean.a().x, bean.g(),
                            bean.l(), bean
                                    .a().y);

                    // The lookup uses the URL and the name from I.a(url), the same name later
                    // given to the request, so a repeat call for one URL finds the earlier task.
                    DownloadTask task =
                            DownloadManager2.getInstance().findTask(url, I.a(url));
                    if (task != null) {
                        Logger.warn("KLEVINSDK_downloadApk", "下载任务已存在");
                        D.a().a(bean.g(), "ad_apk_download_start_exist",
                                "{DOWNLOAD_EVENT_TYPE}");
                        // A complete task whose file still exists is installed from
                        // saveDir/fileName instead of being downloaded again.
                        if (task.status == i_2.COMPLETE && task.fileExists()) {
                            Logger.warn("KLEVINSDK_downloadApk", "下载文件已存在");
                            D.a().a(bean.g(), "ad_apk_download_start_done",
                                    "{DOWNLOAD_EVENT_TYPE}");
                            AdManager.getInstance().installApk(task.saveDir + "/" + task.fileName);
                            return;
                        }

                        // A task in progress only gets a toast. Any other status, including a
                        // complete task whose file is gone, falls through and enqueues a new
                        // request.
                        if (task.status == i_2.PROGRESS) {
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(AdManager.getInstance().getContext(), "已存在相同下载任务，可在通知栏查看",
                                            Toast.LENGTH_SHORT)
                                            .show();
                                }
                            });
                            return;
                        }
                    }

                    // Same folder as the platform path; getExternalCacheDir returning null ends up
                    // in the catch below.
                    String saveFolder =
                            AdManager.getInstance().getContext().getExternalCacheDir().getAbsolutePath()
                                    + File.separator
                                    + "klevin_apkDownload";
                    Map<String, String> extras = new HashMap<>();
                    extras.put("appName", bean.a().x);
                    extras.put("appIconUrl", bean.a().y);
                    extras.put("requestId", bean.p());
                    // Every SDK download uses the file name from the lookup above, shows a
                    // notification and is tagged with the APK category.
                    DownloadRequest downloadRequest =
                            new DownloadRequest.DownloadRequestBuilder(url)
                                    .fileName(I.a(url))
                                    .packageName(bean.a().z)
                                    .extras(extras)
                                    .trackInfo(bean.g())
                                    .saveDir(saveFolder)
                                    .showNotification(true)
                                    .category(l_2.APK)
                                    .build();
                    Logger.debug("KLEVINSDK_downloadApk", AdManager.getInstance().getContext().getString(
                            R.string.klevin_begin_download_task, bean.a().x, bean.a().y,
                            I.a(url),
                            bean.a().z));

                    // The start event follows the same _h5 rule as the platform path.
                    DownloadManager2.getInstance().enqueue(downloadRequest);
                    boolean isH5 = I.c(bean.m());
                    D.a().a(bean.g(),
                            isH5 ? "ad_apk_download_start_h5"
                                    : "ad_apk_download_start",
                            "{DOWNLOAD_EVENT_TYPE}");
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(AdManager.getInstance().getContext(), "已开始下载，可在通知栏查看",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("KLEVINSDK_downloadApk", "异常：" + e.toString());
                }
            }
        });
    }

    /**
     * Registers the listener with DownloadManager2 and stores it under fileName; removeListener
     * with the same name undoes both steps.
     */
    public static void addListener(String fileName, DownloadListener listener) {
        listeners.put(fileName, listener);
        DownloadManager2.getInstance().addListener(listener);
    }

    /**
     * Reports an error event through EventReporter. The extra field is the JSON
     * {"materital_type":"apk"}, or stays an empty string if building that JSON fails.
     */
    public static void reportDownloadError(String fileUrl, String errorMsg) {
        JSONObject jsonObject = new JSONObject();
        String extra = "";
        try {
            jsonObject.put("materital_type", "apk");
            extra = jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventReporter.report("Download", fileUrl, errorMsg, 0, "", extra,
                0, "",
                "error", null, 0);
    }

    /**
     * Chooses between the platform path, which runs on the caller's thread, and the SDK path,
     * which hands its work off through J.a().a.
     */
    private static void dispatchDownload(boolean useSystem, Activity activity, String url,
                                         AdBean bean) {
        if (useSystem) {
            downloadWithSystemManager(activity, url, bean);
        } else {
            downloadWithSdk(url, bean);
        }
    }

    /**
     * True only for a non-null task that is COMPLETE and whose file still exists, the same test
     * downloadWithSdk makes before installing.
     */
    public static boolean isDownloadComplete(DownloadTask task) {
        return task != null && task.status == i_2.COMPLETE && task.fileExists();
    }

    /**
     * Builds a cancelable details dialog filled from the bean's fields, with two tappable link
     * views and a positive button that starts the download.
     */
    private static void showConfirmDialog(final Activity activity, final String url,
                                          final AdBean bean, final ConfirmCallback callback) {
        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(activity);
        View v = LayoutInflater.from(activity)
                .inflate(R.layout.klevin_second_confirm_content, null);
        TextView tvAppName = v.findViewById(R.id.tv_app_name);
        tvAppName.setText(bean.a().x);
        TextView tvDeveloperName = v.findViewById(R.id.tv_app_developer);
        tvDeveloperName.setText(bean.a().C);
        TextView tvVersionName = v.findViewById(R.id.tv_app_version);
        tvVersionName.setText(bean.a().F);
        TextView tvPublishTime = v.findViewById(R.id.tv_app_updatetime);
        tvPublishTime.setText(bean.a().G);

        // The Wi-Fi tip is made visible only when not on Wi-Fi; otherwise it keeps the visibility
        // set in the layout.
        if (!NetworkUtils2.isWifiConnected(activity)) {
            v.findViewById(R.id.tv_wifi_tips).setVisibility(View.VISIBLE);
        }
        View tvPermission = v.findViewById(R.id.tv_permission_desc);
        tvPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link from bean.a().D is opened only when some activity resolves the intent,
                // which avoids ActivityNotFoundException; otherwise a toast is shown.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(bean.a().D));
                if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(AdManager.getInstance().getContext(), "链接地址错误，打开失败", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

        View tvPrivacyPolicy = v.findViewById(R.id.tv_privacy_policy);
        tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same resolve-before-start check, for the link in bean.a().E.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(bean.a().E));
                if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(AdManager.getInstance().getContext(), "链接地址错误，打开失败", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

        builder.setContentView(v);
        builder.setTitle("应用详情信息");
        builder.setCancelable(true);
        // Picks a path the same way dispatchDownload does, then passes true to G.b under the key
        // that downloadOrConfirm checks with G.a. The flag is written even if the download fails,
        // because both paths swallow their exceptions.
        builder.setPositiveButton("下载游戏", new ConfirmDialog.DialogClickListener() {
            @Override
            public void onClick() {
                boolean useSystem = ServerConfig.getInstance().isSystemDownloadEnabled();
                if (useSystem) {
                    downloadWithSystemManager(activity, url, bean);
                } else {
                    downloadWithSdk(url, bean);
                }
                G.b(activity, bean.a().z + "_secondconfirm", true);
            }
        });
        ConfirmDialog dialog = builder.create();
        // Runs on every dismissal, including back-press or outside-tap cancels, since the dialog
        // is cancelable.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null){
                    callback.onDismiss();
                }
            }
        });
        // onShow fires just before the dialog is shown; a null callback skips both notifications.
        if (callback != null) {
            callback.onShow();
        }
        dialog.show();
    }

    /**
     * Lets the caller react when the confirm dialog opens and closes; it is used only when the
     * dialog is actually shown.
     */
    public interface ConfirmCallback {
        void onShow();

        void onDismiss();
    }
}
