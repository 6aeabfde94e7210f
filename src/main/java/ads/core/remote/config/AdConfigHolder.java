/*
 * Copies the ad service's switches from SharedPreferences into the shared ServerConfig, using the
 * same default for each missing key as ServerConfig starts with. load must come first, because it
 * opens the store and then reads it at once; refresh rereads the same store later and does nothing
 * before load. Both are synchronized, so a refresh never sees the store halfway set.
 */
package ads.core.remote.config;

import android.content.Context;
import android.content.SharedPreferences;

/** Reads the ad service's switches kept in SharedPreferences "klevin_config" into ServerConfig; defaults where none are kept. */
public class AdConfigHolder {
    private static final AdConfigHolder INSTANCE = new AdConfigHolder();
    private SharedPreferences store;

    public static AdConfigHolder getInstance() {
        return INSTANCE;
    }

    public synchronized void load(Context context) {
        store = context.getSharedPreferences("klevin_config", Context.MODE_PRIVATE);
        refresh();
    }

    public synchronized void refresh() {
        if (store == null) return;
        ServerConfig c = ServerConfig.getInstance();
        c.downloadMode = store.getInt("download_mode", 1);
        c.configInterval = store.getLong("config_interval", 3600);
        c.secondConfirm = store.getBoolean("second_confirm", false);
        c.systemDownload = store.getBoolean("system_download", false);
    }
}
