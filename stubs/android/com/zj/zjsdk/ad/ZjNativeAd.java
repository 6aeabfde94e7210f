// Stand-in for the ad SDK's native-express ad (its plug-in is not here): a plain placeholder ad that says so.
package com.zj.zjsdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ZjNativeAd {
    public interface FeedFullVideoAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, ZjAdError error);

        void onRenderSuccess(View view, float width, float height);

        void onZjAdClose();
    }

    private final Context context;
    private final String adId;
    private final ZjSize size;
    private final ZjNativeExpressAdListListener listListener;
    private FeedFullVideoAdInteractionListener listener;

    ZjNativeAd(Context context, String adId, ZjSize size, ZjNativeExpressAdListListener listListener) {
        this.context = context;
        this.adId = adId;
        this.size = size;
        this.listListener = listListener;
    }

    public void setExpressInteractionListener(FeedFullVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Puts the ad's view into container (in place of what it held) and tells the listeners. */
    public void render(ViewGroup container) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView view = new TextView(context);
        view.setText("广告 · " + adId);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFFE67E22);
        int height = size.height > 0 ? size.height : 90;
        view.setLayoutParams(new ViewGroup.LayoutParams(
                size.width > 0 ? (int) (size.width * density) : ViewGroup.LayoutParams.MATCH_PARENT, (int) (height * density)));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClicked(v, 0);
                listListener.onZjAdClicked();
            }
        });
        container.removeAllViews();
        container.addView(view);
        if (listener != null) {
            listener.onRenderSuccess(view, size.width, height);
            listener.onAdShow(view, 0);
        }
        listListener.onZjAdShow();
    }
}
