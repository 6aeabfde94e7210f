package sdk.dsp.core.ad.reward;

import android.content.Context;
import android.content.Intent;

import com.zj.zjdsp.ZjDspPageActivity;
import com.zj.zjdsp.ZjDspRewardVideoActivity;
import com.zj.zjdsp.adCore.model.ZjDspAdItemData;

import sdk.dsp.core.base.error.AdError;

import static sdk.dsp.core.ad.report.EventReporter.report;

/**
 * The reward-video ad's controller: show() opens the video screen, which takes the showing controller from
 * getInstance() and tells it what happens; each step is reported, a click opens the ad's landing page.
 */
public class FileUtils {
    /** The video screen, as the controller sees it. */
    public interface Callback {
    }

    private static FileUtils instance;
    public ZjDspAdItemData itemData;
    private Context context;

    public FileUtils(ZjDspAdItemData itemData) {
        this.itemData = itemData;
    }

    /** The controller whose ad is showing, or null. */
    public static FileUtils getInstance() {
        return instance;
    }

    public void show(Context context) {
        this.context = context.getApplicationContext();
        instance = this;
        context.startActivity(new Intent(context, ZjDspRewardVideoActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void notifyVideoStart() {
        report(itemData, "EVENT_VIDEO_START", "");
    }

    public void notifyReward() {
        report(itemData, "EVENT_REWARD", "");
    }

    public void notifyVideoComplete() {
        report(itemData, "EVENT_VIDEO_COMPLETE", "");
    }

    public void notifyAdClick() {
        report(itemData, "EVENT_CLICK", "");
        if (itemData.adAction != null && itemData.adAction.page != null) {
            context.startActivity(new Intent(context, ZjDspPageActivity.class).putExtra("adData", itemData)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public void notifyAdClose() {
        report(itemData, "EVENT_CLOSE", "");
        instance = null;
    }

    public void notifyError(AdError error) {
        report(itemData, "EVENT_ERROR", error.toString());
        instance = null;
    }
}
