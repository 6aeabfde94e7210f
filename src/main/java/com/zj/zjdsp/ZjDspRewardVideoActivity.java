/*
 * Plays a full-screen reward video ad. It passes the player view's callbacks on to a shared
 * FileUtils controller, which holds the ad item. onCreate gets the controller singleton, gives its
 * item data to AdRewardVideoView and starts playback with this activity as the listener. If there
 * is no controller, it reports error 1003 and finishes. Each time tick can mark the reward as
 * earned and show the skip control. The playback position is saved in onPause and sought back to
 * shortly after onResume.
 */
package com.zj.zjdsp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zj.zjdsp.adCore.model.ZjDspAdItemData;
import com.zj.zjdsp.view.AdRewardVideoView;

import sdk.dsp.core.base.error.AdError;
import sdk.dsp.core.ad.reward.FileUtils;

public class ZjDspRewardVideoActivity extends Activity implements AdRewardVideoView.InternalListener, FileUtils.Callback {
    public AdRewardVideoView rewardVideoView;//视频view
    public FileUtils adController;//播控:控制整个流程
    /**
     * Position read from the video view at pause and sought back to on resume; it is 0 until the
     * first pause.
     */
    public int savedPosition;
    public int playedSeconds;
    /**
     * Makes sure notifyReward fires at most once for each activity instance.
     */
    public boolean validDurationReached = false;

    /**
     * Static entry point used by the delayed Runnable posted in onResume.
     */
    public static void resumeFromSavedPosition(ZjDspRewardVideoActivity activity) {
        activity.seekToSavedPosition();
    }
    // 保存播放位置
    private void savePosition() {
        savedPosition = rewardVideoView.getCurrentPosition();
    }

    // 从保存的位置继续播放
    private void seekToSavedPosition() {
        rewardVideoView.seekTo(savedPosition);
    }


    @Override
    public void onTimeTick(int playedSeconds) {
        this.playedSeconds = playedSeconds;
        // A valid_duration of 0 turns off the reward on this path. For example, with
        // valid_duration 15 the reward is notified at tick 15, and the flag suppresses it at ticks
        // 16 and later.
        if (playedSeconds >= getItemData().video.valid_duration && getItemData().video.valid_duration!=0) {
            if (!validDurationReached) {
                validDurationReached = true;
                getAdController().notifyReward();
            }
        }
        // With skip_duration 5, showSkip is called again on every tick from 5 onward, not just
        // once.
        if (playedSeconds >= getItemData().video.skip_duration) {
            rewardVideoView.showSkip();
        }
    }

    @Override
    public void onVideoComplete() {
        getAdController().notifyVideoComplete();
    }

    @Override
    public void onStateChanged(String state) {
        if (rewardVideoView!=null){
            rewardVideoView.setState(state);
        }
    }

    @Override
    public void onVideoPrepared(int duration) {
        adController.notifyVideoStart();
    }


    @Override
    public void onLoadError(AdError error) {
        // Also reached from onCreate when the singleton is null, so the controller is checked
        // before notifying; the activity finishes either way.
        if (adController != null) {
            getAdController().notifyError(error);
        }
        finish();
    }

    /**
     * Reads through adController, so it needs a non-null controller.
     */
    public ZjDspAdItemData getItemData() {
        return adController.itemData;
    }

    public FileUtils getAdController() {
        return adController;
    }

    //视频点击
    @Override
    public void onAdClick() {
        getAdController().notifyAdClick();
    }

    //视频关闭
    @Override
    public void onClose() {
        getAdController().notifyAdClose();
        finish();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns false, volume keys go to super.onKeyDown so the system can set the volume,
        // and every other key is reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // On Android P and later, short-edges cutout mode and the fullscreen layout flags let the
        // video draw into the display cutout area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        setContentView(R.layout.activity_zj_dsp_reward_video);
        adController = FileUtils.getInstance();
        if(adController == null) {
            onLoadError(new AdError(1003,"数据为空"));
        }else {
            rewardVideoView = findViewById(R.id.zj_ad_RewardVideoView);
            // The view is initialised and given its listener and ad data before startPlay, so
            // playback callbacks and the data they read are already set.
            rewardVideoView.initView();
            rewardVideoView.setInternalListener(this);
            rewardVideoView.adItemData = getItemData();
            rewardVideoView.startPlay(this);
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rewardVideoView != null) {
            // Releases the view's player resources after the framework's own teardown.
            rewardVideoView.release();
        }
    }
    @Override
    public void onPause() {
        savePosition();
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        final Handler mHandler = new Handler();//延时控制
        // The seek is posted 10 ms after resume instead of being done inline; on the first resume
        // it seeks to position 0.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resumeFromSavedPosition(ZjDspRewardVideoActivity.this);
            }
        }, 10);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
