/*
 * Stats collects one download's figures while it runs. getReport then fixes them into a single
 * summary line, which report() writes to the download log.
 */
package download.runner;

import ads.core.download.util.DownloadLog;
import com.tencent.klevin.c.c.D;

/** A finished download's figures, logged by report(). */
public class DownloadStats {
    private final String summary;

    DownloadStats(String summary) {
        this.summary = summary;
    }

    public void report() {
        DownloadLog.info("KLEVINSDK_DOWNLOAD::Stats", summary);
    }

    /** Gathers the figures while the runner works. */
    public static class Stats {
        private String url = "";
        private long elapsed, speed, workerBytes;
        private int workers;

        public void start(D task) {
            url = task.A();
        }

        public void setElapsed(long elapsed) {
            this.elapsed = elapsed;
        }

        public void setSpeed(long speed) {
            this.speed = speed;
        }

        /**
         * Synchronized so that concurrent callers keep the count and the sum in step; calls with
         * 100 and 300 give workers=2 bytes=400.
         */
        public synchronized void addWorkerStats(long bytes) {
            workers++;
            workerBytes += bytes;
        }

        public DownloadStats getReport() {
            // Fields never set stay 0, and url stays empty until start is called.
            return new DownloadStats("url=" + url + " elapsed=" + elapsed + "ms speed=" + speed + "B/s workers=" + workers + " bytes=" + workerBytes);
        }
    }
}
