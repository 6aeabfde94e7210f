/*
 * initView builds the children: a full-size SurfaceView that reports clicks, and three labels over
 * it at the top. startPlay prepares a MediaPlayer for adItemData's video without blocking; once
 * prepared, the player starts, the duration and playing state are reported, and a one-second tick
 * runs on the main thread. Any failure releases the player and goes to onLoadError. initView and
 * setInternalListener are needed before startPlay.
 */
package com.zj.zjdsp.view;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zj.zjdsp.adCore.model.ZjDspAdItemData;
import com.zj.zjsdk.R;

import sdk.dsp.core.base.error.AdError;

/**
 * Plays an ad item's video with a countdown of the seconds left, a skip button the screen shows when it may, and a
 * close button once the video is over. It tells its listener each second played (elapsed seconds), the states
 * "playing" and "complete", clicks on the video and on skip/close.
 */
public class AdRewardVideoView extends FrameLayout implements SurfaceHolder.Callback {
    public interface InternalListener {
        void onVideoPrepared(int duration);

        void onTimeTick(int playedSeconds);

        void onVideoComplete();

        void onStateChanged(String state);

        void onLoadError(AdError error);

        void onAdClick();

        void onClose();
    }

    /**
     * Must hold the video before startPlay is called, because startPlay reads its video.url.
     */
    public ZjDspAdItemData adItemData;
    private InternalListener listener;
    private MediaPlayer player;
    private TextView countdown;
    private TextView skip;
    private TextView close;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main looper once a second while the player is playing, and stops rescheduling
     * itself once the player is gone or no longer playing.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (player == null || !player.isPlaying()) return;
            // Counts whole seconds played: at 12,800 ms played is 12, and with a 30,000 ms video
            // the countdown shows 18, never less than 0.
            int played = player.getCurrentPosition() / 1000;
            countdown.setText(getContext().getString(R.string.zj_reward_seconds_left, Math.max(0, player.getDuration() / 1000 - played)));
            listener.onTimeTick(played);
            handler.postDelayed(this, 1000);
        }
    };

    public AdRewardVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before startPlay, setState or showSkip, because they use the labels created here.
     */
    public void initView() {
        setBackgroundColor(Color.BLACK);
        SurfaceView surface = new SurfaceView(getContext());
        surface.getHolder().addCallback(this);
        surface.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        });
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        countdown = label(Gravity.TOP | Gravity.START, null);
        skip = label(Gravity.TOP | Gravity.END, getContext().getString(R.string.zj_reward_skip));
        // skip and close share the top-end corner, and setState and showSkip keep at most one of
        // them visible.
        close = label(Gravity.TOP | Gravity.END, getContext().getString(R.string.zj_reward_close));
        skip.setVisibility(GONE);
        close.setVisibility(GONE);
        OnClickListener closing = new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose();
            }
        };
        skip.setOnClickListener(closing);
        close.setOnClickListener(closing);
    }

    /**
     * Adds a padded, white-on-translucent-black label to this layout at the given corner and
     * returns it.
     */
    private TextView label(int gravity, String text) {
        TextView t = new TextView(getContext());
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        t.setPadding(pad, pad, pad, pad);
        t.setTextColor(Color.WHITE);
        t.setBackgroundColor(0x99000000);
        t.setText(text);
        addView(t, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return t;
    }

    public void setInternalListener(InternalListener listener) {
        this.listener = listener;
    }

    /**
     * Each call makes a new MediaPlayer. Its listeners are set before prepareAsync, so the
     * prepared event cannot be missed.
     */
    public void startPlay(Context context) {
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onVideoPrepared(mp.getDuration());
                mp.start();
                listener.onStateChanged("playing");
                handler.post(tick);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Stops the tick so the countdown no longer updates after the end.
                handler.removeCallbacks(tick);
                listener.onVideoComplete();
                listener.onStateChanged("complete");
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fail(new AdError(what, "video error " + extra));
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            player.setDataSource(adItemData.video.url);
            player.prepareAsync();
        } catch (Exception e) {
            fail(new AdError(1004, "video not playable: " + e.getMessage()));
        }
    }

    private void fail(AdError error) {
        // The player is released first, so no tick or player callback outlives the failure once
        // the listener hears of it.
        release();
        listener.onLoadError(error);
    }

    /** Playing shows the countdown; complete swaps it and skip for the close button. */
    public void setState(String state) {
        // Any state other than complete, such as playing, shows the countdown and hides close, but
        // leaves skip as it was.
        boolean complete = "complete".equals(state);
        countdown.setVisibility(complete ? GONE : VISIBLE);
        close.setVisibility(complete ? VISIBLE : GONE);
        if (complete) skip.setVisibility(GONE);
    }

    public void showSkip() {
        if (close.getVisibility() != VISIBLE) skip.setVisibility(VISIBLE);
    }

    public int getCurrentPosition() {
        // Position in ms, or 0 when there is no player, such as before startPlay or after release.
        return player == null ? 0 : player.getCurrentPosition();
    }

    public void seekTo(int position) {
        if (player != null) player.seekTo(position);
    }

    public void release() {
        handler.removeCallbacks(tick);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches the player from the surface as the surface goes away, for example when the view
        // leaves the screen.
        if (player != null) player.setDisplay(null);
    }
}
