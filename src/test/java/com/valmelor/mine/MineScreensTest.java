/*
 * Robolectric tests that drive the mine module's settings, notification, about and
 * customer-service screens. Each test opens a screen by its route path with Screens.open and
 * clicks views by id. It waits with TestAppContext.waitFor for anything that depends on a server
 * reply, then checks the views, the values DataManager stores and the test server's state.
 * Screens.next returns the activity that the last action started.
 */
package com.valmelor.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import com.blankj.utilcode.util.NetworkUtils;
import com.valmelor.ad_base.base.Screens;
import com.valmelor.ad_base.base.TestAppContext;
import com.valmelor.ad_base.ui.web.WebActivity;
import com.valmelor.ad_base.utils.DataManager;
import com.valmelor.login.ui.login.LoginActivity;
import com.valmelor.mine.ui.notify.NotifySettingActivity;
import com.valmelor.qm_mine.R;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {
    @Test
    public void settingsShowTheServersAuthStateAndLogOut() {
        Screens.login("13800000001");
        // The token is read right after login so the test can later check that the server no
        // longer knows it.
        String token = DataManager.INSTANCE.getPersonalToken();
        // The auth status is stored locally as 0, so the "已认证" text awaited below has to come from
        // the server's answer and not from this cached value.
        DataManager.INSTANCE.putInt("user_auth_status", 0);
        Activity setting = Screens.open("/mine/setting");
        View root = setting.getWindow().getDecorView();
        // The auth state arrives after a server round trip, so the test waits for it instead of
        // asserting at once.
        TestAppContext.waitFor("auth state", () -> Screens.text(root, R.id.text_auth_state).equals("已认证"));
        Screens.click(root, R.id.btn_login_out);
        TestAppContext.waitFor("log out", () -> setting.isFinishing());
        assertFalse(DataManager.INSTANCE.isLogin());
        assertNull(DataManager.INSTANCE.nickName());
        // Besides the local session being cleared, the server must have dropped the token, so a
        // normal logout does reach the server.
        assertNull(TestAppContext.server().state().userByToken(token));
        assertEquals(LoginActivity.class, Screens.next().getClass());
    }

    @Test
    public void logOutIsLocalEvenWhenTheServerRefuses() {
        Screens.login("13800000002");
        // The stored token is overwritten with one the server refuses, yet the logout still clears
        // the local session and opens the login screen.
        DataManager.INSTANCE.putString("user_token", "stale");
        Activity setting = Screens.open("/mine/setting");
        Screens.click(setting.getWindow().getDecorView(), R.id.btn_login_out);
        TestAppContext.waitFor("log out", () -> setting.isFinishing());
        assertFalse(DataManager.INSTANCE.isLogin());
        assertEquals(LoginActivity.class, Screens.next().getClass());
    }

    @Test
    public void notificationSwitchesPersistAndReadBack() {
        Activity notify = Screens.open("/mine/notifySetting");
        SwitchCompat audio = notify.findViewById(R.id.switch_shake_audio);
        // On a fresh profile the audio switch starts checked.
        assertTrue(audio.isChecked());
        audio.performClick();
        // A second instance of the screen reads the switches back from storage, which shows the
        // click was persisted and not just kept in the view.
        Activity again = Screens.open("/mine/notifySetting");
        assertFalse(((SwitchCompat) again.findViewById(R.id.switch_shake_audio)).isChecked());
        // Turning audio off leaves the shock switch checked, so each switch is stored on its own.
        assertTrue(((SwitchCompat) again.findViewById(R.id.switch_shake_shock)).isChecked());
        assertFalse(DataManager.INSTANCE.isAudioEnable());
    }

    @Test
    public void aClosedScreenStopsListeningToTheNetwork() {
        // setup() drives the activity through create, start and resume, and by then its network
        // listener must be registered.
        ActivityController<NotifySettingActivity> c = Robolectric.buildActivity(NotifySettingActivity.class).setup();
        assertTrue(NetworkUtils.isRegisteredNetworkStatusChangedListener(c.get()));
        // Once the activity is driven to destroy, NetworkUtils must no longer hold its listener.
        c.pause().stop().destroy();
        assertFalse(NetworkUtils.isRegisteredNetworkStatusChangedListener(c.get()));
    }

    @Test
    public void aboutShowsTheVersionOpensTheAgreementsAndChecksAfterTwelveTaps() {
        Activity about = Screens.open("/mine/about");
        View root = about.getWindow().getDecorView();
        assertEquals("当前版本v1.0", Screens.text(root, R.id.text_version));
        Screens.click(root, R.id.text_user_agreement);
        WebActivity web = Screens.next();
        assertEquals("用户协议", web.getIntent().getStringExtra("title"));
        assertTrue(web.getIntent().getStringExtra("url").endsWith("#/agreement"));
        // Eleven taps on the version row show no dialog, and the twelfth tap below shows one, so
        // the threshold is exactly twelve taps.
        for (int i = 0; i < 11; i++) Screens.click(root, R.id.layout_version);
        // getLatestDialog returns null here because no dialog has been shown so far in this test.
        assertNull(ShadowDialog.getLatestDialog());
        Screens.click(root, R.id.layout_version);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void customerServiceCardCopiesTheAccountAndSavesTheQrCode() {
        Screens.login("13800000002");
        FragmentActivity screen = Screens.open("/mine/customerService");
        // The card is a DialogFragment added under the tag "customerService" only after the screen
        // has loaded, so the test waits for the tag before it casts.
        TestAppContext.waitFor("card", () -> screen.getSupportFragmentManager().findFragmentByTag("customerService") != null);
        DialogFragment card = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("customerService");
        View root = card.requireView();
        assertEquals("微信号：kf_service01", Screens.text(root, R.id.text_wechat_number));
        Screens.click(root, R.id.text_copy);
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds only the account, without the label prefix shown in
        // text_wechat_number.
        assertEquals("kf_service01", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Screens.click(root, R.id.text_save_qr_code);
        assertEquals("保存成功", Screens.toast());
        // Saving writes customerservice.png into the app's external Pictures directory.
        assertTrue(new File(screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "customerservice.png").isFile());
        // Closing the card also finishes the screen that hosts it.
        Screens.click(root, R.id.img_close);
        assertTrue(screen.isFinishing());
    }
}
