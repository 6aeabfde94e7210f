/*
 * Robolectric tests of DownloadRunner against the local test server. The first test runs one full
 * download, checks it byte for byte and checks the slice records. It then sends a second request
 * to the same URL with a different declared size, which must fail and leave no file. The second
 * test uses an executor that only records workers, to check that a worker's error starts new work
 * only while the runner still holds that worker.
 */
package download.runner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import ads.core.base.network.NetworkMonitor;
import ads.core.download.DownloadError;
import ads.core.download.DownloadRequest;
import ads.core.download.context.DownloadContext;
import ads.core.download.store.SliceManager;
import com.tencent.klevin.c.c.D;
import com.tencent.klevin.c.c.J;
import com.tencent.klevin.c.c.N;
import com.tencent.klevin.c.c.P;
import com.tencent.klevin.c.i_2;
import com.valmelor.ad_base.base.TestAppContext;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.Server;

@RunWith(RobolectricTestRunner.class)
public class DownloadRunnerTest {
    @Test
    public void downloadsAFileInSlicesAndRefusesOneOfAnotherSize() throws Exception {
        Server server = TestAppContext.server();
        Application app = RuntimeEnvironment.getApplication();
        NetworkMonitor.getInstance().register(app);
        SliceManager slices = new SliceManager(app.getSharedPreferences("slices", 0));
        N dispatcher = new N();
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        // Status callbacks may arrive from other threads, hence the synchronized list; each entry
        // is "fileName STATUS", which the waits below match on.
        dispatcher.add((status, task) -> heard.add(task.fileName + " " + status));
        DownloadContext context = new DownloadContext(dispatcher, new P(), NetworkMonitor.getInstance(), null);
        String url = "http://127.0.0.1:" + server.port() + "/ads/file/reward.mp4";
        String dir = app.getCacheDir().getPath();

        D task = new D(1, new DownloadRequest.DownloadRequestBuilder(url).fileName("reward.mp4").saveDir(dir).build());
        new DownloadRunner(task, new ArrayList<>(), context, slices).start();
        TestAppContext.waitFor("the download", () -> heard.contains("reward.mp4 COMPLETE"));
        // The saved file must hold exactly the bytes the server serves for reward.mp4.
        assertArrayEquals(server.ads().file("reward.mp4"), Files.readAllBytes(new File(dir, "reward.mp4").toPath()));
        // The slice records are kept in the shared preferences under task id 1, and this file is
        // expected to have three of them.
        assertEquals(3, slices.getSlices(1).size());
        assertEquals(300000, task.j());

        // Same URL as before, but the request declares a fileSize of 1000 bytes.
        D hijacked = new D(2, new DownloadRequest.DownloadRequestBuilder(url).fileName("other.mp4").saveDir(dir).fileSize(1000).build());
        new DownloadRunner(hijacked, new ArrayList<>(), context, slices).start();
        TestAppContext.waitFor("the refusal", () -> heard.contains("other.mp4 FAILED"));
        // The refusal must carry code -400004 and FAILED status, and other.mp4 must not be left in
        // the directory.
        assertEquals(-400004, hijacked.error.code);
        assertEquals(i_2.FAILED, hijacked.status);
        assertFalse(new File(dir, "other.mp4").exists());
    }

    @Test
    public void errorsOfWorkersTheRunnerNoLongerHoldsStartNothing() {
        Application app = RuntimeEnvironment.getApplication();
        NetworkMonitor.getInstance().register(app);
        List<Runnable> started = Collections.synchronizedList(new ArrayList<>());
        // The workers are recorded, not run, so the size of started counts exactly how many
        // workers the runner submitted.
        P executor = new P() {
            @Override
            public void execute(Runnable worker) {
                started.add(worker);
            }
        };
        DownloadContext context = new DownloadContext(new N(), executor, NetworkMonitor.getInstance(), null);
        String url = "http://127.0.0.1:" + TestAppContext.server().port() + "/ads/file/reward.mp4";
        D task = new D(3, new DownloadRequest.DownloadRequestBuilder(url).fileName("reward.mp4").saveDir(app.getCacheDir().getPath()).build());
        DownloadRunner runner = new DownloadRunner(task, new ArrayList<>(), context, new SliceManager(app.getSharedPreferences("slices", 0)));

        // a worker already taken out whose id sorts above the detecting worker's
        runner.onWorkerError(new J(url, task, context, null, null, false), new DownloadError(-100600, "range not served"));
        // The runner never started this worker, so its error submits nothing.
        assertEquals(0, started.size());

        runner.start();
        // start submits exactly one worker for this task.
        assertEquals(1, started.size());
        runner.destroy();
        // The recorded worker is passed as its own reporter; after destroy, the runner no longer
        // holds it, so its error must not submit another worker.
        runner.onWorkerError((DownloadReporter) started.get(0), new DownloadError(-100600, "range not served"));
        assertEquals(1, started.size());
    }
}
