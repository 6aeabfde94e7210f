// Stand-in for CountdownView (cn.iwgang:countdownview, not served): a text that counts down to the given time.
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;
import java.util.Locale;

/** Shows the time left as "d天 HH:mm:ss", ticking each second until it reaches zero. */
public class CountdownView extends TextView {
    private long end;
    private final Runnable tick = this::tick;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Counts down millis from now; none or less shows zero. */
    public void start(long millis) {
        end = SystemClock.elapsedRealtime() + millis;
        removeCallbacks(tick);
        tick();
    }

    private void tick() {
        long left = Math.max(0, end - SystemClock.elapsedRealtime());
        long s = (left + 999) / 1000;
        setText(String.format(Locale.ROOT, "%d天 %02d:%02d:%02d", s / 86400, s / 3600 % 24, s / 60 % 60, s % 60));
        if (left > 0) postDelayed(tick, (left - 1) % 1000 + 1);
    }
}
