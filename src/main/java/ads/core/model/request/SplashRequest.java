package ads.core.model.request;

import ads.core.callback.AdLoadCallback;
import ads.core.model.ad.SplashAd;
import com.tencent.klevin.a.a.b;

public class SplashRequest extends AdRequest {
    public SplashRequest(long posId, int adCount) {
        super(b.SPLASH_AD, posId, adCount);
    }

    public interface SplashListener extends AdLoadCallback<SplashAd> {
        void onAdLoaded(SplashAd ad);

        /** The ad server did not answer within the load's wait time. */
        void onTimeOut();
    }
}
