package download.runner;

import ads.core.download.DownloadError;
import ads.core.download.http.HttpDetector;
import ads.core.download.slice.Slice;
import com.tencent.klevin.c.o_2;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A download worker as the runner sees it: it reports progress, slice state, errors and its result to the
 * runner's listeners, and can be stopped (it reports nothing more) or paused (it reports PAUSE).
 */
public abstract class DownloadReporter implements Runnable {
    public interface ProgressListener {
        void onProgress(int workerId, long delta);

        void onSliceReady(int workerId, Slice slice);
    }

    public interface ErrorListener {
        void onWorkerError(DownloadReporter worker, DownloadError error);
    }

    public interface ResultListener {
        void onDownloadResult(int workerId, FileUtils result);

        /** The slice the detecting worker goes on with, or null (the whole file, or nothing when it was stopped). */
        Slice onDetectResult(DownloadReporter worker, HttpDetector.Result response, String finalUrl);
    }

    private static final AtomicInteger IDS = new AtomicInteger();
    private final int workerId = IDS.incrementAndGet();
    protected ProgressListener progressListener;
    protected ErrorListener errorListener;
    protected ResultListener resultListener;
    protected volatile boolean stopped, paused;
    protected volatile o_2 pauseReason = o_2.NONE;
    protected final StringBuffer log = new StringBuffer();
    protected long bytes;

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    public void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    public int getWorkerId() {
        return workerId;
    }

    public void stop() {
        stopped = true;
    }

    public void pause(o_2 reason) {
        pauseReason = reason;
        paused = true;
    }

    public String getLog() {
        return log.toString();
    }

    /** The bytes this worker downloaded. */
    public long getStats() {
        return bytes;
    }
}
