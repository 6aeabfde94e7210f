// Stand-in for the ad SDK's native-express ad service (its plug-in and ad servers are not here): it hands out
// plain placeholder ads.
package com.zj.zjsdk.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import java.util.ArrayList;
import java.util.List;

/** Answers a list request on the main thread, as the service would after its network round trip. */
public class ZjNativeExpressAd {
    private final Activity activity;
    private final String adId;
    private final ZjNativeExpressAdListListener listener;
    private ZjSize size = new ZjSize(0, 0);

    public ZjNativeExpressAd(Activity activity, String adId, ZjNativeExpressAdListListener listener) {
        this.activity = activity;
        this.adId = adId;
        this.listener = listener;
    }

    public void setVolumeOn(boolean on) {
        // placeholder ads are silent
    }

    public void setSize(ZjSize size) {
        this.size = size;
    }

    public void loadListAd(final int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing() || TextUtils.isEmpty(adId) || count < 1) {
                    listener.onZjAdError(new ZjAdError(40001, "no ad for " + adId));
                    return;
                }
                List<ZjNativeAd> ads = new ArrayList<>();
                for (int i = 0; i < count; i++) ads.add(new ZjNativeAd(activity, adId, size, listener));
                listener.onZjAdLoaded();
                listener.onZjAdLoaded(ads);
            }
        });
    }
}
