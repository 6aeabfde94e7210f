package ads.core.remote.config;

import ads.core.model.ad.AdTypeParser;
import com.tencent.klevin.a.a.b;

/** The ad service's switches for this app, as AdConfigHolder last read them. */
public class ServerConfig {
    private static final ServerConfig INSTANCE = new ServerConfig();
    int downloadMode = 1;
    long configInterval = 3600;
    boolean secondConfirm, systemDownload;

    public static ServerConfig getInstance() {
        return INSTANCE;
    }

    /** 1: the SDK downloads and installs advertised apps itself. */
    public int getDownloadMode() {
        return downloadMode;
    }

    /** Seconds between two reads of the switches. */
    public long getConfigInterval() {
        return configInterval;
    }

    /** Whether every app download is confirmed by the user first. */
    public boolean isSecondConfirmEnabled() {
        return secondConfirm;
    }

    /** Whether ads of this template's type confirm downloads (all but splash ads). */
    public boolean isSecondConfirmAdType(long templateId) {
        return AdTypeParser.fromTemplate(templateId) != b.SPLASH_AD;
    }

    /** Whether app downloads go to the system's download manager instead of the SDK's. */
    public boolean isSystemDownloadEnabled() {
        return systemDownload;
    }
}
