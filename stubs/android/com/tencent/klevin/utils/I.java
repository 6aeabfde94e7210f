// Stand-in for the Klevin ad SDK's string helpers (obfuscated in the SDK, not served).
package com.tencent.klevin.utils;

import android.text.TextUtils;

public class I {
    public static boolean b(String s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean c(String s) {
        return !TextUtils.isEmpty(s);
    }

    /** The file name an address names: its last path segment, without query or fragment. */
    public static String a(String url) {
        String path = url.split("[?#]")[0];
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
