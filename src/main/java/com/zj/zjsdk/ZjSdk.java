/*
 * Public entry point that starts the ad SDK. init records the app context, app id and version in
 * SdkConfig and sets up ZMMKV storage. It then hands off to PlugManager, which loads the plug-in
 * and reports the outcome to the optional listener. The shorter init overloads forward with a null
 * user id or a null listener. A user id reaches the plug-in only once PlugManager has created its
 * AdApi, so setUserId calls made before init have no effect.
 */
package com.zj.zjsdk;

import android.content.Context;

import com.zj.zjsdk.plugin.PlugManager;
import com.zj.zmmkv.ZMMKV;

import lib.support.common.util.ProcessUtils;
import sdk.core.base.common.config.SdkConfig;

/**
 * 广告sdk入口
 */
public class ZjSdk {
    private static final String sdkVersion = "2.4.3.1.0";

    /**
     * Returns the built-in version string; the context is not used.
     */
    public static String getSdkVersion(Context context) {
        return sdkVersion;
    }

    public static void init(Context context, String appId) {
        init(context, appId, (ZjSdkInitListener) null);
    }

    public static void init(Context context, String appId, ZjSdkInitListener listener) {
        init(context, appId, null, listener);
    }

    public static void init(Context context, String appId, String userId) {
        init(context, appId, userId, null);
    }

    /**
     * 初始化sdk
     *
     * @param context  上下文，建议是Application
     * @param appId    应用标识
     * @param userId   用户标识，可为空
     * @param listener 初始化结果监听
     */
    public static void init(Context context, String appId, String userId, ZjSdkInitListener listener) {
        String curProcName = ProcessUtils.getProcessName(context);
        // 只在主进程中初始化
        if (!curProcName.equals(context.getApplicationInfo().processName)) {
            String message = "ignore init on process: " + curProcName;
            return;
        }
        // Must come before PlugManager.init, since plug-in loading reads and writes the stored
        // version code and file name through ZMMKV.
        ZMMKV.initialize(context.getApplicationContext());
        SdkConfig.appContext = context.getApplicationContext();
        SdkConfig.appId = appId;
        SdkConfig.sdkVersion = sdkVersion;
        PlugManager.INSTANCE.init(context, appId, listener);
        // Runs after plug-in init so that the AdApi exists and can receive the id.
        setUserId(context, userId);
    }

    /**
     * 设置用户标识
     * 如：ZjSdk.setUserId(this, "setUserId123456")
     */
    public static void setUserId(Context context, String userId) {
        // A null or empty id is ignored and nothing is sent to the plug-in.
        if (userId == null || userId.isEmpty()) {
            return;
        }
        PlugManager.INSTANCE.propagateUserId(context, userId);
    }

    /**
     * 初始化状态回调监听类
     */
    public interface ZjSdkInitListener {
        /** 初始化失败 */
        void initFail();

        /** 初始化成功 */
        void initSuccess();
    }
}
