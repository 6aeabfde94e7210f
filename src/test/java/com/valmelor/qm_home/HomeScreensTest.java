/*
 * Robolectric tests of the home module's node progress, node-reward, team and data-log screens
 * against the test server. Each test logs in through Screens.login, opens a route and reads views
 * or adapters. list waits for a RecyclerView adapter and returns it; pick and find drive the date
 * picker dialog. When a tab or filter reloads a list, the tests wait until list returns a
 * different adapter instance than before, not for particular content. The State.User returned by
 * login is changed directly (inviterId, authStatus, quantity) to set up each case.
 */
package com.valmelor.qm_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valmelor.ad_base.base.Screens;
import com.valmelor.ad_base.base.TestAppContext;
import com.valmelor.ad_base.net.Api;
import com.valmelor.ad_base.net.ApiManager;
import com.valmelor.ad_base.net.RequestBodyBuilder;
import com.valmelor.api.ConvertApi;
import com.valmelor.qm_company.CompanyApiService;
import com.valmelor.ad_base.utils.DataManager;
import com.valmelor.ad_base.widget.ADialog;
import com.valmelor.mine.Session;
import com.valmelor.qm_home.bean.DataDetailBean;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    private static BaseQuickAdapter<?, ?> list(Activity a, int id) {
        // Returns whichever adapter is present when the wait ends; callers compare this reference
        // with an earlier one to notice a reload.
        RecyclerView rv = a.findViewById(id);
        TestAppContext.waitFor("the list", () -> rv.getAdapter() != null);
        return (BaseQuickAdapter<?, ?>) rv.getAdapter();
    }

    @Test
    public void myNodeShowsTheProgressTowardTwelveAndSharesAFriend() {
        // User 13800000040 has 5 of 12, so 7 are still needed, and 5 * 100 / 12 is about 41.7,
        // which the bar shows as 41.
        Screens.login("13800000040");
        Activity node = Screens.open("/home/node");
        BaseQuickAdapter<?, ?> friends = list(node, R.id.rvFriend);
        View root = node.getWindow().getDecorView();
        assertEquals(3, friends.getData().size());
        assertEquals("还差7人", Screens.text(root, R.id.tvAllHint));
        assertEquals("5/12", Screens.text(root, R.id.tvPb1Hint));
        assertEquals(41, ((ProgressBar) node.findViewById(R.id.pb1)).getProgress());
        assertEquals(100, ((ProgressBar) node.findViewById(R.id.pb2)).getProgress());
        assertEquals("已完成", Screens.text(root, R.id.tvInviteHint));
        assertEquals("完成一个数据中心即可获得0.5s/h贡献力", Screens.text(root, R.id.tvNodeHint));
        List<String> lost = Session.lostRoutes();
        // Calls the item click listener directly instead of clicking a row view; the started
        // intent carries the friend's share code.
        friends.getOnItemClickListener().onItemClick(friends, root, 0);
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals("/mine/share", Session.went(lost));
        assertEquals("H0ME41", share.getStringExtra("code"));
    }

    @Test
    public void nodeSpeedWaitsForTheCompleteNodeIsReceivedOnceAndLogoutOffersItToTheNextUser() {
        // This user starts with no team, so receiving is refused with a toast and the screen stays
        // open.
        State.User user = Screens.login("13900001200");
        Activity early = Screens.open("/home/team_complete");
        Screens.click(early.getWindow().getDecorView(), R.id.tvReceive);
        TestAppContext.waitFor("the refusal", () -> "数据中心尚未完成".equals(Screens.toast()));
        assertFalse(early.isFinishing());
        Api api = ApiManager.INSTANCE.create(Api.class);
        assertFalse(api.queryUserInfo().blockingFirst().getResultObj().getNode());
        // Three direct invitees, each with three of their own (3 + 9 = 12 users), make
        // queryUserInfo report node as true; the phone numbers follow the pattern 139000012 + i +
        // 0 for direct invitees and 139000012 + i + j for theirs.
        for (int i = 1; i <= 3; i++) {
            State.User direct = Screens.login("139000012" + i + "0");
            direct.inviterId = user.id;
            for (int j = 1; j <= 3; j++) Screens.login("139000012" + i + j).inviterId = direct.id;
        }
        // The invitee logins switched the current user, so the first user logs in again before the
        // check.
        Screens.login("13900001200");
        assertTrue(api.queryUserInfo().blockingFirst().getResultObj().getNode());

        Activity complete = Screens.open("/home/team_complete");
        assertEquals(View.VISIBLE, complete.findViewById(R.id.tvReceive).getVisibility());
        Screens.click(complete.getWindow().getDecorView(), R.id.tvReceive);
        // The screen finishing is the sign that the reward was taken; afterwards the receive
        // button is gone.
        TestAppContext.waitFor("the reward", complete::isFinishing);
        assertTrue(DataManager.INSTANCE.isNodeSpeedReceived());
        assertEquals(View.GONE, Screens.<Activity>open("/home/team_complete").findViewById(R.id.tvReceive).getVisibility());

        // After logout, another user must see the receive button again, so the received flag does
        // not carry over to the next user.
        Screens.click(Screens.<Activity>open("/mine/setting").getWindow().getDecorView(), R.id.btn_login_out);
        TestAppContext.waitFor("logged out", () -> !DataManager.INSTANCE.isLogin());
        Screens.login("13900001300");
        assertEquals(View.VISIBLE, Screens.<Activity>open("/home/team_complete").findViewById(R.id.tvReceive).getVisibility());
    }

    @Test
    public void myTeamListsExpandsFiltersAndCalls() {
        Screens.login("13800000040");
        Activity team = Screens.open("/home/team");
        View root = team.getWindow().getDecorView();
        BaseQuickAdapter<?, ?> members = list(team, R.id.rvFriend);
        assertEquals("5", Screens.text(root, R.id.tvMyData));
        assertEquals("直邀人数：3", Screens.text(root, R.id.tvDirect));
        assertEquals("当前身份：乡镇", Screens.text(root, R.id.tvAgencyLevel));
        assertEquals("今日在线(1/3)", Screens.text(root, R.id.tvTotal));
        // The expand-all toggle sets every member's expand flag and relabels itself.
        Screens.click(root, R.id.text_list_operation);
        assertEquals("全部收起", Screens.text(root, R.id.text_list_operation));
        assertTrue(((List<com.valmelor.qm_home.bean.TeamDetailBean.UserDetail>) members.getData()).stream().allMatch(u -> u.isOpenExpand()));

        // tvToggle opens a popup; choosing online replaces the adapter, which the reference
        // comparison detects, leaving the one online member.
        Screens.click(root, R.id.tvToggle);
        Screens.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.tvOnline);
        TestAppContext.waitFor("online members", () -> list(team, R.id.rvFriend) != members);
        BaseQuickAdapter<?, ?> online = list(team, R.id.rvFriend);
        assertEquals(1, online.getData().size());
        assertEquals("钱二", ((com.valmelor.qm_home.bean.TeamDetailBean.UserDetail) online.getData().get(0)).getUsername());

        // CALL_PHONE is granted so that confirming the ADialog starts ACTION_CALL with the
        // member's number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        RecyclerView rv = team.findViewById(R.id.rvFriend);
        TestAppContext.waitFor("the row", () -> rv.findViewHolderForAdapterPosition(0) != null);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llPhone).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertTrue(call instanceof ADialog);
        Screens.withText(call.getWindow().getDecorView(), "确定").performClick();
        Intent dial = shadowOf(team).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13800000042", dial.getDataString());
    }

    @Test
    public void dataDetailPagesFiltersByTabAndDates() {
        Screens.login("13800000040");
        // The quantity extra 12.50 is shown as 12.5.
        ARouter.getInstance().build("/home/data_detail").withDouble("quantity", 12.50).navigation();
        Activity detail = Screens.next();
        View root = detail.getWindow().getDecorView();
        assertEquals("12.5", Screens.text(root, R.id.tvData));
        BaseQuickAdapter<?, ?> log = list(detail, R.id.rvDataLog);
        assertEquals("2026-11-12 09:00:00", ((DataDetailBean.Row) log.getData().get(0)).getCreateTime());
        // Loading more fetches the second page, bringing the log to 12 rows.
        log.getLoadMoreModule().loadMoreToLoading();
        TestAppContext.waitFor("page 2", () -> log.getData().size() == 12);

        // The income tab reloads the list with only type 1 rows, 8 of them.
        Screens.click(root, R.id.tvIncome);
        TestAppContext.waitFor("income", () -> list(detail, R.id.rvDataLog) != log);
        assertTrue(list(detail, R.id.rvDataLog).getData().stream().allMatch(r -> ((DataDetailBean.Row) r).getType() == 1));
        assertEquals(8, list(detail, R.id.rvDataLog).getData().size());

        // DatePicker months are zero-based, so month 10 is November; before is taken after the
        // start date so that the wait detects the reload caused by the end date.
        pick(detail, R.id.tvStartTime, 2026, 10, 5);
        BaseQuickAdapter<?, ?> before = list(detail, R.id.rvDataLog);
        pick(detail, R.id.tvEndTime, 2026, 10, 9);
        TestAppContext.waitFor("dated", () -> list(detail, R.id.rvDataLog) != before);
        // income from Nov 5 to the end of Nov 9: the 6th, 7th and 9th
        assertEquals(3, list(detail, R.id.rvDataLog).getData().size());
        // The start field shows the date as yyyy-MM-dd with a one-based month.
        assertEquals("2026-11-05", Screens.text(root, R.id.tvStartTime));
    }

    @Test
    public void goodsAndCouponExchangesShowInTheDataLogsExpenseTab() {
        // The user is certified and given 200, then goods 3 and coupon c2 with amount 2 are
        // exchanged through the APIs directly; the expense tab must list both entries.
        State.User user = Screens.login("13900001400");
        user.authStatus = 1;
        user.quantity = 200;
        ApiManager.INSTANCE.create(ConvertApi.class).exchange(3L).blockingFirst();
        ApiManager.INSTANCE.create(CompanyApiService.class).convert(RequestBodyBuilder.create().add("couponId", "c2").add("amount", "2").build()).blockingFirst();
        ARouter.getInstance().build("/home/data_detail").withDouble("quantity", user.quantity).navigation();
        Activity detail = Screens.next();
        BaseQuickAdapter<?, ?> all = list(detail, R.id.rvDataLog);
        Screens.click(detail.getWindow().getDecorView(), R.id.tvExpose);
        TestAppContext.waitFor("expenses", () -> list(detail, R.id.rvDataLog) != all);
        // The entries are sorted so that the comparison does not depend on the order the server
        // returns.
        assertEquals(List.of("兑换分红券 2.0", "兑换商品 1.5"), list(detail, R.id.rvDataLog).getData().stream()
            .map(r -> ((DataDetailBean.Row) r).getKindStr() + " " + ((DataDetailBean.Row) r).getSpeedNum()).sorted().collect(Collectors.toList()));
    }

    private static void pick(Activity a, int field, int year, int month, int day) {
        // Opens the date dialog from the field, sets the date on its DatePicker and confirms.
        Screens.click(a.getWindow().getDecorView(), field);
        Dialog d = ShadowDialog.getLatestDialog();
        DatePicker p = find(d.getWindow().getDecorView(), DatePicker.class);
        p.updateDate(year, month, day);
        Screens.withText(d.getWindow().getDecorView(), "确定").performClick();
        TestAppContext.waitFor("picked", () -> true);
    }

    private static <T> T find(View v, Class<T> type) {
        // Depth-first search that checks the view itself before its children and returns the first
        // match, or null if none is found.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            T t = find(((android.view.ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }
}
