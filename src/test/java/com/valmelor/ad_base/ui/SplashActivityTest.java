/*
 * Tests the splash screen's privacy-consent flow. On a first launch, agreeing stores consent,
 * fills the ad container and moves on to login once the looper has advanced five seconds. Refusing
 * must call System.exit(0) without storing consent. A launch with consent already stored shows no
 * dialog. The dialog's second link opens the privacy page in WebActivity.
 */
package com.valmelor.ad_base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import com.valmelor.ad_base.R;
import com.valmelor.ad_base.base.Screens;
import com.valmelor.ad_base.ui.web.WebActivity;
import com.valmelor.ad_base.utils.DataManager;
import com.valmelor.login.ui.login.LoginActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Test
    public void firstLaunchAsksConsentThenOpensLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Screens.click idles the looper, so the dialog's effects are applied before the checks.
        Screens.click(dialog.getWindow().getDecorView(), R.id.agreeBtn);
        assertTrue(DataManager.INSTANCE.isAgreePrivacy());
        assertFalse(dialog.isShowing());
        android.widget.FrameLayout ad = splash.findViewById(R.id.ad_container);
        // After consent, the ad container shows a splash ad.
        assertTrue(com.valmelor.ad_base.utils.AdUtilsTest.text(ad).contains("SPLASH"));
        assertFalse(splash.isFinishing());
        // The splash screen waits before navigating; advancing the looper by five seconds runs
        // that delayed step.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertTrue(splash.isFinishing());
        // No user is logged in, so the next screen is login.
        assertEquals(LoginActivity.class, Screens.next().getClass());
    }

    @Test
    @SuppressWarnings("removal")
    public void refusingConsentExitsWithoutStoringIt() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        SecurityManager previous = System.getSecurityManager();
        // A security manager that allows every permission but turns System.exit into a
        // SecurityException carrying the status, so the test survives the exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.notAgreeExitBtn);
            // Reaching this line means the click returned without calling exit.
            org.junit.Assert.fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The earlier security manager is put back even when an assertion fails.
            System.setSecurityManager(previous);
        }
        assertFalse(DataManager.INSTANCE.isAgreePrivacy());
        try {
            // Reads the library's private static auth flag, which must still be false after
            // refusal.
            java.lang.reflect.Field auth = cn.jiguang.api.utils.JCollectionAuth.class.getDeclaredField("auth");
            auth.setAccessible(true);
            assertFalse("data collection stays off", auth.getBoolean(null));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void secondLaunchSkipsTheDialog() {
        DataManager.INSTANCE.putBoolean("AGREE_PRIVACY", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        // Consent was already stored, so no dialog was shown.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(splash.isFinishing());
        assertEquals(LoginActivity.class, Screens.next().getClass());
    }

    @Test
    public void agreementLinkOpensTheWebPage() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        android.widget.TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        android.text.style.ClickableSpan[] links = ((android.text.Spanned) content.getText())
            .getSpans(0, content.length(), android.text.style.ClickableSpan.class);
        // The consent text holds two links; the second one opens the privacy policy page.
        assertEquals(2, links.length);
        links[1].onClick(content);
        WebActivity web = Screens.next();
        assertEquals("隐私政策", web.getIntent().getStringExtra("title"));
    }
}
