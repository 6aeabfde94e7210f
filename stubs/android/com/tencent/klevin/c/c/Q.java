// Stand-in for the Klevin ad SDK's download runner type (obfuscated in the SDK, not served).
package com.tencent.klevin.c.c;

import ads.core.download.DownloadError;
import com.tencent.klevin.c.o_2;

public interface Q {
    /** Hears how a runner's task ended: complete, paused or failed. */
    interface a {
        void a(Q runner, D task);

        void a(Q runner, D task, o_2 reason);

        void a(Q runner, D task, DownloadError error);
    }
}
