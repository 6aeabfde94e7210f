/*
 * Asks for interstitial ads at a position; its listener receives the loaded InterstitialAd or,
 * through AdLoadCallback, a load error.
 */
package ads.core.model.request;

import ads.core.callback.AdLoadCallback;
import ads.core.model.ad.InterstitialAd;
import com.tencent.klevin.a.a.b;

public class InterstitialAdRequest extends AdRequest {
    public InterstitialAdRequest(long posId, int adCount) {
        super(b.INTERSTITIAL_AD, posId, adCount);
    }

    public interface InterstitialListener extends AdLoadCallback<InterstitialAd> {
        void onAdLoaded(InterstitialAd ad);
    }
}
