// Stand-in for the Klevin ad SDK's tracking record of an advertised app (not served).
package com.tencent.klevin.ads.bean;

import java.util.List;

public class TrackBean {
    private final String packageName, appName, iconUrl;
    private final List<String> downloadTrackUrls, installTrackUrls;

    public TrackBean(String packageName, String appName, List<String> downloadTrackUrls, List<String> installTrackUrls, String iconUrl) {
        this.packageName = packageName;
        this.appName = appName;
        this.downloadTrackUrls = downloadTrackUrls;
        this.installTrackUrls = installTrackUrls;
        this.iconUrl = iconUrl;
    }

    public List<String> getDownloadTrackUrls() {
        return downloadTrackUrls;
    }

    public List<String> getInstallTrackUrls() {
        return installTrackUrls;
    }
}
