/*
 * Robolectric tests of the login screen, covering password, SMS-code, forgot-password, one-click
 * and WeChat login. The screen keeps its pages as fragments in a ViewPager: page finds a
 * fragment's view by class, and currentPage reads the pager index. Tests type and click, then
 * either read the toast raised before any request or use waitFor for the asynchronous result.
 * loggedInAs confirms a login by the activity finishing and the saved phone and token matching the
 * server state. Some tests feed external login input through system properties or the shadow
 * TelephonyManager and clear it in finally.
 */
package com.valmelor.login;

import static com.valmelor.ad_base.base.Screens.click;
import static com.valmelor.ad_base.base.Screens.type;
import static com.valmelor.ad_base.base.TestAppContext.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.SeekBar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.luozm.captcha.Captcha;
import com.valmelor.ad_base.base.Screens;
import com.valmelor.ad_base.base.TestAppContext;
import com.valmelor.ad_base.utils.DataManager;
import com.valmelor.login.ui.dialog.BindPhoneDialog;
import com.valmelor.login.ui.dialog.UserAgreementDialog;
import com.valmelor.login.ui.forgetpassword.ForgetPasswordFragment;
import com.valmelor.login.ui.login.LoginActivity;
import com.valmelor.login.ui.loginbycheckcode.CheckCodeLoginFragment;
import com.valmelor.login.ui.loginbypassowrd.PasswordLoginFragment;
import com.valmelor.qm_login.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity login;

    /**
     * A fresh login screen per test keeps fields, pager position and dialogs from carrying over
     * between tests.
     */
    @Before
    public void open() {
        login = Screens.open("/login/login");
    }

    /**
     * Returns the view of the first attached fragment of the given type. When none is attached it
     * throws an AssertionError naming the type, so the test fails plainly rather than on a null
     * view.
     */
    private View page(Class<? extends Fragment> type) {
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.requireView();
        }
        throw new AssertionError(type + " not shown");
    }

    private int currentPage() {
        return ((ViewPager) login.findViewById(R.id.view_pager)).getCurrentItem();
    }

    private State state() {
        return TestAppContext.server().state();
    }

    /**
     * Ticks the agreement box so the agreement dialog does not block the tap. The login result
     * then arrives asynchronously.
     */
    private void passwordLogin(String phone, String password) {
        View p = page(PasswordLoginFragment.class);
        type(p, R.id.edit_phone, phone);
        type(p, R.id.edit_password, password);
        p.<android.widget.CheckBox>findViewById(R.id.check_agreement).setChecked(true);
        click(p, R.id.text_login);
    }

    /**
     * The toast in the message is read when the wait starts, not when it fails. After the screen
     * finishes, the saved token must be one the server issued to that phone.
     */
    private void loggedInAs(String phone) {
        waitFor("login, last toast: " + Screens.toast(), () -> login.isFinishing());
        assertEquals(phone, DataManager.INSTANCE.getPhone());
        assertTrue(state().user(phone).tokens.contains(DataManager.INSTANCE.getPersonalToken()));
    }

    @Test
    public void passwordLoginSavesTheUser() {
        passwordLogin("13800000001", "abc12345");
        loggedInAs("13800000001");
        // The saved user id must be the decimal string of the server's numeric id.
        assertEquals(String.valueOf(state().user("13800000001").id), DataManager.INSTANCE.getUserId());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        passwordLogin("13800000001", "abc99999");
        waitFor("refusal", () -> "账号或密码错误".equals(Screens.toast()));
        assertFalse(DataManager.INSTANCE.isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void passwordRulesAndAgreementAreCheckedBeforeTheServer() {
        View p = page(PasswordLoginFragment.class);
        // 23800000001 fails the phone check, and 12345678 fails the password format while abc12345
        // passes. With the agreement unticked, a valid pair opens the agreement dialog. Confirming
        // it lets the next tap log in.
        type(p, R.id.edit_phone, "23800000001");
        click(p, R.id.text_login);
        assertEquals(login.getString(R.string.hint_input_correct_phone), Screens.toast());
        type(p, R.id.edit_phone, "13800000001");
        type(p, R.id.edit_password, "12345678");
        click(p, R.id.text_login);
        assertEquals(login.getString(R.string.hint_password_format), Screens.toast());
        type(p, R.id.edit_password, "abc12345");
        click(p, R.id.text_login);
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint instanceof UserAgreementDialog && hint.isShowing());
        click(hint.getWindow().getDecorView(), R.id.confirm_text);
        click(p, R.id.text_login);
        loggedInAs("13800000001");
    }

    @Test
    public void smsCodeLoginRegistersANewPhoneAndRefusesAWrongOrExpiredCode() {
        // The right-hand menu switches the pager to the SMS-code page at index 1.
        click(login.getWindow().getDecorView(), R.id.layout_menu_right);
        assertEquals(1, currentPage());
        View p = page(CheckCodeLoginFragment.class);
        type(p, R.id.edit_phone, "13900000011");
        p.<android.widget.CheckBox>findViewById(R.id.check_agreement).setChecked(true);
        click(p, R.id.btn_code);
        waitFor("code", () -> state().lastCode("13900000011", "login") != null);
        type(p, R.id.edit_check_code, state().lastCode("13900000011", "login"));
        // The current clock is saved and replaced by one six minutes ahead, so the code just sent
        // reads as expired. Restoring the saved supplier in finally undoes only this shift.
        java.util.function.LongSupplier clock = state().clock;
        state().clock = () -> clock.getAsLong() + 6 * 60 * 1000;
        try {
            click(p, R.id.text_login);
            waitFor("expiry", () -> "验证码已过期".equals(Screens.toast()));
        } finally {
            state().clock = clock;
        }
        // The send button stays disabled during the cooldown and is enabled again after 31 seconds
        // of main-looper time.
        assertFalse(p.findViewById(R.id.btn_code).isEnabled());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        assertTrue(p.findViewById(R.id.btn_code).isEnabled());
        String expired = state().lastCode("13900000011", "login");
        click(p, R.id.btn_code);
        waitFor("new code", () -> !expired.equals(state().lastCode("13900000011", "login")));
        String code = state().lastCode("13900000011", "login");
        // The wrong code is picked to differ from the real one: 111111 when the code is 000000,
        // otherwise 000000.
        type(p, R.id.edit_check_code, code.equals("000000") ? "111111" : "000000");
        click(p, R.id.text_login);
        waitFor("refusal", () -> "验证码错误".equals(Screens.toast()));
        type(p, R.id.edit_check_code, code);
        click(p, R.id.text_login);
        loggedInAs("13900000011");
    }

    @Test
    public void forgotPasswordSetsANewOneThatLogsIn() {
        // The user is created on the server and then logged out locally, so the forgot flow runs
        // for an existing account.
        Screens.login("13900000014");
        DataManager.INSTANCE.clearLoginInfo();
        click(page(PasswordLoginFragment.class), R.id.text_forget_password);
        assertEquals(2, currentPage());
        View p = page(ForgetPasswordFragment.class);
        type(p, R.id.edit_phone, "13900000014");
        click(p, R.id.btn_code);
        // Requesting a code opens a slide captcha. The test sets the seek bar to its secondary
        // progress and fires the stop-tracking callback by hand, and relies on that to pass the
        // check so the code is sent.
        Captcha captcha = ShadowDialog.getLatestDialog().findViewById(R.id.captCha);
        SeekBar bar = findSeekBar(captcha);
        bar.setProgress(bar.getSecondaryProgress());
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        waitFor("code", () -> "短信发送成功,请注意接收！".equals(Screens.toast()));
        assertFalse(p.findViewById(R.id.btn_code).isEnabled());
        type(p, R.id.edit_check_code, state().lastCode("13900000014", "forget"));
        type(p, R.id.edit_password, "new12345");
        // Mismatched repeats are refused locally with a toast before any request.
        type(p, R.id.edit_password_again, "new54321");
        click(p, R.id.text_login);
        assertEquals(login.getString(R.string.hint_password_does_not_match), Screens.toast());
        type(p, R.id.edit_password_again, "new12345");
        click(p, R.id.text_login);
        // A successful reset returns the pager to the password page at index 0, and the server
        // stores the new password.
        waitFor("reset", () -> currentPage() == 0);
        assertEquals("new12345", state().user("13900000014").password);
        passwordLogin("13900000014", "new12345");
        loggedInAs("13900000014");
    }

    /**
     * Depth-first search for the first SeekBar in a view tree; it returns null when the tree has
     * none.
     */
    private static SeekBar findSeekBar(View v) {
        if (v instanceof SeekBar) return (SeekBar) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                SeekBar s = findSeekBar(((android.view.ViewGroup) v).getChildAt(i));
                if (s != null) return s;
            }
        }
        return null;
    }

    @Test
    public void oneClickLoginUsesTheSimsNumber() {
        // The property carries the number the one-click login is expected to use. A ready SIM and
        // enabled data are set on the shadow TelephonyManager before the centre menu is tapped.
        System.setProperty("jverification.phone", "13900000012");
        try {
            TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
            shadowOf(tm).setDataEnabled(true);
            click(login.getWindow().getDecorView(), R.id.layout_menu_center);
            loggedInAs("13900000012");
        } finally {
            System.clearProperty("jverification.phone");
        }
    }

    @Test
    public void weChatLoginOfABoundAccount() {
        // With this openid, WeChat login resolves to the account already bound to 13800000001.
        // Without the property, the next test gets openid wx_new and must bind a phone.
        System.setProperty("wechat.openid", "wx_bound");
        try {
            page(PasswordLoginFragment.class).<android.widget.CheckBox>findViewById(R.id.check_agreement).setChecked(true);
            click(login.getWindow().getDecorView(), R.id.layout_menu_left);
            loggedInAs("13800000001");
        } finally {
            System.clearProperty("wechat.openid");
        }
    }

    @Test
    public void weChatLoginOfANewAccountBindsAPhone() {
        page(PasswordLoginFragment.class).<android.widget.CheckBox>findViewById(R.id.check_agreement).setChecked(true);
        click(login.getWindow().getDecorView(), R.id.layout_menu_left);
        // An unbound WeChat account opens the bind dialog. Binding with the code of kind "bind"
        // logs in and stores the openid on the new user.
        waitFor("bind dialog", () -> ShadowDialog.getLatestDialog() instanceof BindPhoneDialog);
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        type(d, R.id.edit_bind_phone, "13900000013");
        click(d, R.id.btn_bind_code);
        waitFor("code", () -> state().lastCode("13900000013", "bind") != null);
        type(d, R.id.edit_bind_code, state().lastCode("13900000013", "bind"));
        click(d, R.id.text_bind);
        loggedInAs("13900000013");
        assertEquals("wx_new", state().user("13900000013").openId);
    }

    @Test
    public void weChatNeedsTheAgreement() {
        // With the agreement unticked, WeChat login stops at the protocol toast and no bind dialog
        // opens.
        click(login.getWindow().getDecorView(), R.id.layout_menu_left);
        assertEquals(login.getString(R.string.hint_check_protocol), Screens.toast());
        assertNotEquals(true, ShadowDialog.getLatestDialog() instanceof BindPhoneDialog);
    }
}
