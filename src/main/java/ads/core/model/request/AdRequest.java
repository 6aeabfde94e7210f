package ads.core.model.request;

import com.tencent.klevin.a.a.b;

/** An ad load: the ad type, the position id the ad server knows, and how many ads (at most 1). */
public class AdRequest {
    private final b adType;
    private final long posId;
    private final int adCount;

    protected AdRequest(b adType, long posId, int adCount) {
        this.adType = adType;
        this.posId = posId;
        this.adCount = adCount;
    }

    public b getAdType() {
        return adType;
    }

    public long getPosId() {
        return posId;
    }

    public int getAdCount() {
        return adCount;
    }
}
