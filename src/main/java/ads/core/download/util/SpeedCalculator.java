/*
 * Measures bytes per second; the clock starts at the first addBytes after a reset, so idle time
 * before it is not counted.
 */
package ads.core.download.util;

import android.os.SystemClock;

/** Bytes per second since the first bytes after a reset. */
public class SpeedCalculator {
    private long since, bytes;

    public synchronized void reset() {
        since = 0;
        bytes = 0;
    }

    public synchronized void addBytes(long n) {
        if (since == 0) since = SystemClock.elapsedRealtime();
        bytes += n;
    }

    public synchronized long getSpeed() {
        long elapsed = SystemClock.elapsedRealtime() - since;
        // Example: 500,000 bytes over 2,000 ms give 250,000; before any bytes it gives 0.
        return since == 0 || elapsed <= 0 ? 0 : bytes * 1000 / elapsed;
    }
}
