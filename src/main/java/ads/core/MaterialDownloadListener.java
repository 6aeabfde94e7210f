/*
 * Handles status changes for one material download and finishes the MaterialLoadTask that created
 * it. On a successful completion it clears the request's timeout, records the file with the cache
 * trimmer, delivers the ad through AdManager.onMaterialDownloaded and reports size and timing. On
 * failure it clears the timeout, gives the listener an image or video download error and reports
 * the task's error. Both outcomes then remove the registration kept under the URL's file name.
 */
package ads.core;

import com.tencent.klevin.a.a.a;
import com.tencent.klevin.c.i_2;
import com.tencent.klevin.c.l_2;

import ads.core.base.log.Logger;
import ads.core.download.DownloadListener;
import ads.core.download.DownloadTask;
import ads.core.remote.report.EventReporter;
import app.device.ApkDownloader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载物料的回调
 */
class MaterialDownloadListener implements DownloadListener {
    final MaterialLoadTask loadTask;
    final String fileName;
    /**
     * Time of the first START event for this file; while it is still 0, timing falls back to the
     * task's creation time.
     */
    private long startedAt;

    MaterialDownloadListener(MaterialLoadTask loadTask, String fileName) {
        this.loadTask = loadTask;
        this.fileName = fileName;
        startedAt = 0;
    }

    @Override
    public void onStatusChange(i_2 status, DownloadTask task) {
        // The listener can be called for other downloads, so anything whose file name differs is
        // ignored.
        if (!task.fileName.equals(fileName)) {
            return;
        }
        if (task.category == l_2.NORMAL && status == i_2.START) {
            if (startedAt == 0) {
                startedAt = System.currentTimeMillis();
            }
        }
        if (task.category == l_2.NORMAL && status == i_2.COMPLETE) {
            // A COMPLETE status that is not a success falls through without any callback or
            // cleanup.
            if (task.isSuccess()) {
                int timeCost = (int) (System.currentTimeMillis() - (startedAt == 0 ? loadTask.startTime : startedAt));
                AdManager.getHandler(loadTask.manager).removeCallbacksAndMessages(loadTask.request);
                Logger.log("KLEVINSDK_ads", "素材下载成功");
                if (AdManager.getCacheTrimmer(loadTask.manager) != null) {
                    AdManager.getCacheTrimmer(loadTask.manager).recordFile(loadTask.localPath);
                }
                AdManager.onMaterialDownloaded(loadTask.manager, loadTask.response, loadTask.request, loadTask.localPath, loadTask.adContainer, loadTask.listener);
                // 上报event
                long materialSize = task.totalSize / 1024L;
                JSONObject materialSizeObj = new JSONObject();
                String extraInfo = "";
                try {
                    materialSizeObj.put("template", loadTask.templateId);
                    materialSizeObj.put("materital_type", loadTask.materialType);
                    materialSizeObj.put("material_size", materialSize);
                    materialSizeObj.put("hit_cache", 0);
                    extraInfo = materialSizeObj.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventReporter.report(AdManager.getAdTypeName(loadTask.manager, loadTask.adType), loadTask.response.t, "meterial_success", 0, "", extraInfo, 0, "", "success", loadTask.sspRequest.u[0], timeCost);
                ApkDownloader.removeListener(loadTask.url.substring(loadTask.url.lastIndexOf("/") + 1));
            }
        } else if (task.category == l_2.NORMAL && status == i_2.FAILED) {
            // 素材下载失败
            int timeCost = (int) (System.currentTimeMillis() - (startedAt == 0 ? loadTask.startTime : startedAt));
            AdManager.getHandler(loadTask.manager).removeCallbacksAndMessages(loadTask.request);
            if (loadTask.listener != null) {
                // Only "video" and "image" get an error callback; any other material type gets
                // none.
                if (loadTask.materialType.equals("video")) {
                    loadTask.listener.onAdLoadError(a.AD_VIDEO_DOWNLOAD_ERROR.J, a.AD_VIDEO_DOWNLOAD_ERROR.K);
                } else if (loadTask.materialType.equals("image")) {
                    loadTask.listener.onAdLoadError(a.AD_IMAGE_DOWNLOAD_ERROR.J, a.AD_IMAGE_DOWNLOAD_ERROR.K);
                }
            }
            // 上报event
            JSONObject materialSizeObj = new JSONObject();
            String extraInfo = "";
            try {
                materialSizeObj.put("template", loadTask.templateId);
                materialSizeObj.put("materital_type", loadTask.materialType);
                extraInfo = materialSizeObj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Guards the reads of task.error and its fields, which are not null-checked.
            try {
                Logger.log("KLEVINSDK_ads", "下载失败，发生异常:" + task.error.toString());
                EventReporter.report(AdManager.getAdTypeName(loadTask.manager, loadTask.adType), loadTask.response.t, "meterial_fail", task.error.code, task.error.message, extraInfo, 0, "", "error", loadTask.sspRequest.u[0], timeCost);
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
            ApkDownloader.removeListener(loadTask.url.substring(loadTask.url.lastIndexOf("/") + 1));
        }
    }
}
