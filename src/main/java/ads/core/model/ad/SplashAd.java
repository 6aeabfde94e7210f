package ads.core.model.ad;

import ads.core.model.request.SplashRequest;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;

/** A loaded ad: the ad server's response, the request, and its material on the device. */
public class SplashAd {
    private final Sspservice.g_2 response;
    private final SplashRequest request;
    private final String localPath;

    public SplashAd(Sspservice.g_2 response, SplashRequest request, String localPath) {
        this.response = response;
        this.request = request;
        this.localPath = localPath;
    }

    public String getLocalPath() {
        return localPath;
    }
}
