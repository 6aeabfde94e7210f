/*
 * Calls the ad SDK from an app's side inside Robolectric and prints what each callback reports,
 * without asserting anything. The ads.base_url property points the SDK at the local test server
 * before the first AdManager call. Each asynchronous step writes into a one-element array, and
 * await polls that array before the next step runs. The steps are independent but run in a fixed
 * order; the last one writes its own files under the cache directory and waits for the trimmer to
 * act on them.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import ads.core.AdConfig;
import ads.core.AdManager;
import ads.core.callback.InitCallback;
import ads.core.download.DownloadManager2;
import ads.core.download.DownloadRequest;
import ads.core.download.DownloadTask;
import ads.core.model.ad.InterstitialAd;
import ads.core.model.ad.RewardDownloadTask;
import ads.core.model.ad.SplashAd;
import ads.core.model.request.InterstitialAdRequest;
import ads.core.model.request.RewardAdRequest;
import ads.core.model.request.SplashRequest;
import app.device.ApkDownloader;
import app.device.FileCacheTrimmer;
import com.tencent.klevin.ads.bean.AdBean;
import com.tencent.klevin.c.i_2;
import com.valmelor.ad_base.base.TestAppContext;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's ad SDK example: an app's calls into the ad SDK (init, the three ad loads, a splash that waits too
 * long, the downloader with its anti-hijack check, an advertised app's download, the cache trimmer) against the
 * server stand-in, printing what each call hears. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSdkExample {
    private static void say(String s) {
        System.out.println(s);
    }

    /** Waits (running the main looper) until the flag array's first entry is set. */
    private static void await(String what, Object[] heard) {
        TestAppContext.waitFor(what, () -> heard[0] != null);
        // The label and the recorded outcome are printed together so the console shows which call
        // produced which result.
        say(what + ": " + heard[0]);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This is set before init so that every later SDK call goes to the local server's port.
        System.setProperty("ads.base_url", "http://127.0.0.1:" + TestAppContext.server().port() + "/");
        say("Ad server stand-in: " + System.getProperty("ads.base_url"));

        AdManager.getInstance().init(app, new AdConfig("30008", "示例应用", "1.0", false), new InitCallback() {
            @Override public void onSuccess() { say("init: onSuccess"); }
            @Override public void onError(int code, String msg) { say("init: onError " + code + " " + msg); }
            @Override public void onIdentifier(boolean hasOaid, String oaid) { say("init: OAID " + (hasOaid ? oaid : "none")); }
        });
        // A non-numeric app id, so this call is expected to end in onError.
        AdManager.getInstance().init(app, new AdConfig("not-a-number", "示例应用", "1.0", false), new InitCallback() {
            @Override public void onSuccess() { say("bad config: onSuccess"); }
            @Override public void onError(int code, String msg) { say("bad config: onError " + code + " " + msg); }
            @Override public void onIdentifier(boolean hasOaid, String oaid) { }
        });
        // A third init with a null callback, which has to go through without a listener to call.
        AdManager.getInstance().init(app, new AdConfig("30008", "示例应用", "1.0", false), null);

        Object[] reward = {null};
        AdManager.getInstance().loadAd(new RewardAdRequest(30031, 1), new RewardAdRequest.RewardListener() {
            @Override public void onAdLoaded(RewardDownloadTask ad) { reward[0] = "onAdLoaded " + ad.getLocalPath(); }
            @Override public void onAdLoadError(int code, String msg) { reward[0] = "onAdLoadError " + code + " " + msg; }
        });
        await("reward ad", reward);
        Object[] splash = {null}, timeOut = {null};
        // The 3000 ms argument is the wait allowed for the splash before onTimeOut; await polls
        // until one of the listener's callbacks has written splash[0].
        AdManager.getInstance().loadAd(new SplashRequest(30029, 1), 3000, splashListener(splash));
        await("splash ad (waits 3 s)", splash);
        Object[] interstitial = {null}, noAd = {null};
        AdManager.getInstance().loadAd(new InterstitialAdRequest(30032, 1), new InterstitialAdRequest.InterstitialListener() {
            @Override public void onAdLoaded(InterstitialAd ad) { interstitial[0] = "onAdLoaded " + ad.getLocalPath(); }
            @Override public void onAdLoadError(int code, String msg) { interstitial[0] = "onAdLoadError " + code + " " + msg; }
        });
        await("interstitial ad", interstitial);
        // This load has no timeout argument, and position 31000 has no ads on the server, so the
        // listener is expected to hear onAdLoadError.
        AdManager.getInstance().loadAd(new SplashRequest(31000, 1), splashListener(noAd));
        await("position without ads", noAd);
        AdManager.getInstance().loadAd(new SplashRequest(30033, 1), 500, splashListener(timeOut));
        // With a 500 ms limit, idling the main looper for 600 ms moves the clock past it, so
        // onTimeOut can fire before the ad arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        await("slow splash ad (waits 0.5 s)", timeOut);

        String dir = app.getCacheDir().getPath() + "/example";
        String url = System.getProperty("ads.base_url") + "ads/file/reward.mp4";
        // The same file is fetched twice under different names, first declaring 300000 bytes and
        // then 1000, so the second download goes through the size check.
        for (long size : new long[] {300000, 1000}) {
            String name = "reward-" + size + ".mp4";
            Object[] done = {null};
            // Each pass adds its own listener, and that listener reacts only to its own file name
            // and to COMPLETE or FAILED, recording either the error or the saved file's length.
            DownloadManager2.getInstance().addListener((status, task) -> {
                if (task.fileName.equals(name) && (status == i_2.COMPLETE || status == i_2.FAILED)) {
                    done[0] = status + " " + (task.error != null ? task.error : new File(dir, name).length() + " bytes");
                }
            });
            DownloadManager2.getInstance().enqueue(new DownloadRequest.DownloadRequestBuilder(url).fileName(name).saveDir(dir).fileSize(size).build());
            await("download expecting " + size + " bytes", done);
        }

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdBean.App game = new AdBean.App();
        game.x = "示例游戏";
        game.z = "com.example.game";
        game.C = "示例开发者";
        game.F = "1.0.0";
        game.G = "2024-01-01";
        game.r = 101;
        String apk = System.getProperty("ads.base_url") + "ads/file/game.apk";
        // The call is expected to show a confirm dialog, which is read back as the latest dialog
        // and whose button starts the download.
        ApkDownloader.downloadOrConfirm(activity, apk, new AdBean(game, Collections.emptyList(), Collections.emptyList(), "", "example"), null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        say("confirm dialog shown: " + (dialog != null && dialog.isShowing()));
        // button() returns the first Button found depth-first, so the dialog's first button is
        // taken to be the download button.
        Button download = button(dialog.getWindow().getDecorView());
        say("clicking " + download.getText());
        download.performClick();
        Object[] apkDone = {null};
        DownloadManager2.getInstance().addListener((status, task) -> {
            if (status == i_2.COMPLETE && "game.apk".equals(task.fileName)) apkDone[0] = task.saveDir + "/" + task.fileName;
        });
        // The listener is added after the click, so a download that already finished is picked up
        // here through findTask; either path stores saveDir/fileName.
        DownloadTask known = DownloadManager2.getInstance().findTask(apk, "game.apk");
        if (known != null && known.isSuccess()) apkDone[0] = known.saveDir + "/" + known.fileName;
        await("app downloaded", apkDone);
        // The installer intent is built from the saved APK path, and its action, data and type are
        // printed.
        Intent install = AdManager.getInstance().getInstallIntent((String) apkDone[0]);
        say("installer intent: " + install.getAction() + " " + install.getData() + " " + install.getType());

        File cache = new File(dir, "trim");
        cache.mkdirs();
        for (int i = 0; i < 4; i++) {
            File f = new File(cache, "f" + i);
            Files.write(f.toPath(), new byte[1000]);
            // Four files of 1000 bytes each, modified at 1,000,000 ms steps: f0 at 1,000,000 is
            // the oldest and f3 at 4,000,000 the newest.
            f.setLastModified(1000000L * (i + 1));
        }
        // The four files total 4000 bytes against a 2500-byte limit; the wait below ends only once
        // two files, 2000 bytes, remain.
        new FileCacheTrimmer(cache, 2500, 10);
        TestAppContext.waitFor("trim", () -> cache.list().length == 2);
        String[] left = cache.list();
        // Sorted because File.list gives no order.
        Arrays.sort(left);
        say("cache trimmed to 2500 bytes keeps " + Arrays.toString(left));
    }

    /**
     * Shared by the three splash loads; onAdLoadError writes only when nothing is recorded yet, so
     * an earlier onTimeOut or onAdLoaded is not overwritten.
     */
    private static SplashRequest.SplashListener splashListener(Object[] heard) {
        return new SplashRequest.SplashListener() {
            @Override public void onAdLoaded(SplashAd ad) { heard[0] = "onAdLoaded " + ad.getLocalPath(); }
            @Override public void onTimeOut() { heard[0] = "onTimeOut"; }
            @Override public void onAdLoadError(int code, String msg) { if (heard[0] == null) heard[0] = "onAdLoadError " + code + " " + msg; }
        };
    }

    /**
     * A depth-first search of the view tree for the first Button; it returns null when the tree
     * has none.
     */
    private static Button button(View v) {
        if (v instanceof Button) return (Button) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = button(((ViewGroup) v).getChildAt(i));
            if (b != null) return b;
        }
        return null;
    }
}
