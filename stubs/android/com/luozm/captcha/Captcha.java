// Stand-in for the slider captcha com.luozm.captcha.Captcha (luozhanming/Captcha, not served by Maven Central).
package com.luozm.captcha;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Random;

/**
 * A picture with a slider under it. The gap to slide to is the bar's secondary progress, a random
 * position from 20 to 90 chosen when the picture is set; releasing the bar within 5 of it passes.
 */
public class Captcha extends LinearLayout {

    public interface CaptchaListener {
        String onAccess(long time);

        String onFailed(int failedCount);

        String onMaxFailed();
    }

    private final ImageView imageView;
    private final SeekBar seekBar;
    private final TextView textResult;
    private final Random random = new Random();
    private CaptchaListener listener;
    private int target;
    private int maxFailedCount = 3;
    private int failedCount;
    private long startTime;

    public Captcha(Context context) {
        this(context, null);
    }

    public Captcha(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar = new SeekBar(context);
        seekBar.setMax(100);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        textResult = new TextView(context);
        addView(textResult, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (startTime == 0) {
                    startTime = SystemClock.uptimeMillis();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                check(bar.getProgress());
            }
        });
    }

    private void check(int position) {
        if (listener == null) {
            return;
        }
        if (Math.abs(position - target) <= 5) {
            long time = startTime == 0 ? 0 : SystemClock.uptimeMillis() - startTime;
            textResult.setText(listener.onAccess(time));
            return;
        }
        failedCount++;
        if (failedCount >= maxFailedCount) {
            textResult.setText(listener.onMaxFailed());
        } else {
            textResult.setText(listener.onFailed(failedCount));
        }
        seekBar.setProgress(0);
    }

    public void setBitmap(int resId) {
        // The stub only shows the picture and cuts nothing out of it, unlike the library, which
        // cuts a jigsaw piece out of the picture that the slider drags into its gap.
        imageView.setImageResource(resId);
        target = 20 + random.nextInt(71);
        seekBar.setSecondaryProgress(target);
        seekBar.setProgress(0);
    }

    public void setMaxFailedCount(int count) {
        maxFailedCount = count;
    }

    public void setCaptchaListener(CaptchaListener listener) {
        this.listener = listener;
    }
}
