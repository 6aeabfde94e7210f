/*
 * What one download asks for: the address, the target file and folder, whether to overwrite,
 * notification, category and priority, extras, tracking addresses and the expected size. The
 * private constructor leaves DownloadRequestBuilder as the only way to make one; each builder
 * method sets a field of the same instance and returns the builder. build hands back that instance
 * without a copy, so builder calls after build still change the built request. Unset fields keep
 * their defaults: NORMAL category and priority, an empty extras map, no tracking addresses and a
 * file size of 0.
 */
package ads.core.download;

import com.tencent.klevin.c.g_2;
import com.tencent.klevin.c.l_2;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What to download, where to, and how. */
public class DownloadRequest {
    public final String url;
    public String fileName, saveDir, packageName;
    public boolean overwrite, showNotification;
    public l_2 category = l_2.NORMAL;
    public g_2 priority = g_2.NORMAL;
    public Map<String, String> extras = new HashMap<>();
    public List<String> trackUrls;
    public long fileSize;

    private DownloadRequest(String url) {
        this.url = url;
    }

    public static class DownloadRequestBuilder {
        private final DownloadRequest r;

        public DownloadRequestBuilder(String url) {
            r = new DownloadRequest(url);
        }

        public DownloadRequestBuilder fileName(String fileName) {
            r.fileName = fileName;
            return this;
        }

        public DownloadRequestBuilder saveDir(String dir) {
            r.saveDir = dir;
            return this;
        }

        /** Starts afresh over a download of the same file, instead of resuming it. */
        public DownloadRequestBuilder overwrite(boolean overwrite) {
            r.overwrite = overwrite;
            return this;
        }

        public DownloadRequestBuilder category(l_2 category) {
            r.category = category;
            return this;
        }

        public DownloadRequestBuilder priority(g_2 priority) {
            r.priority = priority;
            return this;
        }

        public DownloadRequestBuilder packageName(String packageName) {
            r.packageName = packageName;
            return this;
        }

        public DownloadRequestBuilder extras(Map<String, String> extras) {
            r.extras = extras;
            return this;
        }

        public DownloadRequestBuilder trackInfo(List<String> trackUrls) {
            r.trackUrls = trackUrls;
            return this;
        }

        public DownloadRequestBuilder showNotification(boolean show) {
            r.showNotification = show;
            return this;
        }

        /** The size the file must have; another size fails the download (anti-hijack). */
        public DownloadRequestBuilder fileSize(long size) {
            r.fileSize = size;
            return this;
        }

        public DownloadRequest build() {
            return r;
        }
    }
}
