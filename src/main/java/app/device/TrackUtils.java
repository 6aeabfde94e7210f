/*
 * trackDownload serializes a TrackBean with Gson under its package name, and the getters parse it
 * back; one shared Gson instance serves all calls.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.gson.Gson;
import com.tencent.klevin.ads.bean.TrackBean;
import java.util.Collections;
import java.util.List;

/** The tracking addresses of each advertised app being downloaded, kept by package in SharedPreferences "klevin_track". */
public final class TrackUtils {
    private static final Gson GSON = new Gson();

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences("klevin_track", Context.MODE_PRIVATE);
    }

    public static void trackDownload(Context context, String packageName, String appName, List<String> downloadTrackUrls,
                                     List<String> installTrackUrls, String iconUrl) {
        // A second call for the same package replaces the first entry; apply writes to disk in the
        // background.
        store(context).edit().putString(packageName, GSON.toJson(new TrackBean(packageName, appName, downloadTrackUrls, installTrackUrls, iconUrl))).apply();
    }

    public static TrackBean getTrackBean(Context context, String packageName) {
        // A null package name or a missing entry gives null without calling Gson.
        String json = packageName == null ? null : store(context).getString(packageName, null);
        return json == null ? null : GSON.fromJson(json, TrackBean.class);
    }

    public static List<String> getInstallTrackUrls(Context context, String packageName) {
        TrackBean track = getTrackBean(context, packageName);
        // Never returns null: a missing entry or a missing list gives an empty, immutable list.
        return track == null || track.getInstallTrackUrls() == null ? Collections.emptyList() : track.getInstallTrackUrls();
    }
}
