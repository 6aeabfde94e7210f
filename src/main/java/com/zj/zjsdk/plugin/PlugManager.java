/*
 * Single enum instance that loads the ad plug-in as dex code and hands out its entry objects. init
 * runs loadPlugin, which builds a DexClassLoader over either a stored newer plug-in file or a copy
 * of the bundled asset. It then asks getAdApi for the plug-in's AdApi object and calls its init.
 * Other SDK code reads the shared class loader and resources, and starts plug-in activities
 * through startProxyActivity, which wraps the target class name in an intent for
 * ZjCompatExtActivity. Any failure during init is reported to the listener through initFail.
 */
package com.zj.zjsdk.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.activity.ZjCompatExtActivity;
import com.zj.zjsdk.api.AdApi;
import com.zj.zmmkv.ZMMKV;

import dalvik.system.DexClassLoader;

import lib.support.common.util.FileUtils;

import java.io.File;

public enum PlugManager {
    INSTANCE,
    ;

    /**
     * Version of the plug-in bundled with this SDK build, compared with the stored version code to
     * choose which file to load.
     */
    public static final int VERSION_CODE = 2040300;
    private static final String EMPTY = "";

    private DexClassLoader classLoader = null;
    private Resources pluginResources = null;
    private AdApi adApi;

    private void loadPlugin(Context context) {
        String pluginDir = FileUtils.getPluginDir(context);
        // Defaults to VERSION_CODE, so with nothing stored the bundled plug-in is chosen.
        int oldVersionCode = ZMMKV.defaultMMKV().decodeInt("", VERSION_CODE);
        String oldFileName = ZMMKV.defaultMMKV().decodeString("plug_name", "");
        String debugLog = "sdk:" + VERSION_CODE + ", curr:" + oldVersionCode;
        File oldFile;
        // A stored file is preferred only when its version is strictly newer. A stored 2040400
        // beats 2040300 and loads from disk, while a stored 2040300 falls through to the bundled
        // copy. A missing file or a loader error also falls through.
        if (VERSION_CODE < oldVersionCode) {
            String pluginPath = pluginDir + File.separator + oldFileName;
            oldFile = new File(pluginPath);
            if (oldFile.exists()) {
                try {
                    // The app's class loader is the parent, so shared types such as AdApi and
                    // IBaseActivityLifeCycle resolve to the SDK's own copies and the instanceof
                    // and isAssignableFrom checks can match.
                    classLoader = new DexClassLoader(pluginPath, pluginDir, null, context.getClassLoader());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        int lastVersionCode = VERSION_CODE;
        String lastFileName = "";
        String pluginPath = pluginDir + File.separator + lastFileName;
        File file = new File(pluginPath);
        try {
            // The asset is copied, and its version and name recorded, only when the file is
            // absent; an existing file is reused as it is.
            if (!file.exists()) {
                file.createNewFile();
                FileUtils.copyAssetFile(context, lastFileName, file);
                ZMMKV.defaultMMKV().encode("", lastVersionCode);
                ZMMKV.defaultMMKV().encode("plug_name", lastFileName);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            classLoader = new DexClassLoader(pluginPath, pluginDir, null, context.getClassLoader());
        } catch (Throwable e) {
            // If the file cannot be loaded, it is deleted, copied again from the asset and loaded
            // once more; a second failure leaves classLoader null.
            e.printStackTrace();
            try {
                if (file.exists()) {
                    file.delete();
                }
                file = new File(pluginPath);
                file.createNewFile();
                FileUtils.copyAssetFile(context, lastFileName, file);
                ZMMKV.defaultMMKV().encode("", lastVersionCode);
                ZMMKV.defaultMMKV().encode("plug_name", lastFileName);
                classLoader = new DexClassLoader(pluginPath, pluginDir, null, context.getClassLoader());
            } catch (Exception ex) {
                ex.printStackTrace();
                try {
                    Class.forName("android.util.Log").getDeclaredMethod("", String.class, String.class).invoke(null, ZjSdk.class.getSimpleName(), "on load plug file error: " + ex.getMessage());
                } catch (Throwable t) {
                    e.printStackTrace();
                }
            }
        }
    }

    public AdApi getAdApi() {
        // Created once and cached. If classLoader is null or instantiation fails, the exception is
        // caught and null is returned, and a later call tries again.
        if (adApi == null) {
            try {
                Object obj = classLoader.loadClass("").newInstance();
                if (obj instanceof AdApi) {
                    adApi = (AdApi) obj;
                } else {
                    String message = "" + obj.getClass().getName() + "' not support.";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return adApi;
    }

    /** 设置用户标识 */
    public void propagateUserId(Context context, String userId) {
        // Does nothing until getAdApi has created the object during init; errors thrown by the
        // plug-in are swallowed.
        if (adApi != null) {
            try {
                adApi.setUserId(context, userId);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /** 初始化操作 */
    public void init(Context context, String appKey, ZjSdk.ZjSdkInitListener listener) {
        try {
            loadPlugin(context);
            // A null AdApi makes this call throw, which lands in the catch below and reports
            // initFail.
            getAdApi().init(context, appKey, listener);
        } catch (Throwable e) {
            e.printStackTrace();
            String message = "startInit.e=" + e.toString();
            if (listener != null) {
                listener.initFail();
            }
        }
    }

    /**
     * The theme name is optional; ZjCompatExtActivity applies it before it creates the plug-in.
     */
    public void startProxyActivity(Context ctx, String name, String theme) {
        Intent intent = new Intent(ctx, ZjCompatExtActivity.class);
        intent.putExtra("className", name);
        if (theme != null) {
            intent.putExtra("themeName", theme);
        }
        ctx.startActivity(intent);
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public void launchActivity(Context context, String classname) {
        startProxyActivity(context, classname, null);
    }

    public Resources getPluginResources() {
        return pluginResources;
    }
}
