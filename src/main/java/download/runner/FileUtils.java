package download.runner;

import ads.core.download.DownloadError;
import com.tencent.klevin.c.i_2;
import com.tencent.klevin.c.o_2;

/** A worker's result: its final status with the error (FAILED) or the pause reason (PAUSE). */
public class FileUtils {
    public final i_2 status;
    public final DownloadError error;
    public final o_2 pauseReason;

    public FileUtils(i_2 status, DownloadError error) {
        this.status = status;
        this.error = error;
        this.pauseReason = null;
    }

    public FileUtils(i_2 status, o_2 pauseReason) {
        this.status = status;
        this.error = null;
        this.pauseReason = pauseReason;
    }

    @Override
    public String toString() {
        return status + (error != null ? " " + error : "") + (pauseReason != null ? " " + pauseReason : "");
    }
}
