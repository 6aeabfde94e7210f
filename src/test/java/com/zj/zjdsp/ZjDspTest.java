/*
 * Robolectric tests of the ad SDK's landing page, event reporting and reward video. setUp points
 * zjdsp.base_url at the test server and calls ZjSdk.init before each test. events lists the event
 * names the server received for one ad_item_id, and storedReports counts rows left in the local
 * event_log table, which the tests treat as reports not yet accepted. idle advances the main
 * looper's clock in whole seconds, which drives the video's timers.
 */
package com.zj.zjdsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.valmelor.ad_base.base.Screens;
import com.valmelor.ad_base.base.TestAppContext;
import com.zj.zjdsp.adCore.model.ZjDspAdItemData;
import com.zj.zjsdk.ZjSdk;
import host.ZjSdkExample;
import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;
import sdk.core.base.data.db.DbHelper;
import sdk.dsp.core.ad.report.EventReporter;
import sdk.dsp.core.ad.reward.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class ZjDspTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private String base;

    @Before
    public void setUp() {
        base = "http://127.0.0.1:" + TestAppContext.server().port() + "/";
        System.setProperty("zjdsp.base_url", base);
        ZjSdk.init(app, "app-7");
    }

    private static List<String> events(String adId) {
        return TestAppContext.server().news().reports().stream().filter(r -> adId.equals(r.get("ad_item_id")))
            .map(r -> r.get("event")).collect(Collectors.toList());
    }

    private static long storedReports() {
        return DatabaseUtils.queryNumEntries(DbHelper.getInstance().getReadableDatabase(), "event_log");
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void theLandingPageReportsOpenAndUpReportsClose() throws Exception {
        ZjDspAdItemData item = ZjSdkExample.adItem(base, "page-1");
        ZjDspPageActivity page = Robolectric.buildActivity(ZjDspPageActivity.class,
            new Intent(app, ZjDspPageActivity.class).putExtra("adData", item)).setup().get();
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.zj_webView_dsp_ad_page));
        // The WebView loads the ad's page URL and sends that same URL as its Referer header.
        assertEquals(item.adAction.page, web.getLastLoadedUrl());
        assertEquals(item.adAction.page, web.getLastAdditionalHttpHeaders().get("Referer"));
        TestAppContext.waitFor("open report", () -> events("page-1").contains("EVENT_PAGE_OPEN"));
        // The home menu item finishes the page; the close report reaches the server and the local
        // log ends up empty.
        shadowOf(page).clickMenuItem(android.R.id.home);
        assertTrue(page.isFinishing());
        TestAppContext.waitFor("close report", () -> events("page-1").contains("EVENT_PAGE_CLOSE") && storedReports() == 0);
    }

    @Test
    public void aReportStaysStoredUntilTheServerTakesIt() throws Exception {
        ZjDspAdItemData item = ZjSdkExample.adItem(base, "lost-1");
        // The click report goes to a path the server does not take, so it stays stored; the close
        // report then succeeds.
        System.setProperty("zjdsp.base_url", base + "nowhere/");
        EventReporter.report(item, "EVENT_CLICK", "");
        System.setProperty("zjdsp.base_url", base);
        EventReporter.report(item, "EVENT_CLOSE", "");
        TestAppContext.waitFor("second report", () -> events("lost-1").contains("EVENT_CLOSE"));
        // During this pause the stored click is not resent: the server has seen only the close,
        // and one row remains.
        Thread.sleep(300);
        assertEquals(List.of("EVENT_CLOSE"), events("lost-1"));
        assertEquals(1, storedReports());
    }

    @Test
    public void theRewardVideoRewardsShowsSkipAndReportsCompleteAndClose() throws Exception {
        ZjDspAdItemData item = ZjSdkExample.adItem(base, "video-1");
        // Gives the video a duration of 10000 ms so the player reaches its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(item.video.url), new ShadowMediaPlayer.MediaInfo(10000, 0));
        new FileUtils(item).show(app);
        ZjDspRewardVideoActivity video = Screens.next();
        ViewGroup root = video.rewardVideoView;
        // The skip button is hidden at 2 s and visible at 4 s, the valid duration is reached
        // between 4 and 6 s, and the close button shows by 12 s.
        idle(2);
        assertEquals(View.GONE, Screens.withText(root, "跳过").getVisibility());
        assertFalse(video.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))); // left to the system's volume
        idle(2);
        assertEquals(View.VISIBLE, Screens.withText(root, "跳过").getVisibility());
        assertFalse(video.validDurationReached);
        idle(2);
        assertTrue(video.validDurationReached);
        idle(6);
        assertEquals(View.VISIBLE, Screens.withText(root, "关闭").getVisibility());
        // Clicking the first child opens the landing page with the same ad data.
        root.getChildAt(0).performClick();
        Intent landing = shadowOf(app).getNextStartedActivity();
        assertEquals("video-1", ((ZjDspAdItemData) landing.getSerializableExtra("adData")).ad_item_id);
        // Closing finishes the activity and clears the FileUtils instance; five distinct events
        // are then reported.
        Screens.withText(root, "关闭").performClick();
        assertTrue(video.isFinishing());
        assertNull(FileUtils.getInstance());
        TestAppContext.waitFor("reports", () -> events("video-1").size() == 5);
        assertEquals(Set.of("EVENT_VIDEO_START", "EVENT_REWARD", "EVENT_VIDEO_COMPLETE", "EVENT_CLICK", "EVENT_CLOSE"), Set.copyOf(events("video-1")));
    }

    @Test
    public void theRewardVideoWithoutAShowingAdCloses() {
        // With no FileUtils instance, the activity finishes as soon as it is created, and destroy
        // then ends the controller.
        assertNull(FileUtils.getInstance());
        ActivityController<ZjDspRewardVideoActivity> video = Robolectric.buildActivity(ZjDspRewardVideoActivity.class).create();
        assertTrue(video.get().isFinishing());
        video.destroy();
    }

    @Test
    public void aVideoThatDoesNotPlayReportsTheErrorAndCloses() throws Exception {
        ZjDspAdItemData item = ZjSdkExample.adItem(base, "video-2");
        // The URL names a missing file, so the activity finishes at once and only an error event
        // is reported.
        item.video.url = base + "file/media/none.mp4";
        new FileUtils(item).show(app);
        ZjDspRewardVideoActivity video = Screens.next();
        assertTrue(video.isFinishing());
        TestAppContext.waitFor("error report", () -> events("video-2").equals(List.of("EVENT_ERROR")));
    }
}
