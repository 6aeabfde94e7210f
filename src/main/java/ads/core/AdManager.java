/*
 * Singleton that initializes the ad SDK, turns an ad request into a protobuf HTTP call, and
 * converts a successful response into downloaded material that it hands to the caller's listener.
 * init validates the thread, context and config, then initSdk sets up the HTTP client,
 * directories, identifier lookup, receivers and network watching, and only then sets initialized,
 * which loadAd requires. A load runs loadAd, then fillSspRequest, the async call,
 * downloadRequestFiles, parseAds and downloadMaterial, then startMaterialTask, whose
 * MaterialLoadTask calls back into onMaterialDownloaded. The shared AdHandler carries the periodic
 * config-refresh loop and per-request timeout messages tagged with the request object, which most
 * result paths clear.
 */
package ads.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.anythink.msdk.R;
import com.tencent.klevin.a.a.a;
import com.tencent.klevin.a.a.b;
import com.tencent.klevin.ads.bean.TrackBean;
import com.tencent.klevin.ads.receiver.InstallBroadcastReceiver;
import com.tencent.klevin.b.c.E;
import com.tencent.klevin.b.c.K;
import com.tencent.klevin.base.observer.NetworkStateObserver;
import com.tencent.klevin.c.i_2;
import com.tencent.klevin.c.l_2;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;
import com.tencent.klevin.utils.B;
import com.tencent.klevin.utils.D;
import com.tencent.klevin.utils.FileProvider;
import com.tencent.klevin.utils.G;
import com.tencent.klevin.utils.I;
import com.tencent.klevin.utils.J;

import ads.core.base.log.Logger;
import ads.core.base.network.NetworkMonitor;
import ads.core.callback.AdLoadCallback;
import ads.core.callback.InitCallback;
import ads.core.download.DownloadListener;
import ads.core.download.DownloadManager2;
import ads.core.download.DownloadTask;
import ads.core.download.apk.ApkDownloadTask;
import ads.core.model.ad.AdContainer;
import ads.core.model.ad.AdTypeParser;
import ads.core.model.ad.InterstitialAd;
import ads.core.model.ad.RewardDownloadTask;
import ads.core.model.ad.SplashAd;
import ads.core.model.request.AdRequest;
import ads.core.model.request.InterstitialAdRequest;
import ads.core.model.request.RewardAdRequest;
import ads.core.model.request.SplashRequest;
import ads.core.remote.codec.proto.ProtoCodec;
import ads.core.remote.config.AdConfigHolder;
import ads.core.remote.config.ServerConfig;
import ads.core.remote.http.HttpCall;
import ads.core.remote.http.HttpCallback;
import ads.core.remote.http.HttpRequest;
import ads.core.remote.http.HttpResponse;
import ads.core.remote.http.client.HttpClientBuilder;
import ads.core.remote.report.EventReporter;
import app.device.ApkDownloader;
import app.device.AppUtils2;
import app.device.DeviceUtils;
import app.device.FileCacheTrimmer;
import app.device.FileDirUtils;
import app.device.NetworkUtils2;
import app.device.RequestIdUtils;
import app.device.TrackUtils;
import ads.identifier.oaid.OaidHelper;
import ads.identifier.oaid.OaidListener;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过该类进行广告请求和广告事件回传
 */
public class AdManager {
    /**
     * Set by init before it is validated, so it can hold a rejected config; getAppInfo and
     * fillSspRequest read the app id, name and version from it and fail with a
     * NullPointerException before init.
     */
    private AdConfig config;
    private Context appContext;
    /**
     * Built with Handler's no-arg constructor, so it binds to the looper of the thread that first
     * calls getInstance.
     */
    private final AdHandler handler = new AdHandler();
    /**
     * Built once by getAppInfo and cached; fillSspRequest builds its own copy instead of reusing
     * it.
     */
    private Sspservice.a appInfo;
    /**
     * Built once by getDeviceInfo and cached, so later changes to IP, network type or location are
     * not reflected here.
     */
    private Sspservice.b deviceInfo;
    private File klevinDir;
    private File adDir;
    private File apkDir;
    /**
     * Becomes true only at the end of the first-time branch of initSdk; loadAd rejects every call
     * until then.
     */
    private Boolean initialized = false;
    /**
     * Stays null until the first-init runnable creates it; both material classes null-check it
     * before recording files.
     */
    private FileCacheTrimmer cacheTrimmer;
    /**
     * Makes sure startDownloadHandling adds its APK status listener only once, even though message
     * 1002 calls it on every init.
     */
    private boolean downloadListenerAdded;
    /**
     * Starts empty and is replaced either by loadOaid or by the identifier listener in initSdk.
     */
    private String oaid = "";

    private AdManager() {
    }

    public AdConfig getConfig() {
        return config;
    }

    /**
     * Lazily fills field O with the MCC, K with the OAID, v with a freshly filled geo object and
     * so on, then caches the object for later calls. It reads the context through getInstance(),
     * which is this same singleton.
     */
    public Sspservice.b getDeviceInfo() {
        if (deviceInfo != null) {
            return deviceInfo;
        }
        Context context = AdManager.getInstance().getContext();
        deviceInfo = new Sspservice.b();
        deviceInfo.O = DeviceUtils.getMcc(context);
        deviceInfo.w = DeviceUtils.getLanguage();
        deviceInfo.F = DeviceUtils.getDeviceType(context);
        deviceInfo.A = DeviceUtils.getMac(context);
        deviceInfo.B = DeviceUtils.getImei(context);
        deviceInfo.D = NetworkUtils2.getOperator(context);
        deviceInfo.I = DeviceUtils.getAndroidId(context);
        deviceInfo.s = NetworkUtils2.getIp();
        deviceInfo.K = loadOaid();
        deviceInfo.C = DeviceUtils.getSsid(context);
        deviceInfo.x = DeviceUtils.getModel();
        deviceInfo.u = DeviceUtils.getOsVersion();
        deviceInfo.y = DeviceUtils.getManufacturer();
        deviceInfo.z = DeviceUtils.getBrand();
        deviceInfo.E = NetworkUtils2.getNetworkType(context);
        Sspservice.c_2 geo = new Sspservice.c_2();
        DeviceUtils.fillGeo(context, geo);
        deviceInfo.v = geo;
        return deviceInfo;
    }

    /**
     * Long.parseLong throws NumberFormatException when the configured app id is not numeric, and
     * the result is cached only when every line succeeds.
     */
    public Sspservice.a getAppInfo() {
        if (appInfo != null) {
            return appInfo;
        }
        appInfo = new Sspservice.a();
        appInfo.r = Long.parseLong(getConfig().getAppId());
        appInfo.s = getConfig().getAppName();
        appInfo.t = getConfig().getAppVersion();
        appInfo.u = DeviceUtils.getSdkVersion();
        return appInfo;
    }

    /**
     * Holder class: the JVM creates the instance during class initialization, which happens on the
     * first getInstance call and only once.
     */
    private static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private static final AdManager instance = new AdManager();
    }

    public static AdManager getInstance() {
        return InstanceHolder.instance;
    }

    public Context getContext() {
        return appContext;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Rebuilds the directory when the cached File was deleted from disk; the result of mkdirs is
     * not checked.
     */
    public File getKlevinDir() {
        if (klevinDir == null || !klevinDir.exists()) {
            File appFileDir = FileDirUtils.getFilesRoot(getContext());
            klevinDir = new File(appFileDir, "klevin");
            if (!klevinDir.exists()) {
                klevinDir.mkdirs();
            }
        }
        return klevinDir;
    }

    /**
     * Material files for ads live here, under the cache root, so the system may clear them; the
     * exists check recreates the directory after that.
     */
    private File getAdDir() {
        if (adDir == null || !adDir.exists()) {
            File cacheRoot = FileDirUtils.getCacheRoot(getContext());
            File klevinDir = new File(cacheRoot, "klevin");
            adDir = new File(klevinDir, "ad");
            if (!adDir.exists()) {
                adDir.mkdirs();
            }
        }
        return adDir;
    }

    /**
     * Only looks up when I.b accepts the current value and a context exists; it then takes G.a's
     * result for the "OAID" key, which initSdk's listener writes with G.c once an identifier of at
     * least 6 characters arrives.
     */
    public String loadOaid() {
        if (I.b(oaid)) {
            Context context = getContext();
            if (context != null) {
                oaid = G.a(context, "OAID", oaid);
            }
        }
        return oaid;
    }

    private File getApkDir() {
        if (apkDir == null || !apkDir.exists()) {
            File cacheRoot = FileDirUtils.getCacheRoot(getContext());
            File klevinDir = new File(cacheRoot, "klevin");
            apkDir = new File(klevinDir, "apk");
            if (!apkDir.exists()) {
                apkDir.mkdirs();
            }
        }
        return apkDir;
    }

    /**
     * Timeouts of 10 s for connect and read and 30 s for write, with retry on connection failure;
     * loadAd later creates calls through E.a(request), so initSdk runs this first.
     */
    private void initHttpClient() {
        E.a = new HttpClientBuilder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
    }

    private void initNetworkMonitor(Context context) {
        NetworkMonitor.getInstance().register(context);
        NetworkStateObserver.a().b(context);
    }

    /**
     * The getters create the directories as a side effect, so calling them is all that is needed.
     */
    private void createDirs() {
        getAdDir();
        getApkDir();
    }

    /**
     * Listens for package-added broadcasts with a "package" data scheme; it runs only on the
     * first-init branch, so a repeat init does not register a second receiver.
     */
    private void registerInstallReceiver(Context context) {
        InstallBroadcastReceiver receiver = new InstallBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        context.registerReceiver(receiver, filter);
    }

    /**
     * Keeps the two newest .apk files in the download folder of the external cache. The TreeMap
     * keyed by lastModified iterates oldest first, so with 5 apks deleteNum is 3 and the 3 oldest
     * are deleted. Files with identical timestamps share a key and only the last one seen is
     * counted. The length check counts all files, so 3 files holding a single apk give deleteNum
     * -1 and nothing is deleted. A null external cache dir throws inside the try and is only
     * printed.
     */
    private void cleanApkCache() {
        J.a().a(new Runnable() {
            @Override
            public void run() {
                try {
                    File dir = new File(getContext().getExternalCacheDir().getAbsolutePath() + File.separator + "klevin_apkDownload");
                    if (!dir.exists()) {
                        return;
                    }
                    File[] files = dir.listFiles();
                    if (files == null || files.length <= 2) {
                        return;
                    }
                    // 只保留最新的两个文件，按修改时间从旧到新删除apk
                    Map<Long, File> map = new TreeMap<>();
                    for (File file : files) {
                        String fileName = file.getName();
                        if (fileName.endsWith(".apk")) {
                            map.put(file.lastModified(), file);
                        }
                    }
                    int deleteNum = map.size() - 2;
                    for (Map.Entry<Long, File> entry : map.entrySet()) {
                        if (deleteNum <= 0) {
                            return;
                        }
                        FileDirUtils.deleteFile(entry.getValue());
                        deleteNum--;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs only when B.a accepts the crash-report class name; it then writes a preference entry
     * through J.a().a and reports a "has_bugly" init event.
     */
    private void initBugly(Context context) {
        if (B.a("com.tencent.bugly.crashreport.CrashReport")) {
            J.a().a(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences sp = context.getSharedPreferences("BuglySdkInfos", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("YOUR_BUGLY_APP_ID", "2.1.0.37");
                    edit.apply();
                }
            });
            EventReporter.report("init", "", "has_bugly", 0, "", "", 2, "", "", null, 0);
        }
    }

    /**
     * Synchronized so that concurrent calls cannot both take the first-time branch. Any exception
     * reports SDK_INIT_EXCEPTION through onError and leaves initialized false, even if some setup
     * steps already ran.
     */
    private synchronized void initSdk(Context context, AdConfig config, InitCallback callback) {
        try {
            Logger.log("KLEVINSDK_ads", "version: 2.1.0.37");
            // Repeat init: it reports success right away, reloads the config, posts 1002 again and
            // restarts the 1001 refresh loop; removeMessages drops the pending 1001 so two refresh
            // chains never run side by side.
            if (initialized) {
                if (callback != null) {
                    callback.onSuccess();
                }
                Logger.log("KLEVINSDK_ads", "已经初始化了");
                Logger.log("KLEVINSDK_ads", config.isTestEnv() ? "已切换为测试环境" : "已切换为正式环境");
                J.a().a(new Runnable() {
                    @Override
                    public void run() {
                        AdConfigHolder.getInstance().load(context);
                        handler.sendEmptyMessage(1002);
                        handler.removeMessages(1001);
                        handler.sendEmptyMessage(1001);
                    }
                });
            } else {
                Logger.log("KLEVINSDK_ads", "开始初始化");
                //初始化httpClient
                initHttpClient();
                J.a().a(new Runnable() {
                    @Override
                    public void run() {
                        // Loads the stored config before posting 1002 and 1001, so both handlers
                        // see it. The cache trimmer is created afterwards with a second argument
                        // of 50 << 20 = 52,428,800 bytes.
                        AdConfigHolder.getInstance().load(context);
                        handler.sendEmptyMessage(1002);
                        handler.sendEmptyMessage(1001);
                        // 创建素材缓存清理器
                        cacheTrimmer = new FileCacheTrimmer(getAdDir(), 50 << 20, 50);
                    }
                });
                //创建文件目录
                createDirs();
                //初始化OAID回调获取OAID
                OaidHelper.request("100208", context, new OaidListener() {
                    @Override
                    public void onResult(String key, String value) {
                        // Any value replaces the in-memory oaid. Only values of at least 6
                        // characters count as present and are stored through G.c for loadOaid;
                        // shorter ones reach onIdentifier with hasOAID false. This may arrive
                        // after onSuccess has already been called.
                        if ("OAID".equals(key)) {
                            oaid = value;
                            boolean hasOAID = false;
                            if (oaid.length() >= 6) {
                                hasOAID = true;
                                //缓存oaid
                                G.c(context, "OAID", oaid);
                            }
                            if (callback != null) {
                                callback.onIdentifier(hasOAID, oaid);
                            }
                            Logger.verbose("KLEVINSDK_ads", "oaid: " + oaid);
                        }
                    }
                });
                //清除Apk缓存
                cleanApkCache();
                //初始化bugly
                initBugly(context);
                //注册包安装广播
                registerInstallReceiver(context);
                //初始化网络监听器
                initNetworkMonitor(context);
                D.a().a(context);
                Logger.log("KLEVINSDK_ads", "初始化成功");
                // Set only after every setup step has returned, so loadAd cannot start before the
                // HTTP client and directories exist.
                initialized = true;
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(a.SDK_INIT_EXCEPTION.J, a.SDK_INIT_EXCEPTION.K);
            }
            Logger.log("KLEVINSDK_ads", "初始化错误");
        }

    }

    /**
     * Must run on the main thread. appContext is stored before the config check, so a null or
     * invalid config still leaves the context set while initialized stays false. Each rejection
     * reports its error code and message through onError and returns without starting
     * initialization.
     */
    public void init(Context context, AdConfig config, InitCallback callback) {
        if (!isMainThread()) {
            if (callback != null) {
                callback.onError(a.SDK_INIT_ERROR.J, a.SDK_INIT_ERROR.K);
            }
            return;
        }
        if (context == null) {
            if (callback != null) {
                callback.onError(a.SDK_INIT_ERROR.J, a.SDK_INIT_ERROR.K);
            }
            return;
        }
        appContext = context.getApplicationContext();
        if (config == null) {
            if (callback != null) {
                callback.onError(a.SDK_INIT_ERROR.J, a.SDK_INIT_ERROR.K);
            }
            return;
        }
        this.config = config;
        if (!this.config.isValid(appContext)) {
            if (callback != null) {
                callback.onError(a.SDK_INIT_CONFIG_ERROR.J, a.SDK_INIT_CONFIG_ERROR.K);
            }
            return;
        }
        initSdk(appContext, config, callback);
    }

    /**
     * Builds fresh app and device objects on every call instead of using the cached getAppInfo and
     * getDeviceInfo, so IP, network type and geo are current for each request. It sends exactly
     * one ad position carrying posId and adCount. The request fields are assigned last, so an
     * exception leaves all four unset and is only logged.
     */
    private void fillSspRequest(Context context, AdRequest req, Sspservice.f_2 sspRequest) {
        String requestId = RequestIdUtils.generate(context);
        Logger.verbose("KLEVINSDK_ads", "requestId=" + requestId);
        try {
            Sspservice.a appInfo = new Sspservice.a();
            appInfo.r = Long.parseLong(getConfig().getAppId());
            appInfo.s = getConfig().getAppName();
            appInfo.t = getConfig().getAppVersion();
            appInfo.u = DeviceUtils.getSdkVersion();

            Sspservice.b sspDeviceInfo = new Sspservice.b();
            sspDeviceInfo.O = DeviceUtils.getMcc(context);
            sspDeviceInfo.w = DeviceUtils.getLanguage();
            sspDeviceInfo.F = DeviceUtils.getDeviceType(context);
            sspDeviceInfo.A = DeviceUtils.getMac(context);
            sspDeviceInfo.B = DeviceUtils.getImei(context);
            sspDeviceInfo.D = NetworkUtils2.getOperator(context);
            sspDeviceInfo.I = DeviceUtils.getAndroidId(context);
            sspDeviceInfo.s = NetworkUtils2.getIp();
            sspDeviceInfo.K = loadOaid();
            sspDeviceInfo.C = DeviceUtils.getSsid(context);
            sspDeviceInfo.x = DeviceUtils.getModel();
            sspDeviceInfo.u = DeviceUtils.getOsVersion();
            sspDeviceInfo.y = DeviceUtils.getManufacturer();
            sspDeviceInfo.z = DeviceUtils.getBrand();
            sspDeviceInfo.E = NetworkUtils2.getNetworkType(context);

            Sspservice.c_2 geo = new Sspservice.c_2();
            DeviceUtils.fillGeo(context, geo);
            sspDeviceInfo.v = geo;

            List<Sspservice.e_2> adPositions = new ArrayList<>();
            Sspservice.e_2 adPosition = new Sspservice.e_2();
            adPosition.r = req.getPosId();
            adPosition.s = req.getAdCount();
            adPositions.add(adPosition);

            sspRequest.s = appInfo;
            sspRequest.t = sspDeviceInfo;
            sspRequest.u = adPositions.toArray(new Sspservice.e_2[adPositions.size()]);
            sspRequest.r = requestId;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("KLEVINSDK_ads", "handleRequestPar err:" + e.getMessage());
        }
    }

    /**
     * A wait time of -1 means no timeout message is posted.
     */
    public void loadAd(AdRequest req, AdLoadCallback<?> listener) {
        loadAd(req, -1, listener);
    }

    /**
     * The checks run in this order: initialized, network, non-null request, positive posId, then
     * adCount no more than 1; zero or negative counts pass. A null request returns without calling
     * the listener. The system property "ads.base_url" overrides the host chosen by isTestEnv, and
     * "v2/ssp/get/ads" is appended.
     */
    public void loadAd(final AdRequest req, final long waitTime, final AdLoadCallback<?> listener) {
        Logger.info("KLEVINSDK_ads", "call_load");
        if (!initialized) {
            Logger.log("KLEVINSDK_ads", "SDK未初始化");
            if (listener != null) {
                listener.onAdLoadError(a.SDK_INIT_UNINITIALIZED.J, a.SDK_INIT_UNINITIALIZED.K);
            }
            return;
        }
        if (!NetworkUtils2.isNetworkConnected(getContext())) {
            Logger.log("KLEVINSDK_ads", "当前网络不可用");
            if (listener != null) {
                listener.onAdLoadError(a.SDK_NETWORK_NOTREACHABLE.J, a.SDK_NETWORK_NOTREACHABLE.K);
            }
            return;
        }
        if (req == null) {
            Logger.log("KLEVINSDK_ads", "请求参数为空");
            return;
        }
        if (req.getPosId() <= 0) {
            Logger.log("KLEVINSDK_ads", "posId不正确");
            if (listener != null) {
                listener.onAdLoadError(a.AD_NULL_POSID_ERROR.J, a.AD_NULL_POSID_ERROR.K);
            }
            return;
        }
        if (req.getAdCount() > 1) {
            Logger.log("KLEVINSDK_ads", "请求广告数量不正确");
            if (listener != null) {
                listener.onAdLoadError(a.AD_INVALID_ADCOUNT.J, a.AD_INVALID_ADCOUNT.K);
            }
            return;
        }

        Sspservice.f_2 sspRequest = new Sspservice.f_2();
        fillSspRequest(getContext(), req, sspRequest);
        b adType = req.getAdType();
        Logger.debug("KLEVINSDK_ads", "loadAD " + adType + " sspRequest->\n" + sspRequest.toString());
        Logger.log("KLEVINSDK_ads", "开始请求：appid=" + getConfig().getAppId() + ", requestId=" + sspRequest.r);

        try {
            // The first ad position is used as the event's ad-position argument here and in every
            // later report for this request.
            EventReporter.report(getAdTypeName(adType), sspRequest.r, "ssp_request", 0, "", "", 0, "", "start", sspRequest.u[0], 0);

            String url = System.getProperty("ads.base_url", AdManager.getInstance().getConfig().isTestEnv() ? "https://test.api.ads.example/" : "https://api.ads.example/");
            url += "v2/ssp/get/ads";
            HttpRequest request = new HttpRequest.HttpRequestBuilder()
                    .url(url)
                    .post(K.a(com.tencent.klevin.b.c.B.b("application/x-protobuf"), ProtoCodec.encode(sspRequest)))
                    .build();
            // Start of the HTTP phase; each report from the callbacks records the milliseconds
            // elapsed since this point as timeCost.
            final long startTime = System.currentTimeMillis();
            final HttpCall httpCall = E.a(request);

            httpCall.enqueue(new HttpCallback() {
                @Override
                public void onResponse(HttpCall call, HttpResponse httpResponse) {
                    // Report codes: -4 means no body bytes, -3 means the decoder returned null, -2
                    // means an exception while handling, and -1 (in onFailure) means a transport
                    // failure; server error codes are passed on unchanged.
                    int rspCode = -1;
                    String rspMsg = "";
                    int timeCost = (int) (System.currentTimeMillis() - startTime);
                    try {
                        Logger.debug("KLEVINSDK_ads", "loadAD onResponse: " + httpResponse.getStatusCode());
                        Logger.log("KLEVINSDK_ads", "接收到广告请求");
                        byte[] response = null;
                        if (httpResponse.body() != null) {
                            response = httpResponse.body().bytes();
                        }
                        if (response == null) {
                            handler.removeCallbacksAndMessages(req);
                            Logger.log("KLEVINSDK_ads", "loadAD failed, response.getBytesContent() == null");
                            if (listener != null) {
                                listener.onAdLoadError(a.AD_REQUEST_INVALID_RESPONSE.J, a.AD_REQUEST_INVALID_RESPONSE.K);
                            }
                            rspCode = -4;
                            rspMsg = "response.getBytesContent() == null";
                            EventReporter.report(getAdTypeName(adType), sspRequest.r, "ssp_fail", rspCode, rspMsg, "", 0, "", "error", sspRequest.u[0], timeCost);
                            return;
                        }
                        // The protobuf decode of the raw bytes; its r field is the server result
                        // code, where 0 means success.
                        Sspservice.g_2 adResponse = Sspservice.g_2.q(response);
                        if (adResponse == null) {
                            handler.removeCallbacksAndMessages(req);
                            Logger.log("KLEVINSDK_ads", "loadAD failed, response.body() == null");
                            if (listener != null) {
                                listener.onAdLoadError(a.AD_REQUEST_INVALID_RESPONSE.J, a.AD_REQUEST_INVALID_RESPONSE.K);
                            }
                            rspCode = -3;
                            rspMsg = "response.body() == null";
                            EventReporter.report(getAdTypeName(adType), sspRequest.r, "ssp_fail", rspCode, rspMsg, "", 0, "", "error", sspRequest.u[0], timeCost);
                            return;
                        }
                        // request失败
                        if (adResponse.r != 0) {
                            handler.removeCallbacksAndMessages(req);
                            Logger.log("KLEVINSDK_ads", "loadAD failed adResponse.code: " + adResponse.r);
                            // Maps the server code to a known error; an unknown code is passed to
                            // the listener raw with the message "其他错误".
                            a adErrorCode = a.a(adResponse.r);
                            if (listener != null) {
                                listener.onAdLoadError(
                                        adErrorCode != null ? adErrorCode.J : adResponse.r,
                                        adErrorCode != null ? adErrorCode.K : "其他错误");
                            }
                            rspCode = adResponse.r;
                            rspMsg = adResponse.s;
                            EventReporter.report(getAdTypeName(adType), sspRequest.r, "ssp_fail", rspCode, rspMsg, "", 0, "", "error", sspRequest.u[0], timeCost);
                            return;
                        }
                        rspCode = 0;
                        rspMsg = "";
                        EventReporter.report(getAdTypeName(adType), sspRequest.r, "ssp_success", rspCode, rspMsg, "", 0, "", "success", sspRequest.u[0], timeCost);
                        // The timeout message stays pending here; it is cleared only when the
                        // material is ready, when the material fails, or on the error paths
                        // downstream.
                        downloadRequestFiles(adResponse, req, sspRequest, listener);
                    } catch (InterruptedIOException e) {
                        Logger.log("KLEVINSDK_ads", "timeout exception");
                        handler.removeCallbacksAndMessages(req);
                        if (listener != null) {
                            listener.onAdLoadError(a.AD_REQUEST_INVALID_RESPONSE.J, a.AD_REQUEST_INVALID_RESPONSE.K);
                        }
                        rspCode = -2;
                        rspMsg = e.toString();
                        EventReporter.report(getAdTypeName(adType), sspRequest.r, "ssp_fail", rspCode, rspMsg, "", 0, "", "error", sspRequest.u[0], timeCost);
                    } catch (Exception e) {
                        handler.removeCallbacksAndMessages(req);
                        Logger.log("KLEVINSDK_ads", "loadAD failed exception: " + e.getMessage());
                        if (listener != null) {
                            listener.onAdLoadError(a.AD_REQUEST_INVALID_RESPONSE.J, a.AD_REQUEST_INVALID_RESPONSE.K);
                        }
                        rspCode = -2;
                        rspMsg = e.toString();
                        EventReporter.report(getAdTypeName(adType), sspRequest.r, "ssp_fail", rspCode, rspMsg, "", 0, "", "error", sspRequest.u[0], timeCost);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpCall call, IOException e) {
                    handler.removeCallbacksAndMessages(req);
                    Logger.log("KLEVINSDK_ads", "loadAD failed : " + e.getMessage());
                    if (listener != null) {
                        listener.onAdLoadError(a.AD_REQUEST_INVALID_RESPONSE.J, a.AD_REQUEST_INVALID_RESPONSE.K);
                    }
                    int timeCost = (int) (System.currentTimeMillis() - startTime);
                    EventReporter.report(getAdTypeName(adType), sspRequest.r, "ssp_fail", -1, e.toString(), "", 0, "", "error", sspRequest.u[0], timeCost);
                }
            });

            // Posts a Runnable message whose obj is the request, so
            // removeCallbacksAndMessages(req) cancels it. With waitTime 3000, after 3 s it cancels
            // the call only while the call is still executing, and only splash listeners get
            // onTimeOut. Once the HTTP call has finished, the timer cancels nothing even while
            // material is still downloading.
            if (waitTime > 0 && handler != null) {
                Logger.debug("KLEVINSDK_ads", "loadAD sendMsg waitTime: " + waitTime);
                Message msg = Message.obtain(handler, new Runnable() {
                    @Override
                    public void run() {
                        if (httpCall.isExecuting()) {
                            httpCall.cancel();
                            Logger.log("KLEVINSDK_ads", "拉取超时");
                            if (listener instanceof SplashRequest.SplashListener) {
                                ((SplashRequest.SplashListener) listener).onTimeOut();
                            }
                        }
                    }
                });
                msg.obj = req;
                handler.sendMessageDelayed(msg, waitTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("KLEVINSDK_ads", "loadAD encode error: " + e.toString());
            if (listener != null) {
                listener.onAdLoadError(a.SDK_INTERNAL_ERROR.J, a.SDK_INTERNAL_ERROR.K);
            }
        }
    }

    /**
     * Walks the ad results in order and stops at the first null entry or non-zero status with
     * AD_REQUEST_NOADRESPONSE. Entries before it have already started their downloads: for [ok,
     * bad] the first ad still loads and the listener also gets an error. A null or empty list
     * gives the same error.
     */
    private void downloadRequestFiles(Sspservice.g_2 adResponse, AdRequest req,
                                      Sspservice.f_2 sspRequest, AdLoadCallback<?> listener) {
        Logger.info("KLEVINSDK_ads", "downloadRequestFile");
        if (adResponse != null && adResponse.u != null) {
            Sspservice.d_2[] sspAdResList = adResponse.u;
            if (sspAdResList.length > 0) {
                for (Sspservice.d_2 sspAdRes : sspAdResList) {
                    if (sspAdRes == null || sspAdRes.s != 0) {
                        handler.removeCallbacksAndMessages(req);
                        Logger.log("KLEVINSDK_ads", "downloadRequestFile onFail:");
                        if (listener != null) {
                            listener.onAdLoadError(a.AD_REQUEST_NOADRESPONSE.J, a.AD_REQUEST_NOADRESPONSE.K);
                        }
                        return;
                    }
                    parseAds(adResponse, req, sspRequest, sspAdRes, listener);
                }
                return;
            }
        }
        handler.removeCallbacksAndMessages(req);
        if (listener != null) {
            listener.onAdLoadError(a.AD_REQUEST_NOADRESPONSE.J, a.AD_REQUEST_NOADRESPONSE.K);
        }
    }

    /**
     * Each ad's r.s is parsed as JSON; "image" is preferred over "video" when both are present. A
     * template type that does not match the request's type returns and skips the remaining ads. An
     * empty URL reports an error and moves to the next ad, so one load can produce several
     * callbacks. A JSONException is reported per ad and does not stop the loop.
     */
    private void parseAds(Sspservice.g_2 adResponse, AdRequest req, Sspservice.f_2 sspRequest, Sspservice.d_2 sspAdRes, AdLoadCallback<?> listener) {
        Sspservice.Ad[] adsResponseList = sspAdRes.u;
        if (adsResponseList == null || adsResponseList.length == 0) {
            handler.removeCallbacksAndMessages(req);
            if (listener != null) {
                listener.onAdLoadError(a.AD_REQUEST_NOADRESPONSE.J, a.AD_REQUEST_NOADRESPONSE.K);
            }
            return;
        }
        if (adsResponseList.length > 0) {
            for (Sspservice.Ad ad : adsResponseList) {
                String url = "";
                try {
                    JSONObject data = new JSONObject(ad.r.s);
                    JSONObject material = null;
                    String materialType = "";
                    long templateId = ad.r.r;
                    if (data.has("image")) {
                        material = data.getJSONObject("image");
                        materialType = "image";
                    } else if (data.has("video")) {
                        material = data.getJSONObject("video");
                        materialType = "video";
                    }
                    if (material != null) {
                        url = material.optString("url");
                    }
                    b type = AdTypeParser.fromTemplate(templateId);
                    if (type != req.getAdType()) {
                        Logger.log("KLEVINSDK_ads", "素材与资源位不匹配");
                        if (listener != null) {
                            listener.onAdLoadError(a.AD_REQUEST_INVALID_RESPONSE.J, a.AD_REQUEST_INVALID_RESPONSE.K);
                        }
                        return;
                    }
                    if (TextUtils.isEmpty(url)) {
                        Logger.log("KLEVINSDK_ads", "返回数据缺失必要字段");
                        if (listener != null) {
                            listener.onAdLoadError(a.AD_REQUEST_MISSDATA_ERROR.J, a.AD_REQUEST_MISSDATA_ERROR.K);
                        }
                        continue;
                    }
                    downloadMaterial(adResponse, req, sspRequest, materialType, templateId, url, listener);
                } catch (JSONException e) {
                    Logger.log("KLEVINSDK_ads", "数据解析失败: " + e.getMessage());
                    if (listener != null) {
                        listener.onAdLoadError(a.AD_REQUEST_PARSEDATA_FAIL.J, a.AD_REQUEST_PARSEDATA_FAIL.K);
                    }
                }
            }
        }
    }

    /**
     * Only reward ads get an AdContainer; for splash and interstitial ads it stays null, and
     * onMaterialDownloaded does not use it for those types. The local path keeps the URL from its
     * last "/", so ".../a/b.mp4" becomes "<adDir>/b.mp4". A URL with no "/" makes substring(-1)
     * throw, which reaches onResponse's general catch as AD_REQUEST_INVALID_RESPONSE.
     */
    private void downloadMaterial(Sspservice.g_2 adResponse, AdRequest req, Sspservice.f_2 sspRequest,
                                  String materialType, long templateId, String url, AdLoadCallback<?> listener) {
        AdContainer adContainer = null;
        if (req.getAdType() == b.REWARD_AD) {
            String localPath = getAdDir() + url.substring(url.lastIndexOf("/"));
            RewardDownloadTask rewardDownloadTask = new RewardDownloadTask(adResponse, (RewardAdRequest) req, url, localPath);
            adContainer = new AdContainer();
            adContainer.setRewardAd(rewardDownloadTask);
        }
        bindRewardListener(adResponse, req, adContainer, listener);
        startMaterialTask(adResponse, req, sspRequest, materialType, templateId, url, adContainer, listener);
    }

    /**
     * For reward ads it attaches the listener and passes the response to the container before the
     * material download starts; for other types it does nothing. The container is non-null here
     * because downloadMaterial created it for REWARD_AD.
     */
    private void bindRewardListener(Sspservice.g_2 adResponse, AdRequest req,
                                    AdContainer adContainer, AdLoadCallback<?> listener) {
        b type = req.getAdType();
        switch (type) {
            case REWARD_AD:
                if (listener instanceof RewardAdRequest.RewardListener) {
                    adContainer.setRewardListener((RewardAdRequest.RewardListener) listener);
                    adContainer.onAdResponse(adResponse);
                }
                break;
        }
    }

    /**
     * Computes the same local path as downloadMaterial and starts a new clock for the material
     * phase; the task is handed to J.a().a.
     */
    private void startMaterialTask(Sspservice.g_2 adResponse, AdRequest req, Sspservice.f_2 sspRequest,
                                   String materialType, long templateId, String url, AdContainer adContainer,
                                   AdLoadCallback<?> listener) {
        long startTime = System.currentTimeMillis();
        b adType = req.getAdType();
        String localPath = getAdDir() + url.substring(url.lastIndexOf("/"));
        J.a().a(new MaterialLoadTask(this, url, req, localPath, adResponse,
                adContainer, listener, templateId, materialType, startTime, adType, sspRequest));
    }

    /**
     * Reward ads are finished through the container's onMaterialReady; splash and interstitial ads
     * are built around the local file and passed to onAdLoaded. A listener whose type does not
     * match gets no callback. The casts assume the request subclass matches its ad type and throw
     * ClassCastException otherwise.
     */
    private void onMaterialDownloaded(Sspservice.g_2 adResponse, AdRequest req, String target,
                                      AdContainer adContainer, AdLoadCallback<?> listener) {
        b type = req.getAdType();
        Logger.verbose("KLEVINSDK_ads", "after download type:" + type);
        switch (type) {
            case REWARD_AD:
                if (listener instanceof RewardAdRequest.RewardListener) {
                    adContainer.setRewardListener((RewardAdRequest.RewardListener) listener);
                    adContainer.onMaterialReady(adResponse);
                }
                break;
            case SPLASH_AD:
                SplashAd splashAd = new SplashAd(adResponse, (SplashRequest) req, target);
                if (listener instanceof SplashRequest.SplashListener) {
                    ((SplashRequest.SplashListener) listener).onAdLoaded(splashAd);
                }
                break;
            case INTERSTITIAL_AD:
                InterstitialAd interstitialAd = new InterstitialAd(adResponse, (InterstitialAdRequest) req, target);
                if (listener instanceof InterstitialAdRequest.InterstitialListener) {
                    ((InterstitialAdRequest.InterstitialListener) listener).onAdLoaded(interstitialAd);
                }
                break;
        }
    }

    /**
     * Returns null when the file is missing, the context is null or anything throws. On Android N
     * and later it uses a content URI from the package-name-based ".klevin.fileProvider" authority
     * with a read grant. On O and later a missing unknown-sources permission is only logged and
     * the intent is still returned. NEW_TASK is set on both paths; adding it twice has no effect.
     */
    public Intent getInstallIntent(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        Context context = getContext();
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String authority = AppUtils2.getPackageName(getContext()) + ".klevin.fileProvider";
                Logger.debug("KLEVINSDK_ads", "fileProvider authority:" + authority);
                Uri apkUri = FileProvider.b(getContext(),
                        authority,
                        file);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // 判断是否有"安装未知来源应用"的权限
                    boolean hasInstallPermission = getContext().getPackageManager().canRequestPackageInstalls();
                    if (!hasInstallPermission) {
                        Logger.debug("KLEVINSDK_ads", "has not InstallPermission");
                    }
                }
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
        return intent;
    }

    /**
     * Launches only when some activity resolves the intent. Before starting it, it sends the
     * package's install tracking URLs under an event name that depends on whether the app is in
     * the foreground. Any Throwable is printed and swallowed.
     */
    public void installApk(String path) {
        Logger.debug("KLEVINSDK_ads", "installAPK ");
        try {
            Intent intent = getInstallIntent(path);
            if (intent != null) {
                if (getContext().getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                    String packageName = AppUtils2.getApkPackageName(getContext(), path);
                    List<String> urls = TrackUtils.getInstallTrackUrls(getContext(), packageName);
                    //上报
                    boolean isInForeground = AppUtils2.isForeground(getContext());
                    D.a().a(urls, isInForeground ? "ad_apk_install" : "ad_apk_install_background", "{INSTALL_EVENT_TYPE}");
                    getContext().startActivity(intent);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every 1002 message. With download mode 1 it restarts APK tasks for which N() holds,
     * restores saved tasks and adds the completion listener once. For a completed APK it sends the
     * task's tracking URLs, or those from a TrackBean looked up by package name when the task has
     * none. It then installs from saveDir/fileName and reports with the task's requestId extra.
     */
    public void startDownloadHandling(final Context context) {
        DownloadManager2.getInstance().init(context.getApplicationContext(), null);

        if (ServerConfig.getInstance().getDownloadMode() == 1) {
            J.a().a(new Runnable() {
                @Override
                public void run() {
                    for (com.tencent.klevin.c.c.D task : DownloadManager2.getInstance().getTasks()) {
                        if (task.i() == l_2.APK && task.N()) {
                            ApkDownloadTask downloadTask = new ApkDownloadTask(context, task);
                            downloadTask.start();
                        }
                    }
                }
            });

            DownloadManager2.getInstance().restoreTasks();
            if (downloadListenerAdded) {
                return;
            }
            downloadListenerAdded = true;

            // 添加下载更新状态回调
            DownloadManager2.getInstance().addListener(new DownloadListener() {
                @Override
                public void onStatusChange(i_2 status, DownloadTask task) {
                    if (task.category == l_2.APK) {
                        if (status == i_2.COMPLETE) {
                            // 上报下载完成
                            if (task.trackUrls == null) {
                                TrackBean track = TrackUtils.getTrackBean(context, task.packageName);
                                if (track != null) {
                                    D.a().a(track.getDownloadTrackUrls(),
                                            "ad_apk_download_complete", "{DOWNLOAD_EVENT_TYPE}");
                                }
                            } else {
                                D.a().a(task.trackUrls, "ad_apk_download_complete", "{DOWNLOAD_EVENT_TYPE}");
                            }
                            //下载apk完成，调用安装程序进行安装
                            String path = task.saveDir + "/" + task.fileName;
                            Logger.debug("KLEVINSDK_downloadApk", getContext().getString(R.string.klevin_download_complete, path));
                            // 调起安装
                            installApk(path);
                            EventReporter.report("Download", task.extras.get("requestId"), "download_complete", 0, "", "", 0, "", "success", null, 0);
                        }
                    }
                }
            });
        }
    }

    private boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    // 供同包的素材下载任务访问
    public static AdHandler getHandler(AdManager manager) {
        return manager.handler;
    }

    /**
     * Null until the first-init runnable assigns it.
     */
    public static FileCacheTrimmer getCacheTrimmer(AdManager manager) {
        return manager.cacheTrimmer;
    }

    /**
     * Goes through the instance getter, so the directory is recreated when it is missing.
     */
    public static File getAdDir(AdManager manager) {
        return manager.getAdDir();
    }

    public static String getAdTypeName(AdManager manager, b adType) {
        return manager.getAdTypeName(adType);
    }

    public static void onMaterialDownloaded(AdManager manager, Sspservice.g_2 adResponse, AdRequest req, String target,
                                            AdContainer adContainer, AdLoadCallback<?> listener) {
        manager.onMaterialDownloaded(adResponse, req, target, adContainer, listener);
    }

    public static class AdHandler extends Handler {
        private AdHandler() {
        }

        // 1001: 定时刷新配置；1002: 处理下载任务
        @Override
        public void handleMessage(Message msg) {
            // Timeout messages posted by loadAd carry a Runnable callback, which Handler runs
            // directly without calling handleMessage. 1001 refreshes the config and reposts itself
            // after getConfigInterval() seconds, so 300 becomes 300000 ms, forming a loop. 1002
            // starts download handling and resumes every download in mode 1.
            switch (msg.what) {
                case 1001:
                    AdConfigHolder.getInstance().refresh();
                    getHandler(getInstance()).sendEmptyMessageDelayed(1001, ServerConfig.getInstance().getConfigInterval() * 1000L);
                    break;
                case 1002:
                    AdManager.getInstance().startDownloadHandling(AdManager.getInstance().getContext());
                    if (ServerConfig.getInstance().getDownloadMode() == 1) {
                        DownloadManager2.getInstance().resumeAll();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Gives the event category used in reports; any other ad type yields an empty string.
     */
    private String getAdTypeName(b adType) {
        String adTypeName = "";
        switch (adType) {
            case REWARD_AD:
                adTypeName = "EncourageAD";
                break;
            case INTERSTITIAL_AD:
                adTypeName = "InterstitialAD";
                break;
            case SPLASH_AD:
                adTypeName = "SplashAD";
                break;
        }
        return adTypeName;
    }
}
