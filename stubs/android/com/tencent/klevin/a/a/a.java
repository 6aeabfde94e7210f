// Stand-in for the Klevin ad SDK's error codes (obfuscated in the SDK, not served): code J and message K.
package com.tencent.klevin.a.a;

public enum a {
    SDK_INIT_ERROR(1000, "SDK初始化失败"),
    SDK_INIT_EXCEPTION(1001, "SDK初始化异常"),
    SDK_INIT_CONFIG_ERROR(1002, "SDK初始化配置错误"),
    SDK_INIT_UNINITIALIZED(1003, "SDK未初始化"),
    SDK_NETWORK_NOTREACHABLE(1004, "网络不可用"),
    SDK_INTERNAL_ERROR(1005, "SDK内部错误"),
    AD_NULL_POSID_ERROR(2001, "广告位ID不正确"),
    AD_INVALID_ADCOUNT(2002, "请求广告数量不正确"),
    AD_REQUEST_INVALID_RESPONSE(2003, "广告请求返回无效"),
    AD_REQUEST_NOADRESPONSE(2004, "暂无广告"),
    AD_REQUEST_MISSDATA_ERROR(2005, "广告数据缺失"),
    AD_REQUEST_PARSEDATA_FAIL(2006, "广告数据解析失败"),
    AD_VIDEO_DOWNLOAD_ERROR(2007, "视频素材下载失败"),
    AD_IMAGE_DOWNLOAD_ERROR(2008, "图片素材下载失败");

    public final int J;
    public final String K;

    a(int code, String msg) {
        J = code;
        K = msg;
    }

    /** The error with this code, or null. */
    public static a a(int code) {
        for (a e : values()) {
            if (e.J == code) return e;
        }
        return null;
    }
}
