/*
 * Robolectric tests that drive AdManager against a local test server taken from TestAppContext.
 * start() points the SDK at that server through the ads.base_url property, runs init, waits until
 * the SDK has a cache trimmer, and drains the main looper. Most tests then load ads through
 * load(), which blocks until a Heard records a loaded path or an error code. One test drives
 * DownloadManager2 directly and counts logged events. Expected codes are compared through the J
 * field of constants on a.
 */
package ads.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import ads.core.callback.AdLoadCallback;
import ads.core.callback.InitCallback;
import ads.core.download.DownloadListener;
import ads.core.download.DownloadManager2;
import ads.core.download.DownloadRequest;
import ads.core.model.ad.InterstitialAd;
import ads.core.model.ad.RewardDownloadTask;
import ads.core.model.ad.SplashAd;
import ads.core.model.request.AdRequest;
import ads.core.model.request.InterstitialAdRequest;
import ads.core.model.request.RewardAdRequest;
import ads.core.model.request.SplashRequest;
import com.tencent.klevin.a.a.a;
import com.tencent.klevin.c.i_2;
import com.tencent.klevin.c.l_2;
import com.valmelor.ad_base.base.TestAppContext;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import server.Server;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /** What one ad load hears. */
    static final class Heard {
        /**
         * volatile because the SDK may call back on its own threads while the test thread polls
         * these fields.
         */
        volatile String loaded;
        volatile Integer error;
        volatile boolean timeOut;

        /**
         * Picks the listener type that matches request.getAdType(). Any type other than reward or
         * splash gets the interstitial listener. Each listener records the local path of the
         * downloaded material or the error code.
         */
        AdLoadCallback<?> listener(AdRequest request) {
            switch (request.getAdType()) {
                case REWARD_AD:
                    return new RewardAdRequest.RewardListener() {
                        @Override public void onAdLoaded(RewardDownloadTask ad) { loaded = ad.getLocalPath(); }
                        @Override public void onAdLoadError(int code, String msg) { error = code; }
                    };
                case SPLASH_AD:
                    return new SplashRequest.SplashListener() {
                        @Override public void onAdLoaded(SplashAd ad) { loaded = ad.getLocalPath(); }
                        // Only the splash listener hears onTimeOut, and aSplashPastItsWaitTimesOut
                        // checks it.
                        @Override public void onTimeOut() { timeOut = true; }
                        @Override public void onAdLoadError(int code, String msg) { error = code; }
                    };
                default:
                    return new InterstitialAdRequest.InterstitialListener() {
                        @Override public void onAdLoaded(InterstitialAd ad) { loaded = ad.getLocalPath(); }
                        @Override public void onAdLoadError(int code, String msg) { error = code; }
                    };
            }
        }
    }

    /**
     * Records how an init call ended. The OAID callback is ignored.
     */
    static final class Init implements InitCallback {
        volatile Integer error;
        volatile boolean success;

        @Override public void onSuccess() { success = true; }
        @Override public void onError(int code, String msg) { error = code; }
        @Override public void onIdentifier(boolean hasOaid, String oaid) { }
    }

    /** The SDK started for the seeded app against the server stand-in, its start-up messages handled. */
    public static Server start() {
        Server server = TestAppContext.server();
        // Set before init so the SDK sends its requests to this server's port.
        System.setProperty("ads.base_url", "http://127.0.0.1:" + server.port() + "/");
        Init init = new Init();
        AdManager.getInstance().init(RuntimeEnvironment.getApplication(), new AdConfig("30008", "示例应用", "1.0", false), init);
        // Checked straight after init returns, with nothing idled first, so init must report
        // success on this thread before it returns.
        assertTrue(init.success);
        // Polls until the SDK's start-up work has produced a cache trimmer.
        TestAppContext.waitFor("the SDK's start", () -> AdManager.getCacheTrimmer(AdManager.getInstance()) != null);
        // Runs the messages that start-up posted to the main looper, so each test begins with none
        // left queued.
        shadowOf(Looper.getMainLooper()).idle();
        return server;
    }

    private static Heard load(AdRequest request, long waitTime) {
        Heard heard = new Heard();
        // The waitTime is passed through unchanged. The wait ends on a loaded path or an error,
        // not on a timeout.
        AdManager.getInstance().loadAd(request, waitTime, heard.listener(request));
        TestAppContext.waitFor("the ad load", () -> heard.loaded != null || heard.error != null);
        return heard;
    }

    @Test
    public void initSucceedsOnTheMainThreadWithAValidConfigOnly() throws Exception {
        start();
        Init bad = new Init();
        AdManager.getInstance().init(RuntimeEnvironment.getApplication(), new AdConfig("abc", "示例应用", "1.0", false), bad);
        assertEquals((Integer) a.SDK_INIT_CONFIG_ERROR.J, bad.error);
        Init offMain = new Init();
        Thread t = new Thread(() -> AdManager.getInstance().init(RuntimeEnvironment.getApplication(), new AdConfig("30008", "示例应用", "1.0", false), offMain));
        t.start();
        // join makes sure the off-main init has returned before its error is read.
        t.join();
        assertEquals((Integer) a.SDK_INIT_ERROR.J, offMain.error);
    }

    @Test
    public void eachAdTypeLoadsWithItsMaterialDownloaded() throws Exception {
        Server server = start();
        // Materials are paired with requests by index, so the two arrays must stay in the same
        // order.
        String[] materials = {"reward.mp4", "splash.png", "interstitial.png"};
        AdRequest[] requests = {new RewardAdRequest(30031, 1), new SplashRequest(30029, 1), new InterstitialAdRequest(30032, 1)};
        for (int i = 0; i < requests.length; i++) {
            File material = new File(load(requests[i], 5000).loaded);
            // The file must sit under cache/klevin/ad/ and keep the server's file name.
            assertTrue(material.getPath(), material.getPath().endsWith("cache/klevin/ad/" + materials[i]));
            // Byte-for-byte equality with the served file shows the download completed.
            assertArrayEquals(server.ads().file(materials[i]), Files.readAllBytes(material.toPath()));
        }
    }

    @Test
    public void refusedLoadsReportTheirError() {
        start();
        // A wait time of -1 is used for every refused load. Slot 99999 gets no ad. A splash
        // request against 30031 gets an invalid response. Slot 0 is refused, and so is a count of
        // 2.
        assertEquals((Integer) a.AD_REQUEST_NOADRESPONSE.J, load(new RewardAdRequest(99999, 1), -1).error);
        assertEquals((Integer) a.AD_REQUEST_INVALID_RESPONSE.J, load(new SplashRequest(30031, 1), -1).error);
        assertEquals((Integer) a.AD_NULL_POSID_ERROR.J, load(new SplashRequest(0, 1), -1).error);
        assertEquals((Integer) a.AD_INVALID_ADCOUNT.J, load(new InterstitialAdRequest(30032, 2), -1).error);
        // a success code whose answer holds no slot result
        assertEquals((Integer) a.AD_REQUEST_NOADRESPONSE.J, load(new SplashRequest(30034, 1), -1).error);
    }

    @Test
    public void aLoadWhoseAnswerStopsComingReportsAnError() throws Exception {
        start();
        Heard heard = new Heard();
        SplashRequest stalled = new SplashRequest(30035, 1);
        AdManager.getInstance().loadAd(stalled, -1, heard.listener(stalled));
        // Sleeping first keeps waitFor from having to span the whole read limit by itself.
        Thread.sleep(9000); // the SDK reads an answer's body for 10 s at most
        TestAppContext.waitFor("the stalled load", () -> heard.error != null);
        // A body that stops arriving counts as an invalid response, not as a timeout.
        assertEquals((Integer) a.AD_REQUEST_INVALID_RESPONSE.J, heard.error);
    }

    @Test
    public void aSecondInitReportsADownloadedAppOnce() throws Exception {
        Server server = start();
        // The SDK's handler is taken before the second init, so the loop below can watch it.
        Handler handler = AdManager.getHandler(AdManager.getInstance());
        Init again = new Init();
        AdManager.getInstance().init(RuntimeEnvironment.getApplication(), new AdConfig("30008", "示例应用", "1.0", false), again);
        assertTrue(again.success);
        // Polls every 20 ms for up to 5 s until message 1002 is queued, then idles the main looper
        // to run it.
        for (long end = System.currentTimeMillis() + 5000; !handler.hasMessages(1002) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();

        AtomicBoolean downloaded = new AtomicBoolean(); // added after the SDK's listeners, so it hears COMPLETE after them
        DownloadListener last = (status, task) -> {
            // Matching both COMPLETE and the file name ignores any other download the SDK may run.
            if (status == i_2.COMPLETE && "twice.apk".equals(task.fileName)) downloaded.set(true);
        };
        DownloadManager2.getInstance().addListener(last);
        String dir = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "klevin_apkDownload").getPath();
        // Downloads the server's game.apk as twice.apk into klevin_apkDownload under the external
        // cache, overwriting any old file. The requestId extra "req-twice" is what the log lines
        // are matched on.
        DownloadManager2.getInstance().enqueue(new DownloadRequest.DownloadRequestBuilder("http://127.0.0.1:" + server.port() + "/ads/file/game.apk")
                .fileName("twice.apk").saveDir(dir).overwrite(true).category(l_2.APK).trackInfo(Collections.emptyList())
                .extras(Collections.singletonMap("requestId", "req-twice")).build());
        TestAppContext.waitFor("the download", downloaded::get);
        // The manager is a shared singleton, so the listener is removed to keep it from hearing
        // later downloads.
        DownloadManager2.getInstance().removeListener(last);
        long reports = ShadowLog.getLogsForTag("KLEVINSDK_event").stream()
                .filter(l -> l.msg.contains("req-twice") && l.msg.contains("download_complete")).count();
        // Exactly one download_complete log line for this request, even though init ran twice.
        assertEquals(1, reports);
    }

    @Test
    public void aSplashPastItsWaitTimesOut() {
        start();
        Heard heard = new Heard();
        SplashRequest slow = new SplashRequest(30033, 1);
        // A 500 ms wait for a slot the server answers slowly.
        AdManager.getInstance().loadAd(slow, 500, heard.listener(slow));
        // idleFor moves the paused main looper's clock 600 ms, past the 500 ms wait, so the
        // timeout fires without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(heard.timeOut);
    }
}
