package ads.core.model.ad;

import com.tencent.klevin.a.a.b;

/** The ad type a creative template is for: templates 1xx reward, 2xx splash, 3xx interstitial. */
public final class AdTypeParser {
    public static b fromTemplate(long templateId) {
        switch ((int) (templateId / 100)) {
            case 1:
                return b.REWARD_AD;
            case 2:
                return b.SPLASH_AD;
            case 3:
                return b.INTERSTITIAL_AD;
            default:
                return null;
        }
    }
}
