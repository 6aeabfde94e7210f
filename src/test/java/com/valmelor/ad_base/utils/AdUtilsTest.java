/*
 * Robolectric tests that drive the ad helper singleton and the route helper against a live
 * activity, then check what reaches the screen. They cover the banner placed in a frame, the
 * interstitial dialog opened by an insert route, and the reward-video callback. Each test finds an
 * ad by the placement key text its view renders, read through the recursive text flattener.
 * Dialogs are dismissed by clicking the view labelled 关闭 and then idling the main looper, so that
 * posted work runs before the assertions.
 */
package com.valmelor.ad_base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.valmelor.ad_base.base.Screens;
import com.valmelor.ad_base.callback.AdPlatformCallback;
import com.valmelor.ad_base.ui.InsertActivity;
import com.valmelor.mine.ui.about.AboutActivity;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {
    /**
     * The activity is built and taken through setup so ads have a window to attach to; JUnit
     * creates a new instance per test, so each test gets a fresh one.
     */
    private final Activity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();

    /**
     * Flattens a view tree into one string: a TextView yields its text, a group yields each
     * child's flattened text followed by '|', and any other view yields "". A frame holding
     * TextView "A" and a group with TextView "B" gives "A|B||".
     */
    public static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(text(((ViewGroup) v).getChildAt(i))).append('|');
        return s.toString();
    }

    @Test
    public void bannerFillsTheFrameWithTheKeysAd() {
        FrameLayout frame = new FrameLayout(screen);
        AdUtils.INSTANCE.showBanner(screen, frame, "BANNER_WALLET");
        // Showing the same key twice into one frame must still leave a single child, so the second
        // call does not stack a second banner.
        AdUtils.INSTANCE.showBanner(screen, frame, "BANNER_WALLET");
        assertEquals(1, frame.getChildCount());
        assertTrue(text(frame).contains("BANNER_WALLET"));
    }

    @Test
    public void insertRouteShowsTheInterstitialAndClosingReturns() {
        RouteUtil.INSTANCE.insertAd("/base/insert", "INSERT_FEEDBACK");
        InsertActivity insert = Screens.next();
        Dialog ad = ShadowDialog.getLatestDialog();
        String shown = text(ad.getWindow().getDecorView());
        assertTrue(shown, shown.contains("INSERT_FEEDBACK"));
        // The close click finishes the insert activity only once the looper is idled, while the
        // screen that launched the route stays open.
        Screens.withText(ad.getWindow().getDecorView(), "关闭").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(insert.isFinishing());
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void rewardComesOnlyAfterTheVideoHasPlayed() {
        List<String> rewards = new ArrayList<>();
        AdPlatformCallback callback = new AdPlatformCallback() {
            @Override
            public void onReward(String pos) {
                // The position is recorded together with the helper's current position at the
                // moment of the reward, so the assertion proves the reward fires while
                // REWARD_COUPON is still current.
                rewards.add(pos + "@" + AdUtils.INSTANCE.getCurrentPos());
            }
        };
        AdUtils.INSTANCE.showRewardVideo(screen, "REWARD_COUPON", callback);
        assertEquals("REWARD_COUPON", AdUtils.INSTANCE.getCurrentPos());
        // Ten seconds is not enough for the video to count as played, so closing afterwards gives
        // no reward and still clears the current position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        close();
        assertTrue(rewards.isEmpty());
        assertNull(AdUtils.INSTANCE.getCurrentPos());

        AdUtils.INSTANCE.showRewardVideo(screen, "REWARD_COUPON", callback);
        // Thirty seconds lets playback complete, so exactly one reward arrives before the close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(List.of("REWARD_COUPON@REWARD_COUPON"), rewards);
        close();
        assertNull(AdUtils.INSTANCE.getCurrentPos());
    }

    /**
     * Clicks 关闭 on the latest dialog and drains the main looper, so the dismissal's posted work is
     * done before the next assertion.
     */
    private static void close() {
        Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关闭").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
