// Stand-in for the Klevin ad SDK's download task entity (obfuscated in the SDK, not served). It is the SDK's own
// DownloadTask (its public fields) with the engine's accessors; DownloadManager2 keeps it as JSON.
package com.tencent.klevin.c.c;

import ads.core.download.DownloadError;
import ads.core.download.DownloadRequest;
import ads.core.download.DownloadTask;
import com.tencent.klevin.c.i_2;
import com.tencent.klevin.c.o_2;
import java.io.File;

public class D extends DownloadTask {
    private int id, stage;
    private String url, originalUrl, host, etag;
    private long downloaded, expectedSize, finishedAt;
    private boolean notify;
    private com.tencent.klevin.c.a range = com.tencent.klevin.c.a.NONE;
    private o_2 pauseReason = o_2.NONE;
    private transient long speed;
    private transient String log;

    public D(int id, DownloadRequest request) {
        this.id = id;
        url = originalUrl = request.url;
        fileName = request.fileName;
        saveDir = request.saveDir;
        category = request.category;
        packageName = request.packageName;
        extras = request.extras;
        trackUrls = request.trackUrls;
        notify = request.showNotification;
        expectedSize = request.fileSize;
    }

    public int J() { return id; }
    public com.tencent.klevin.c.l_2 i() { return category; }
    /** Whether the download shows a notification. */
    public boolean N() { return notify; }
    /** Retry stage: 0 none, 1 HTTP-DNS, 2 backup address. */
    public int H() { return stage; }
    public void b(int stage) { this.stage = stage; }
    public String A() { return url; }
    public String M() { return originalUrl; }
    /** The backup address: the requests here name none. */
    public String E() { return null; }
    public void d(String url) { this.url = url; }
    public void c(String host) { this.host = host; }
    public long j() { return downloaded; }
    public void c(long downloaded) { this.downloaded = downloaded; }
    public long C() { return totalSize; }
    public void d(long size) { totalSize = size; }
    /** The size the file must have (anti-hijack), 0 when unknown. */
    public long q() { return expectedSize; }
    /** The file the data is written to until it is complete. */
    public String K() { return id + ".tmp"; }
    public String p() { return fileName; }
    public void b(String fileName) { this.fileName = fileName; }
    public String r() { return saveDir; }
    public String s() { return new File(saveDir, fileName).getPath(); }
    public com.tencent.klevin.c.a d() { return range; }
    public void a(com.tencent.klevin.c.a range) { this.range = range; }
    public void a(i_2 status) { this.status = status; }
    public void a(o_2 reason) { pauseReason = reason; }
    public void a(DownloadError error) { this.error = error; }
    public void a(String etag) { this.etag = etag; }
    public void e(long speed) { this.speed = speed; }
    public void f(String log) { this.log = log; }
    public void b(long time) { finishedAt = time; }

    @Override
    public String toString() {
        return "D{id=" + id + ", url=" + url + ", file=" + fileName + ", status=" + status + ", " + downloaded + "/" + totalSize + "}";
    }
}
