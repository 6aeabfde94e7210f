/*
 * The state of one download that listeners and callers read: target file, package, status, size,
 * error and extras.
 */
package ads.core.download;

import com.tencent.klevin.c.i_2;
import com.tencent.klevin.c.l_2;
import java.io.File;
import java.util.List;
import java.util.Map;

/** A download as its listeners see it. */
public class DownloadTask {
    public String fileName, saveDir, packageName;
    public l_2 category;
    /**
     * Volatile so a status set on a download thread is seen by threads reading it without a lock.
     */
    public volatile i_2 status;
    public long totalSize;
    public DownloadError error;
    public List<String> trackUrls;
    public Map<String, String> extras;

    public boolean fileExists() {
        // Uses saveDir as the parent folder; a plain file must exist there.
        return new File(saveDir, fileName).isFile();
    }

    public boolean isSuccess() {
        // A deleted file makes a COMPLETE task not a success, so enqueue downloads it again.
        return status == i_2.COMPLETE && fileExists();
    }
}
