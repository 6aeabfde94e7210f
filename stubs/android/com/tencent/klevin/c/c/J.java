// Stand-in for the Klevin ad SDK's download worker (obfuscated in the SDK, not served): one HTTP GET for a slice
// (a Range request) or, when detecting, for the whole file, whose headers the runner reads first.
package com.tencent.klevin.c.c;

import ads.core.download.DownloadError;
import ads.core.download.FileWriters.Writer;
import ads.core.download.context.DownloadContext;
import ads.core.download.http.HttpDetector;
import ads.core.download.slice.Slice;
import com.tencent.klevin.c.i_2;
import download.runner.DownloadReporter;
import download.runner.FileUtils;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

public class J extends DownloadReporter {
    private final String url;
    private final D task;
    private final Writer writer;
    private final boolean detect;
    private Slice slice;

    public J(String url, D task, DownloadContext context, Writer writer, Slice slice, boolean detect) {
        this.url = url;
        this.task = task;
        this.writer = writer;
        this.slice = slice;
        this.detect = detect;
    }

    @Override
    public void run() {
        if (slice != null && slice.position() > slice.end) {
            finish(i_2.COMPLETE, null);
            return;
        }
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(15000);
            if (slice != null) c.setRequestProperty("Range", "bytes=" + slice.position() + "-" + slice.end);
            int code = c.getResponseCode();
            log.append("GET ").append(url).append(" -> ").append(code);
            if (code >= 400) {
                finish(i_2.FAILED, new DownloadError(-100500, "HTTP " + code));
                return;
            }
            if (slice != null && code != HttpURLConnection.HTTP_PARTIAL) {
                errorListener.onWorkerError(this, new DownloadError(-100600, "range not served: HTTP " + code));
                return;
            }
            InputStream in = c.getInputStream();
            if (detect) {
                slice = resultListener.onDetectResult(this, new HttpDetector.Result(c), c.getURL().toString());
            }
            long offset = slice == null ? 0 : slice.position();
            long end = slice == null ? Long.MAX_VALUE : slice.end;
            byte[] buf = new byte[8192];
            while (offset <= end && !stopped && !paused) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, end - offset + 1));
                if (n < 0) break;
                writer.write(offset, buf, n);
                offset += n;
                bytes += n;
                if (slice != null) slice.done += n;
                progressListener.onProgress(getWorkerId(), n);
            }
            if (stopped) return;
            if (slice != null) progressListener.onSliceReady(getWorkerId(), slice);
            if (paused) finish(i_2.PAUSE, null);
            else if (slice != null && offset <= end) finish(i_2.FAILED, new DownloadError(-100700, "connection closed at " + offset));
            else finish(i_2.COMPLETE, null);
        } catch (e_2 e) {
            finish(i_2.FAILED, new DownloadError(e.a(), e.getMessage()));
        } catch (UnknownHostException e) {
            finish(i_2.FAILED, new DownloadError(-100300, e.toString()));
        } catch (ConnectException | SocketTimeoutException e) {
            finish(i_2.FAILED, new DownloadError(-100400, e.toString()));
        } catch (IOException e) {
            finish(i_2.FAILED, new DownloadError(-100700, e.toString()));
        } finally {
            if (c != null) c.disconnect();
        }
    }

    private void finish(i_2 status, DownloadError error) {
        if (stopped) return;
        resultListener.onDownloadResult(getWorkerId(), status == i_2.PAUSE ? new FileUtils(status, pauseReason) : new FileUtils(status, error));
    }
}
