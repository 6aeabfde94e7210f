package ads.core.download;

import com.tencent.klevin.c.i_2;

/** Hears every download task's state changes. */
public interface DownloadListener {
    void onStatusChange(i_2 status, DownloadTask task);
}
