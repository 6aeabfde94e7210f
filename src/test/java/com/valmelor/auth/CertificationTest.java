/*
 * Robolectric tests of the real-name certification flow, driven through the mine tab of the main
 * screen and checked against the server state from TestAppContext. Screens.login gives a user
 * whose authStatus and authTries fields the tests read or preset. Clicking the real-name row makes
 * the app query the server and open whichever certification screen fits the answer, and nextScreen
 * waits for that screen. Two tests move the server clock a day ahead to cross the daily limit, and
 * restore it in finally. The last test calls AuthApi directly through ApiManager and blocks on
 * each response.
 */
package com.valmelor.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import app.main.MainActivity;
import com.valmelor.ad_base.base.Screens;
import com.valmelor.ad_base.base.TestAppContext;
import com.valmelor.ad_base.bean.CertificationAuthBean;
import com.valmelor.ad_base.net.ApiManager;
import com.valmelor.ad_base.net.BaseResponse;
import com.valmelor.auth.api.AuthApi;
import com.valmelor.auth.ui.appeal.CertificationAppealActivity;
import com.valmelor.auth.ui.certification.CertificationActivity;
import com.valmelor.auth.ui.certificationfail.CertificationFailActivity;
import com.valmelor.auth.ui.certificationresult.CertificationAppealResultActivity;
import com.valmelor.auth.ui.certificationsuccess.CertificationSuccessActivity;
import com.valmelor.qm_auth.R;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class CertificationTest {
    /** A real ID number; BAD_ID is it with a wrong check character. */
    private static final String ID = "11010519491231002X", BAD_ID = "110105194912310021";

    @Test
    public void validNameAndIdPassAndTheMineTabShowsTheBadge() {
        State.User user = Screens.login("13900000701");
        MainActivity main = mineTab();
        CertificationActivity screen = realNameRow(main);
        View root = screen.getWindow().getDecorView();
        Screens.type(root, R.id.edit_real_name, "王小明");
        // A lower-case x is typed here, but the success screen must show ID with an upper-case X,
        // so the entry has to be normalised before it is stored.
        Screens.type(root, R.id.edit_id_number, "11010519491231002x");
        Screens.click(root, R.id.text_bottom_menu);
        CertificationSuccessActivity success = nextScreen();
        View shown = success.getWindow().getDecorView();
        assertTrue(screen.isFinishing());
        assertEquals("王小明", Screens.text(shown, R.id.edit_real_name));
        assertEquals(ID, Screens.text(shown, R.id.edit_id_number));
        assertFalse(shown.findViewById(R.id.edit_id_number).isEnabled());
        // authStatus 1 is the passed state. The success screen also locks the ID field, as the
        // isEnabled check above shows.
        assertEquals(1, user.authStatus);
        View tabs = main.getWindow().getDecorView();
        // Switching to home and back to mine makes the tab show fresh data. The badge is checked
        // by the resource id its drawable was created from.
        Screens.click(tabs, R.id.tab_home);
        Screens.click(tabs, R.id.tab_mine);
        ImageView badge = tabs.findViewById(R.id.img_auth_state);
        assertEquals(R.mipmap.ic_auth_checked, shadowOf(badge.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void refusedIdShowsTheTriesLeftAndRecertifyReturns() {
        Screens.login("13900000702");
        CertificationActivity screen = realNameRow(mineTab());
        View root = screen.getWindow().getDecorView();
        Screens.type(root, R.id.edit_real_name, "王小明");
        Screens.type(root, R.id.edit_id_number, BAD_ID);
        Screens.click(root, R.id.text_bottom_menu);
        CertificationFailActivity fail = nextScreen();
        View shown = fail.getWindow().getDecorView();
        assertEquals("身份证号码有误", Screens.text(shown, R.id.text_reason));
        // One refused try leaves one try for today, matching the two-a-day limit traced in the
        // last test.
        assertEquals("您今日还有1次认证机会，请核对信息后重新认证", Screens.text(shown, R.id.text_chance_count));
        assertEquals("重新认证", Screens.text(shown, R.id.text_bottom_menu));
        // Recertify finishes the fail screen and returns to the certification screen still open
        // beneath it, without starting a new one.
        Screens.click(shown, R.id.text_bottom_menu);
        assertTrue(fail.isFinishing());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void withNoTriesLeftTheUserAppealsAndSeesTheReviewsRefusal() {
        State state = TestAppContext.server().state();
        State.User user = Screens.login("13900000703");
        // Presetting three used tries makes the row open the fail screen directly, showing the
        // appeal prompt instead of the entry form.
        user.authTries = 3;
        MainActivity main = mineTab();
        CertificationFailActivity fail = realNameRow(main);
        assertEquals("您的认证次数已全部用完，立即申诉", Screens.text(fail.getWindow().getDecorView(), R.id.text_chance_count));
        Screens.click(fail.getWindow().getDecorView(), R.id.text_chance_count);
        CertificationAppealActivity appeal = nextScreen();
        View root = appeal.getWindow().getDecorView();
        Screens.type(root, R.id.edit_real_name, "王小明");
        Screens.type(root, R.id.edit_id_number, BAD_ID);
        Screens.type(root, R.id.edit_reason, "身份证是本人的");
        Screens.click(root, R.id.text_bottom_menu);
        CertificationAppealResultActivity pending = nextScreen();
        assertEquals("审核中", Screens.text(pending.getWindow().getDecorView(), R.id.text_appeal_state));
        // authStatus 3 is the appeal-pending state the server records after the appeal is
        // submitted.
        assertEquals(3, user.authStatus);
        // With the clock a day ahead the pending appeal is decided as refused, and clicking the
        // row again opens the refused result. The finally block restores the real clock so the
        // shift does not outlive this test.
        state.clock = () -> System.currentTimeMillis() + 86_400_000L;
        try {
            CertificationAppealResultActivity refused = realNameRow(main);
            View shown = refused.getWindow().getDecorView();
            assertEquals("申诉失败", Screens.text(shown, R.id.text_appeal_state));
            assertEquals("身份证号码有误", Screens.text(shown, R.id.text_reason));
            Screens.click(shown, R.id.text_reappeal);
            assertEquals(CertificationAppealActivity.class, nextScreen().getClass());
        } finally {
            state.clock = System::currentTimeMillis;
        }
    }

    @Test
    public void anEmptyNameOrIdIsRefusedBeforeAnyRequest() {
        State.User user = Screens.login("13900000704");
        CertificationActivity screen = realNameRow(mineTab());
        View root = screen.getWindow().getDecorView();
        // Empty fields are refused for the name first; once a name is typed, they are refused for
        // the ID. Zero tries and no new screen show that no request reached the server.
        Screens.click(root, R.id.text_bottom_menu);
        assertEquals("请输入真实姓名", Screens.toast());
        Screens.type(root, R.id.edit_real_name, "王小明");
        Screens.click(root, R.id.text_bottom_menu);
        assertEquals("请输入身份证号码", Screens.toast());
        assertEquals(0, user.authTries);
        assertNull(Screens.next());
    }

    @Test
    public void triesAreTwoADayAndThreeInAllAndOnlyThenAnAppeal() {
        State state = TestAppContext.server().state();
        Screens.login("13900000705");
        AuthApi api = ApiManager.INSTANCE.create(AuthApi.class);
        // First refused try leaves 2 of 3 in all and 1 of 2 today. The second, with a malformed
        // name, uses the last daily try. A third try the same day is refused outright, and an
        // appeal is refused while tries remain.
        CertificationAuthBean first = certify(api, "王小明", BAD_ID).getResultObj();
        assertEquals(2, first.getSurplusTotalAuthNum());
        assertEquals(1, first.getSurplusAuthNum());
        CertificationAuthBean second = certify(api, "Wang", ID).getResultObj();
        assertEquals("姓名格式不正确", second.getResult());
        assertEquals(0, second.getSurplusAuthNum());
        assertEquals("今日认证次数已用完，请明天再试", certify(api, "王小明", ID).getMsg());
        assertEquals("您还有认证次数，请先进行实名认证", appeal(api).getMsg());
        // The next day the daily count resets, and one more refused try brings the total to 0.
        // After that, certification is refused with a prompt to appeal, one appeal succeeds, and a
        // second is turned away as already pending.
        state.clock = () -> System.currentTimeMillis() + 86_400_000L;
        try {
            assertEquals(0, certify(api, "王小明", BAD_ID).getResultObj().getSurplusTotalAuthNum());
            assertEquals("认证次数已用完，请提交申诉", certify(api, "王小明", ID).getMsg());
            assertTrue(appeal(api).getSuccess());
            assertEquals("申诉审核中，请耐心等待", appeal(api).getMsg());
        } finally {
            state.clock = System::currentTimeMillis;
        }
    }

    /**
     * Sends the realName and idCard form fields and blocks on the first emission, so the test
     * reads the server's answer synchronously.
     */
    private static BaseResponse<CertificationAuthBean> certify(AuthApi api, String realName, String idCard) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("realName", realName);
        map.put("idCard", idCard);
        return api.certification(map).blockingFirst();
    }

    /**
     * Sends an appeal with a fixed name, the valid ID and a reason, blocking as certify does.
     */
    private static BaseResponse<Object> appeal(AuthApi api) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("realName", "王小明");
        map.put("idCard", ID);
        map.put("reason", "本人身份证");
        return api.appeal(map).blockingFirst();
    }

    /**
     * Opens the main screen by route and selects the mine tab, which holds the real-name row.
     */
    private static MainActivity mineTab() {
        MainActivity main = Screens.open("/app/app_main");
        Screens.click(main.getWindow().getDecorView(), R.id.tab_mine);
        return main;
    }

    /** The screen the mine tab's real-name row opens, as the server's answer decides. */
    private static <T extends Activity> T realNameRow(MainActivity main) {
        Screens.click(main.getWindow().getDecorView(), R.id.layout_real_name_certification);
        return nextScreen();
    }

    /**
     * Polls until the app has started another activity, then returns it cast to the type the
     * caller assigns. The one-element array carries the value out of the lambda. The cast is
     * unchecked, so a wrong expected type fails with a ClassCastException at the caller.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T nextScreen() {
        Activity[] next = new Activity[1];
        TestAppContext.waitFor("a screen", () -> (next[0] = Screens.next()) != null);
        return (T) next[0];
    }
}
