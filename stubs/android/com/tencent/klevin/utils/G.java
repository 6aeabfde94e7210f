// Stand-in for the Klevin ad SDK's SharedPreferences helper (obfuscated in the SDK, not served).
package com.tencent.klevin.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class G {
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("klevin_sp", Context.MODE_PRIVATE);
    }

    public static String a(Context context, String key, String def) {
        return sp(context).getString(key, def);
    }

    public static void c(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean a(Context context, String key, boolean def) {
        return sp(context).getBoolean(key, def);
    }

    public static void b(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }
}
