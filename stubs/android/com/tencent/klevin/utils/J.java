// Stand-in for the Klevin ad SDK's thread pool (obfuscated in the SDK, not served).
package com.tencent.klevin.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class J {
    private static final J INSTANCE = new J();
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static J a() {
        return INSTANCE;
    }

    public void a(Runnable task) {
        pool.execute(task);
    }
}
