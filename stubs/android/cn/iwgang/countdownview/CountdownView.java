// Stand-in for CountdownView (cn.iwgang.countdownview, not served): a text that counts a time down to zero, second by second.
package cn.iwgang.countdownview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;
import java.util.Locale;

/** Shows what is left as days and hh:mm:ss. */
public class CountdownView extends TextView {
    private long end;
    private final Runnable tick = this::tick;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(long millis) {
        end = System.currentTimeMillis() + millis;
        removeCallbacks(tick);
        tick();
    }

    public void customConfig(DynamicConfig config) {
        if (config.timeTextColor != null) setTextColor(config.timeTextColor);
    }

    private void tick() {
        long s = Math.max(0, (end - System.currentTimeMillis() + 999) / 1000);
        setText(String.format(Locale.ROOT, "%d天 %02d:%02d:%02d", s / 86400, s / 3600 % 24, s / 60 % 60, s % 60));
        if (s > 0) postDelayed(tick, 1000);
    }
}
