package ads.core.model.ad;

import ads.core.model.request.InterstitialAdRequest;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;

/** A loaded ad: the ad server's response, the request, and its material on the device. */
public class InterstitialAd {
    private final Sspservice.g_2 response;
    private final InterstitialAdRequest request;
    private final String localPath;

    public InterstitialAd(Sspservice.g_2 response, InterstitialAdRequest request, String localPath) {
        this.response = response;
        this.request = request;
        this.localPath = localPath;
    }

    public String getLocalPath() {
        return localPath;
    }
}
