// Stand-in for the Klevin ad SDK's ad data (not served): the advertised app and the ad's tracking addresses.
package com.tencent.klevin.ads.bean;

import java.util.List;

public class AdBean {
    /** The advertised app: x name, y icon, z package, r template id, C developer, D permission page, E privacy page, F version, G update time. */
    public static class App {
        public String x, y, z, C, D, E, F, G;
        public long r;
    }

    private final App app;
    private final List<String> downloadTracks, installTracks;
    private final String h5Url, requestId;

    public AdBean(App app, List<String> downloadTracks, List<String> installTracks, String h5Url, String requestId) {
        this.app = app;
        this.downloadTracks = downloadTracks;
        this.installTracks = installTracks;
        this.h5Url = h5Url;
        this.requestId = requestId;
    }

    public App a() {
        return app;
    }

    /** Download tracking addresses. */
    public List<String> g() {
        return downloadTracks;
    }

    /** Install tracking addresses. */
    public List<String> l() {
        return installTracks;
    }

    /** The landing page of an H5 ad, empty otherwise. */
    public String m() {
        return h5Url;
    }

    public String p() {
        return requestId;
    }
}
