// Stand-in for the Klevin ad SDK's install receiver (not served): reports an advertised app's install.
package com.tencent.klevin.ads.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import app.device.TrackUtils;
import com.tencent.klevin.ads.bean.TrackBean;
import com.tencent.klevin.utils.D;

public class InstallBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null) return;
        TrackBean track = TrackUtils.getTrackBean(context, intent.getData().getSchemeSpecificPart());
        if (track != null) {
            D.a().a(track.getInstallTrackUrls(), "ad_apk_install_done", "{INSTALL_EVENT_TYPE}");
        }
    }
}
