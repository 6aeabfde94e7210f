/*
 * Robolectric tests of the agency flow. They cover applying for a grade or upgrading to one from
 * the agency home list, signing up, browsing claimed areas, and the refusals that AgencyApi calls
 * get straight from the server. Rows.row waits for the server's list and lays it out so rows can
 * be tapped. pick then taps areas one level at a time, and each tap makes the grid show the next
 * level down. After that, toasts are awaited and dialogs confirmed before the resulting screen and
 * the server's State.User fields are checked.
 */
package com.valmelor.mine.ui.agency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.valmelor.ad_base.base.Screens;
import com.valmelor.ad_base.base.TestAppContext;
import com.valmelor.mine.api.AgencyApi;
import com.valmelor.mine.entity.AgencyHomeConfigInfo;
import com.valmelor.mine.entity.AreaBean;
import com.valmelor.ad_base.net.ApiManager;
import com.valmelor.ad_base.net.BaseResponse;
import com.valmelor.qm_mine.R;
import java.util.Objects;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class AgencyApplyTest {
    @Test
    public void applyingClaimsAVillageAndStartsItsMission() {
        State.User user = Screens.login("13900001001");
        Activity home = Screens.open("/mine/agency");
        // The village row is the config item with grade 4, and for this fresh user its button
        // reads as an application and not an upgrade.
        View village = Rows.row(home.findViewById(R.id.recycler_view_mission), (AgencyHomeConfigInfo m) -> m.getGrade() == 4);
        assertEquals("申请", Screens.text(village, R.id.text_apply));
        Rows.tap(village, R.id.text_apply);
        Activity apply = Screens.next();
        View root = apply.getWindow().getDecorView();
        assertEquals("立即申请", Screens.text(root, R.id.btnCommit));
        // These four picks walk from province down to street, but a grade 4 claim also needs a
        // fifth, village-level pick. Committing now must therefore raise the toast about a missing
        // area.
        for (String area : new String[] {"北京市", "北京城区", "朝阳区", "望京街道"}) pick(apply, area);
        Screens.click(root, R.id.btnCommit);
        toast("请选择代理地区");
        // This village is already claimed, so picking it only raises a toast and leaves the
        // selection incomplete.
        pick(apply, "望京村");
        toast("该区域已被领取，请重新选择！");
        pick(apply, "花家地村");
        Screens.click(root, R.id.btnCommit);
        // Commit opens a confirmation dialog, and the apply only goes through after its "确认申请"
        // button is tapped.
        Rows.confirm("确认申请");
        TestAppContext.waitFor("applied", apply::isFinishing);
        View done = Screens.next().getWindow().getDecorView();
        assertEquals("村代", Screens.text(done, R.id.tvTaskLevel));
        assertEquals("北京市北京城区朝阳区望京街道花家地村", Screens.text(done, R.id.tvTaskArea));
        assertEquals("团队人数", Screens.text(done, R.id.text_condition_level));
        // The server has recorded the grade and one running task, the mission the application
        // started.
        assertEquals(4, user.agentGrade);
        assertEquals(1, user.taskRunning);
    }

    @Test
    public void aQualifiedAgentUpgradesToTheGradeAbove() {
        State.User user = Screens.login("13800000030");
        Activity home = Screens.open("/mine/agency");
        // This user already holds a lower grade and meets the condition, so the grade 2 row offers
        // an upgrade.
        View district = Rows.row(home.findViewById(R.id.recycler_view_mission), (AgencyHomeConfigInfo m) -> m.getGrade() == 2);
        assertEquals("升级", Screens.text(district, R.id.text_apply));
        Rows.tap(district, R.id.text_apply);
        Activity apply = Screens.next();
        assertEquals("立即升级", Screens.text(apply.getWindow().getDecorView(), R.id.btnCommit));
        // A grade 2 claim stops after three levels (province, city, district), one pick per level,
        // just as grade 4 needed five.
        for (String area : new String[] {"北京市", "北京城区", "东城区"}) pick(apply, area);
        Screens.click(apply.getWindow().getDecorView(), R.id.btnCommit);
        Rows.confirm("确认申请");
        TestAppContext.waitFor("upgraded", apply::isFinishing);
        String hint = Screens.text(Screens.next().getWindow().getDecorView(), R.id.tvHint);
        assertTrue(hint, hint.contains("北京市北京城区东城区的区县代理获得2万+20s/h"));
        assertEquals(2, user.agentGrade);
        // After the upgrade the server still lists the area with id 7 with whetherReceive 0.
        assertEquals(0, area(7).getWhetherReceive());
    }

    @Test
    public void signingUpNeedsInviteesThenShowsTheSignedArea() {
        Screens.login("13900001002");
        FragmentActivity form = Screens.open("/mine/agencySignUp");
        View root = form.getWindow().getDecorView();
        // The sign-up form only becomes visible once the server has answered, so the test waits
        // for it before clicking.
        TestAppContext.waitFor("form", () -> root.findViewById(R.id.layout_sign_apply).getVisibility() == View.VISIBLE);
        Screens.click(root, R.id.text_acting_city);
        pick(form, "北京市");
        pick(form, "北京城区");
        Screens.click(root, R.id.btn_commit);
        // This user has too few invitees, so commit shows a fragment tagged "hint" and not the
        // success layout.
        TestAppContext.waitFor("hint", () -> form.getSupportFragmentManager().findFragmentByTag("hint") != null);
        // Logging in as a user with enough invitees makes the same two picks succeed and switch
        // the screen to layout_sign_success.
        Screens.login("13800000010");
        Activity again = Screens.open("/mine/agencySignUp");
        View signed = again.getWindow().getDecorView();
        TestAppContext.waitFor("form", () -> signed.findViewById(R.id.layout_sign_apply).getVisibility() == View.VISIBLE);
        Screens.click(signed, R.id.text_acting_city);
        pick(again, "北京市");
        pick(again, "北京城区");
        Screens.click(signed, R.id.btn_commit);
        TestAppContext.waitFor("signed", () -> signed.findViewById(R.id.layout_sign_success).getVisibility() == View.VISIBLE);
        // Picking two levels signs the user up as a city-level agent.
        assertEquals("市代", Screens.text(signed, R.id.text_acting_level));
        assertEquals("北京城区", Screens.text(signed, R.id.text_acting_area));
    }

    @Test
    public void claimedAreasToastAndAFreeOneIsSelected() {
        Screens.login("13900001003");
        Activity browse = Screens.open("/mine/agencyReceiveDetail");
        for (String area : new String[] {"北京市", "北京城区", "海淀区", "中关村街道"}) pick(browse, area);
        pick(browse, "中关村村");
        toast("该区域已被领取，请重新选择！");
        pick(browse, "苏州街村");
        // Tapping the free area a second time keeps it selected, so a tap never toggles the
        // selection off.
        assertTrue(pick(browse, "苏州街村").isSelected());
        RecyclerView grid = browse.findViewById(R.id.recycler_view_area);
        // The claimed village is drawn activated but never selected.
        assertTrue(Rows.row(grid, (AreaBean a) -> a.getName().equals("中关村村")).isActivated());
        assertTrue(!Rows.row(grid, (AreaBean a) -> a.getName().equals("中关村村")).isSelected());
    }

    @Test
    public void theServerRefusesAWrongGradeOrAClaimedArea() {
        Screens.login("13900001004");
        // These calls go straight to the server through ApiManager's AgencyApi, and blockingFirst
        // waits for each reply, so no screen is involved.
        AgencyApi api = ApiManager.INSTANCE.create(AgencyApi.class);
        assertEquals("请选择正确等级的地区", api.applyAgency(4, 4).blockingFirst().getMsg());
        assertEquals("该区域已被领取，请重新选择！", api.applyAgency(5, 4).blockingFirst().getMsg());
        assertEquals("未达到升级条件", api.updateAgency(6, 4).blockingFirst().getMsg());
        BaseResponse<?> tooFew = api.signUp("北京城区", 2, 1).blockingFirst();
        // Signing up with too few invitees is refused by code "2" and not by a message.
        assertEquals("2", tooFew.getCode());
        assertEquals("仅可报名省代或市代", api.signUp("朝阳区", 3, 2).blockingFirst().getMsg());
    }

    private static void toast(String message) {
        // A toast only appears after the server has replied, so the check waits until the latest
        // toast matches.
        TestAppContext.waitFor(message, () -> message.equals(Screens.toast()));
    }

    /** Taps the area in the screen's grid (recycler_view_area or rvArea) once the server has listed it. */
    private static View pick(Activity screen, String name) {
        View grid = screen.findViewById(R.id.recycler_view_area);
        // The two screens name their grid differently, so findViewById returns null for the id the
        // current screen lacks and the other id is used.
        RecyclerView list = grid != null ? (RecyclerView) grid : screen.findViewById(R.id.rvArea);
        View row = Rows.row(list, (AreaBean a) -> Objects.equals(a.getName(), name));
        Rows.tap(row, R.id.text_area);
        return row;
    }

    private static AreaBean area(int id) {
        // The test fetches the getAreaData(3) list from the server and finds the entry by id.
        // get() throws if no entry has that id.
        return ApiManager.INSTANCE.create(AgencyApi.class).getAreaData(3).blockingFirst().getResultObj().stream()
            .filter(a -> a.getId() == id).findFirst().get();
    }
}
