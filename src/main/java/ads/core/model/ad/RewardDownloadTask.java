package ads.core.model.ad;

import ads.core.model.request.RewardAdRequest;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;

/** A reward ad: the ad server's response, the request, its material's address and its place on the device. */
public class RewardDownloadTask {
    private final Sspservice.g_2 response;
    private final RewardAdRequest request;
    private final String url, localPath;

    public RewardDownloadTask(Sspservice.g_2 response, RewardAdRequest request, String url, String localPath) {
        this.response = response;
        this.request = request;
        this.url = url;
        this.localPath = localPath;
    }

    public String getLocalPath() {
        return localPath;
    }
}
