// Stand-in for the ad platform that the app's AdUtils calls (its SDK and ad servers are not here): every ad is a
// plain placeholder that shows its position key.
package com.adplatform.standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A banner is a view; the splash ad fills its container for ad.splash_seconds (5) or until skipped; the interstitial is
 * a dialog the user closes; the reward video plays full-screen for ad.reward_seconds (30) and rewards once it has played.
 * Each shown ad reports onClose when it goes away.
 */
public final class AdPlatform {
    private AdPlatform() {}

    public interface Listener {
        void onReward(String pos);

        void onClose(String pos);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static View banner(Context ctx, String pos) {
        TextView v = placeholder(ctx, "广告 " + pos, 0xFFFFE082);
        v.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(ctx, 60)));
        return v;
    }

    public static void showSplash(Activity activity, ViewGroup container, String pos, Listener listener) {
        TextView ad = placeholder(activity, "开屏广告 " + pos, 0xFFB3E5FC);
        ad.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        ad.setPadding(0, 0, 0, dp(activity, 80));
        TextView skip = button(activity, "跳过");
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        lp.setMargins(0, dp(activity, 40), dp(activity, 16), 0);
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame.addView(skip, lp);
        container.addView(frame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Runnable close = new Runnable() {
            @Override
            public void run() {
                MAIN.removeCallbacks(this);
                if (frame.getParent() == null) return;
                container.removeView(frame);
                if (!activity.isFinishing()) listener.onClose(pos);
            }
        };
        skip.setOnClickListener(v -> close.run());
        MAIN.postDelayed(close, Long.getLong("ad.splash_seconds", 5) * 1000);
    }

    public static void showInterstitial(Activity activity, String pos, Listener listener) {
        Dialog dialog = new Dialog(activity);
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(placeholder(activity, "插屏广告 " + pos, 0xFFC8E6C9), new FrameLayout.LayoutParams(dp(activity, 280), dp(activity, 360)));
        TextView close = button(activity, "关闭");
        frame.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        close.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(frame);
        dialog.setOnDismissListener(d -> listener.onClose(pos));
        dialog.show();
    }

    public static void showRewardVideo(Activity activity, String pos, Listener listener) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout frame = new FrameLayout(activity);
        TextView video = placeholder(activity, "", 0xFF37474F);
        video.setTextColor(Color.WHITE);
        frame.addView(video);
        TextView close = button(activity, "关闭");
        frame.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        close.setOnClickListener(v -> dialog.dismiss());
        long[] left = {Long.getLong("ad.reward_seconds", 30)};
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                video.setText("激励视频 " + pos + (left[0] > 0 ? "\n" + left[0] + " 秒后获得奖励" : "\n已获得奖励"));
                if (left[0]-- == 0) listener.onReward(pos);
                else MAIN.postDelayed(this, 1000);
            }
        };
        dialog.setContentView(frame);
        dialog.setOnDismissListener(d -> {
            MAIN.removeCallbacks(tick);
            listener.onClose(pos);
        });
        dialog.show();
        tick.run();
    }

    private static TextView placeholder(Context ctx, String text, int colour) {
        TextView v = new TextView(ctx);
        v.setText(text);
        v.setGravity(Gravity.CENTER);
        v.setTextColor(0xFF333333);
        v.setBackgroundColor(colour);
        return v;
    }

    private static TextView button(Context ctx, String text) {
        TextView v = placeholder(ctx, text, 0x99000000);
        v.setTextColor(Color.WHITE);
        v.setPadding(dp(ctx, 12), dp(ctx, 6), dp(ctx, 12), dp(ctx, 6));
        return v;
    }

    private static int dp(Context ctx, int dp) {
        return Math.round(dp * ctx.getResources().getDisplayMetrics().density);
    }
}
