/*
 * Tests that the first download of a game's APK is confirmed in a dialog, and that a repeat skips
 * it. The test gives the shadow package manager an activity that accepts view intents for the APK
 * MIME type. It builds an ad bean for the game and calls downloadOrConfirm with a URL on the local
 * test server. Clicking the dialog's button should fetch the file into external cache and start
 * the installer through a content URI. A second call, with the file already on disk, should start
 * the installer again with the same URI and show no new dialog.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import ads.core.AdManager;
import com.tencent.klevin.ads.bean.AdBean;
import com.valmelor.ad_base.base.TestAppContext;
import java.io.File;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import server.Server;

@RunWith(RobolectricTestRunner.class)
public class ApkDownloaderTest {
    /**
     * Depth-first, pre-order search that returns the first Button under v, or null when the tree
     * holds none.
     */
    private static Button button(View v) {
        if (v instanceof Button) return (Button) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = button(((ViewGroup) v).getChildAt(i));
            if (b != null) return b;
        }
        return null;
    }

    @Test
    public void confirmsTheFirstDownloadThenDownloadsAndOpensTheInstaller() throws Exception {
        // The download URL is built from this server's port.
        Server server = ads.core.AdManagerTest.start();
        Application app = RuntimeEnvironment.getApplication();
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType("application/vnd.android.package-archive");
        // Registers the installer component and a filter matching view intents for APK data, so
        // the shadow package manager can resolve the install intent.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, filter);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdBean.App game = new AdBean.App();
        game.x = "示例游戏";
        game.z = "com.example.game";
        game.r = 101;
        AdBean bean = new AdBean(game, Collections.emptyList(), Collections.emptyList(), "", "req-1");
        String url = "http://127.0.0.1:" + server.port() + "/ads/file/game.apk";

        // No file is on disk yet, so this call is expected to show the confirmation dialog rather
        // than download.
        ApkDownloader.downloadOrConfirm(activity, url, bean, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("示例游戏", ((TextView) dialog.findViewById(com.anythink.msdk.R.id.tv_app_name)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(com.anythink.msdk.R.id.tv_wifi_tips).getVisibility());
        Button download = button(dialog.getWindow().getDecorView());
        assertEquals("下载游戏", download.getText().toString());
        download.performClick();

        // The download runs off the main thread, so this idles the main looper until an activity
        // start is queued.
        TestAppContext.waitFor("the installer", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.valmelor.ad_base.klevin.fileProvider/klevin_apk/game.apk", install.getData().toString());
        // The whole 200000-byte body served for game.apk must have been written under
        // klevin_apkDownload in external cache.
        assertEquals(200000, new File(app.getExternalCacheDir(), "klevin_apkDownload/game.apk").length());

        // Empties the queue of started activities, so the next peek sees only what the second call
        // starts.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        ApkDownloader.downloadOrConfirm(activity, url, bean, null);
        // The latest dialog is still the first one, which shows the second call opened no new
        // dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        TestAppContext.waitFor("the installer again", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(install.getData(), shadowOf(app).getNextStartedActivity().getData());
    }
}
