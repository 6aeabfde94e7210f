// Stand-in for the Klevin ad SDK's download state dispatcher (obfuscated in the SDK, not served).
package com.tencent.klevin.c.c;

import ads.core.download.DownloadListener;
import com.tencent.klevin.c.i_2;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class N {
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();

    public void add(DownloadListener listener) {
        listeners.add(listener);
    }

    public void remove(DownloadListener listener) {
        listeners.remove(listener);
    }

    /** Tells every listener the task's new state. */
    public void a(i_2 status, D task) {
        for (DownloadListener l : listeners) {
            l.onStatusChange(status, task);
        }
    }
}
