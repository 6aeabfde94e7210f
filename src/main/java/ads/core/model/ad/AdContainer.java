package ads.core.model.ad;

import ads.core.model.request.RewardAdRequest;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;

/** Holds a reward ad from the ad server's answer until its material is on the device, then hands it to the listener. */
public class AdContainer {
    private RewardDownloadTask rewardAd;
    private RewardAdRequest.RewardListener listener;
    private Sspservice.g_2 response;

    public void setRewardAd(RewardDownloadTask ad) {
        rewardAd = ad;
    }

    public void setRewardListener(RewardAdRequest.RewardListener listener) {
        this.listener = listener;
    }

    public void onAdResponse(Sspservice.g_2 response) {
        this.response = response;
    }

    public void onMaterialReady(Sspservice.g_2 response) {
        if (response == this.response && rewardAd != null && listener != null) listener.onAdLoaded(rewardAd);
    }
}
