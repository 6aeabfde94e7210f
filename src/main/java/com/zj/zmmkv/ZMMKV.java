package com.zj.zmmkv;

import android.content.Context;
import android.content.SharedPreferences;

/** Key-value stores by id, in plain Java over SharedPreferences (MMKV's native library does not load on every host). */
public class ZMMKV {
    private static Context context;
    private final SharedPreferences prefs;

    private ZMMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Must run before any store is opened; answers the stores' folder. */
    public static String initialize(Context appContext) {
        context = appContext.getApplicationContext();
        return context.getFilesDir().getParent() + "/shared_prefs";
    }

    public static ZMMKV defaultMMKV() {
        return mmkvWithID("mmkv.default");
    }

    public static ZMMKV mmkvWithID(String id) {
        return new ZMMKV(context.getSharedPreferences(id, Context.MODE_PRIVATE));
    }

    public int decodeInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public String decodeString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public boolean encode(String key, int value) {
        return prefs.edit().putInt(key, value).commit();
    }

    public boolean encode(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }
}
