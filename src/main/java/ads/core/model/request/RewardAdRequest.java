/*
 * Asks for reward ads at a position; its listener receives the loaded RewardDownloadTask or,
 * through AdLoadCallback, a load error.
 */
package ads.core.model.request;

import ads.core.callback.AdLoadCallback;
import ads.core.model.ad.RewardDownloadTask;
import com.tencent.klevin.a.a.b;

public class RewardAdRequest extends AdRequest {
    public RewardAdRequest(long posId, int adCount) {
        super(b.REWARD_AD, posId, adCount);
    }

    public interface RewardListener extends AdLoadCallback<RewardDownloadTask> {
        void onAdLoaded(RewardDownloadTask ad);
    }
}
