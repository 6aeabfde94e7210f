package com.zj.zjsdk.api;

import android.content.Context;

import com.zj.zjsdk.ZjSdk;

/** What the SDK's plug-in implements (created by its class name with a no-arg constructor). */
public interface AdApi {
    void init(Context context, String appKey, ZjSdk.ZjSdkInitListener listener);

    void setUserId(Context context, String userId);
}
