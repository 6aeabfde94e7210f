/*
 * Runnable that fetches one ad's material file. When the download manager already holds a
 * completed task for the URL and file name, it delivers the ad at once and reports a cache hit.
 * Otherwise it registers a MaterialDownloadListener under the file name and enqueues a NORMAL,
 * high-priority download into the ad directory. Its fields stay package-visible because that
 * listener reads them to finish the load.
 */
package ads.core;

import com.tencent.klevin.a.a.b;
import com.tencent.klevin.c.g_2;
import com.tencent.klevin.c.l_2;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;

import ads.core.base.log.Logger;
import ads.core.callback.AdLoadCallback;
import ads.core.download.DownloadListener;
import ads.core.download.DownloadManager2;
import ads.core.download.DownloadRequest;
import ads.core.download.DownloadTask;
import ads.core.model.ad.AdContainer;
import ads.core.model.request.AdRequest;
import ads.core.remote.report.EventReporter;
import app.device.ApkDownloader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载广告素材的任务
 */
class MaterialLoadTask implements Runnable {
    final AdManager manager;
    final AdRequest request;
    final long templateId;
    final AdContainer adContainer;
    final AdLoadCallback listener;
    final String url;
    final Sspservice.g_2 response;
    final String localPath;
    final String materialType;
    final long startTime;
    final b adType;
    final Sspservice.f_2 sspRequest;

    MaterialLoadTask(AdManager _manager, String _url, AdRequest _request, String _localPath, Sspservice.g_2 _response,
                     AdContainer _adContainer, AdLoadCallback _listener, long _templateId, String _materialType, long _startTime, b _adType, Sspservice.f_2 _sspRequest) {
        manager = _manager;
        url = _url;
        request = _request;
        localPath = _localPath;
        response = _response;
        adContainer = _adContainer;
        listener = _listener;
        templateId = _templateId;
        materialType = _materialType;
        startTime = _startTime;
        adType = _adType;
        sspRequest = _sspRequest;
    }

    @Override
    public void run() {
        DownloadManager2 dm = DownloadManager2.getInstance();
        // The file name is the part after the last "/", so a URL ending in "/y/img.png" gives
        // "img.png"; saved in the ad directory, it matches the localPath built in AdManager.
        DownloadTask task = dm.findTask(url, url.substring(url.lastIndexOf("/") + 1));
        // Cache hit: it clears the timeout, records the file, delivers the ad and reports with
        // "hit_cache" 1; the KiB size comes from the existing task.
        if (ApkDownloader.isDownloadComplete(task)) {
            AdManager.getHandler(manager).removeCallbacksAndMessages(request);
            Logger.log("KLEVINSDK_ads", "素材已存在");
            if (AdManager.getCacheTrimmer(manager) != null) {
                AdManager.getCacheTrimmer(manager).recordFile(localPath);
            }
            AdManager.onMaterialDownloaded(manager, response, request, localPath, adContainer, listener);
            // 上报event
            long materialSize = task.totalSize / 1024L;
            JSONObject materialSizeObj = new JSONObject();
            String extraInfo = "";
            try {
                materialSizeObj.put("template", templateId);
                materialSizeObj.put("materital_type", materialType);
                materialSizeObj.put("material_size", materialSize);
                materialSizeObj.put("hit_cache", 1);
                extraInfo = materialSizeObj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            int timeCost = (int) (System.currentTimeMillis() - startTime);
            // timeCost here spans from startMaterialTask to delivery, with no download in between.
            EventReporter.report(AdManager.getAdTypeName(manager, adType), response.t, "hit_cache", 0, "", extraInfo, 0, "", "success", sspRequest.u[0], timeCost);

        } else {
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            // 设置监听器
            DownloadListener downloadListener = new MaterialDownloadListener(this, fileName);
            EventReporter.report(AdManager.getAdTypeName(manager, adType), response.t, "meterial_request", 0, "", "", 0, "", "start", sspRequest.u[0], 0);
            // Registered before enqueue so that the first status changes of the new download are
            // not missed; overwrite(true) replaces any partial file with the same name.
            ApkDownloader.addListener(fileName, downloadListener);
            //开启下载
            DownloadRequest downloadRequest = new DownloadRequest.DownloadRequestBuilder(url)
                    .fileName(fileName)
                    .saveDir(AdManager.getAdDir(manager).getAbsolutePath())
                    .overwrite(true)
                    .category(l_2.NORMAL)
                    .priority(g_2.HIGH)
                    .build();
            dm.enqueue(downloadRequest);
        }
    }
}
