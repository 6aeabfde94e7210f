// Stand-in for the Klevin ad SDK's download executor (obfuscated in the SDK, not served).
package com.tencent.klevin.c.c;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class P {
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public void execute(Runnable worker) {
        pool.execute(worker);
    }
}
