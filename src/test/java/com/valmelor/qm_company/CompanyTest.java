/*
 * Robolectric tests walk the company and coupon screens and check the server's company and wallet
 * state. Each screen is opened by ARouter path, and the wanted activity is built from the
 * started-activity queue. open() and next() drain that queue until an intent for the expected
 * class appears. first() and rows() wait on RecyclerView contents, text() flattens a dialog or
 * view tree into one string, and click() taps a view in a dialog by its label. Tests that change
 * server values, such as enterprise codes or the pre-convert scale, put them back in a finally
 * block.
 */
package com.valmelor.qm_company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valmelor.ad_base.base.Screens;
import com.valmelor.ad_base.base.TestAppContext;
import com.valmelor.ad_base.utils.DataManager;
import com.valmelor.mine.Session;
import com.valmelor.qm_company.bean.AreaBean;
import com.valmelor.qm_company.dialog.PickerDialog;
import com.valmelor.qm_company.ui.ConvertCouponSucActivity;
import com.valmelor.qm_company.ui.CompanyRuleActivity;
import com.valmelor.qm_company.ui.MineCompanyActivity;
import com.valmelor.qm_company.ui.bonus.BonusDetailActivity;
import com.valmelor.qm_company.ui.bonus.MyBonusActivity;
import com.valmelor.qm_company.ui.convert.ConvertCouponActivity;
import com.valmelor.qm_company.ui.preconvert.PreConvertBonusActivity;
import com.valmelor.qm_company.ui.prepublish.PrePublishCompanyActivity;
import com.valmelor.qm_company.ui.publish.PublishCompanyActivity;
import company.detail.dialog.CompanyDetailActivity;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import server.State;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import server.Company;

@RunWith(RobolectricTestRunner.class)
public class CompanyTest {
    @Test
    public void listsPageResortAndOpenTheDetail() {
        Screens.login("13800000002");
        Activity publish = open("/company/publish", null, PublishCompanyActivity.class);
        RecyclerView rv = publish.findViewById(R.id.rvPublish);
        // first() waits until row 0 shows the expected name, so the default order is settled
        // before rows are counted.
        first(rv, "安逸出行");
        // The first page holds ten rows; scrolling to index 10 loads the next page, which adds one
        // more.
        assertEquals(10, rows(rv));
        rv.scrollToPosition(10);
        TestAppContext.waitFor("next page", () -> rows(rv) == 11);
        ViewGroup tabs = publish.findViewById(R.id.filterView);
        // Tab 1 toggles a sort: one click reorders the list and a second click reverses it, and
        // the arrow in the label shows the direction.
        tabs.getChildAt(1).performClick();
        first(rv, "青禾医药");
        tabs.getChildAt(1).performClick();
        assertEquals("待兑换分红券 ↓", ((TextView) tabs.getChildAt(1)).getText().toString());
        first(rv, "华鑫科技");
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A row click passes the coupon id to the detail screen as the "id" extra.
        assertEquals("c1", next(CompanyDetailActivity.class).getIntent().getStringExtra("id"));

        Activity pre = open("/company/pre_publish", null, PrePublishCompanyActivity.class);
        RecyclerView list = pre.findViewById(R.id.rvPrePublish);
        first(list, "晨风农业");
        ((ViewGroup) pre.findViewById(R.id.filterView)).getChildAt(1).performClick();
        first(list, "瑞雪生物");
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("p1", next(CompanyDetailActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void shortCompanyCodesShowWhatTheyHave() throws Exception {
        Screens.login("13800000002");
        // Reflection reaches the server's private companies list so that two entries' codes can be
        // changed in place; the originals are saved first and restored in finally, so later tests
        // see the seeded codes.
        java.lang.reflect.Field f = Company.class.getDeclaredField("companies");
        f.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<Company.Co> companies = (List<Company.Co>) f.get(TestAppContext.server().company());
        Company.Co published = companies.stream().filter(c -> c.couponId.equals("c11")).findFirst().get();
        Company.Co coming = companies.stream().filter(c -> c.couponId.equals("p2")).findFirst().get();
        String[] codes = {published.enterpriseCode, coming.enterpriseCode};
        // A one-letter code and an empty code are the edge cases: the short-name views must show
        // "A" and "" as given.
        published.enterpriseCode = "A";
        coming.enterpriseCode = "";
        try {
            RecyclerView rv = open("/company/publish", null, PublishCompanyActivity.class).findViewById(R.id.rvPublish);
            first(rv, "安逸出行");
            assertEquals("A", Screens.text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.tvShortName));
            RecyclerView list = open("/company/pre_publish", null, PrePublishCompanyActivity.class).findViewById(R.id.rvPrePublish);
            first(list, "晨风农业");
            assertEquals("", Screens.text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tvShortName));
        } finally {
            published.enterpriseCode = codes[0];
            coming.enterpriseCode = codes[1];
        }
    }

    @Test
    public void cityPickerFollowsTheProvinceAndComesBackAfterRecreation() {
        // Three provinces cover a city list, a one-city list and a null city list.
        ArrayList<AreaBean> areas = new ArrayList<>(List.of(
            new AreaBean("浙江省", List.of(new AreaBean.City("杭州市"), new AreaBean.City("宁波市"), new AreaBean.City("温州市"))),
            new AreaBean("上海市", List.of(new AreaBean.City("黄浦区"))),
            new AreaBean("台湾省", null)));
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        List<String> picked = new ArrayList<>();
        // Each round moves the city wheel to index 2 first and then changes the province; the
        // expected results show that the city follows the new province, and that the null list
        // adds an empty city part.
        for (int province : new int[] {1, 2}) {
            PickerDialog picker = new PickerDialog(areas);
            picker.setOnSelectConfirmListener((p, c) -> picked.add(p + c));
            picker.show(host.get().getSupportFragmentManager(), "picker");
            shadowOf(Looper.getMainLooper()).idle();
            View root = picker.requireView();
            spin(root.findViewById(R.id.city_wv), 2);
            spin(root.findViewById(R.id.province_wv), province);
            root.findViewById(R.id.text_confirm).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("上海市黄浦区", "台湾省"), picked);

        new PickerDialog(areas).show(host.get().getSupportFragmentManager(), "picker");
        shadowOf(Looper.getMainLooper()).idle();
        // recreate() rebuilds the host; the dialog fragment restored under the same tag must still
        // list the provinces, starting with the first area given.
        host.recreate();
        PickerDialog again = (PickerDialog) host.get().getSupportFragmentManager().findFragmentByTag("picker");
        assertEquals("浙江省", ((NumberPicker) again.requireView().findViewById(R.id.province_wv)).getDisplayedValues()[0]);
    }

    /** Turns a wheel to an entry as a finger does. */
    private static void spin(NumberPicker wheel, int to) {
        int from = wheel.getValue();
        wheel.setValue(to);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, from, to);
    }

    @Test
    public void rewardVideoAfterConsentCreditsCouponsUntilTheDailyLimit() {
        long user = Screens.login("13900001101").id;
        Activity detail = open("/company/detail", "c4", CompanyDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        // c4 allows one video a day: the hint shows one left before the video and none after it.
        TestAppContext.waitFor("detail", () -> Screens.text(root, R.id.tvHint).equals("今日剩余1次"));
        assertEquals("北原能源", Screens.text(root, R.id.tvName));
        Screens.click(root, R.id.btnVideo);
        AlertDialog play = ShadowAlertDialog.getLatestAlertDialog();
        // Tapping the video entry before consent brings up the consent dialog; agreeing turns
        // hasAdAgreement(1) from false to true.
        play.findViewById(R.id.llVideo).performClick();
        assertFalse(DataManager.INSTANCE.hasAdAgreement(1));
        click(ShadowDialog.getLatestDialog(), "同意并观看");
        assertTrue(DataManager.INSTANCE.hasAdAgreement(1));
        // Thirty seconds of main-looper time let the reward video run out; the completion dialog
        // is a new AlertDialog, which the wait detects by identity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        TestAppContext.waitFor("complete dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != play);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        // One coupon is credited to c4, and with the daily limit reached the dialog's button is
        // disabled.
        assertEquals("1券", ((TextView) done.findViewById(R.id.tvReward)).getText().toString());
        assertEquals("明日再来", ((TextView) done.findViewById(R.id.tvVideo)).getText().toString());
        assertFalse(done.findViewById(R.id.llVideo).isEnabled());
        assertEquals(1.0, account(user).coupons.get("c4"), 0);
        TestAppContext.waitFor("reload", () -> Screens.text(root, R.id.tvHint).equals("今日剩余0次"));
        assertFalse(root.findViewById(R.id.btnVideo).isEnabled());
    }

    @Test
    public void exchangeOfAllowedAmountMovesDataToCoupons() {
        State.User me = Screens.login("13900001102");
        // A quantity of 1000 is exactly the cost of converting everything: convert-all fills in
        // 20, the button shows 1000, and quantity ends at 0.
        me.quantity = 1000;
        long user = me.id;
        // held falls back to 0 when the user has no c2 coupons yet, so the check below is always
        // held plus 20.
        double held = account(user).coupons.getOrDefault("c2", 0.0);
        Activity convert = open("/company/convert", "c2", ConvertCouponActivity.class);
        View root = convert.getWindow().getDecorView();
        TestAppContext.waitFor("config", () -> Screens.text(root, R.id.tvName).equals("绿源食品"));
        Screens.click(root, R.id.tvAllConvert);
        assertEquals("20", Screens.text(root, R.id.et));
        assertEquals("1000 兑换", Screens.text(root, R.id.btnConvert));
        Screens.click(root, R.id.llConvert);
        Activity done = next(ConvertCouponSucActivity.class);
        assertEquals("兑换成功", Screens.text(done.getWindow().getDecorView(), R.id.tvHint));
        assertEquals(0, me.quantity, 1e-9);
        assertEquals(held + 20, account(user).coupons.get("c2"), 1e-9);
        Screens.click(done.getWindow().getDecorView(), R.id.tvDetail);
        assertEquals("c2", next(CompanyDetailActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void exchangeRefusesZeroAndAmountsAboveTheLimit() {
        Screens.login("13900001103").quantity = 200;
        Activity convert = open("/company/convert", "c4", ConvertCouponActivity.class);
        View root = convert.getWindow().getDecorView();
        TestAppContext.waitFor("config", () -> Screens.text(root, R.id.tvName).equals("北原能源"));
        // Zero and the fraction 8.5 both disable the button while 8 enables it, and the hint names
        // 8 as the maximum.
        Screens.type(root, R.id.et, "0");
        assertFalse(root.findViewById(R.id.llConvert).isEnabled());
        Screens.type(root, R.id.et, "8");
        assertTrue(root.findViewById(R.id.llConvert).isEnabled());
        Screens.type(root, R.id.et, "8.5");
        assertFalse(root.findViewById(R.id.llConvert).isEnabled());
        assertEquals("最多可兑换8份分红券", Screens.text(root, R.id.tvHint3));
        // Typing 8.555 leaves the field empty, so that whole entry is rejected.
        Screens.type(root, R.id.et, "8.555");
        assertEquals("", Screens.text(root, R.id.et));
    }

    @Test
    public void myCouponsShowTotalsHintsAndPagedDetails() {
        Screens.login("13800000002");
        Activity mine = open("/company/my_bonus", null, MyBonusActivity.class);
        View root = mine.getWindow().getDecorView();
        // This user's coupons total 9, with nothing frozen.
        TestAppContext.waitFor("coupons", () -> Screens.text(root, R.id.tvMyBonus).equals("9"));
        assertEquals("0", Screens.text(root, R.id.tvFreeze));
        RecyclerView rv = mine.findViewById(R.id.rvMyBonus);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("华鑫科技", Screens.text(row, R.id.tvName));
        assertEquals("9.60", Screens.text(row, R.id.tvValue));
        // The countdown is days followed by hh:mm:ss.
        assertTrue(Screens.text(row, R.id.timer).matches("\\d+天 \\d\\d:\\d\\d:\\d\\d"));
        Screens.click(row, R.id.tvTitle);
        // The title's info dialog mentions the 80% scale, and the freeze hint opens one about
        // freezing.
        assertTrue(text(ShadowDialog.getLatestDialog()).contains("80%"));
        Screens.click(root, R.id.tvFreezeHint);
        assertTrue(text(ShadowDialog.getLatestDialog()).contains("冻结"));

        ((MyBonusActivity) mine).getAppbarBinding().tvAction.performClick();
        Activity detail = next(BonusDetailActivity.class);
        RecyclerView log = detail.findViewById(R.id.rvBonusDetail);
        // The log loads ten entries per page; scrolling to index 10 fetches the remaining two.
        TestAppContext.waitFor("log", () -> rows(log) == 10);
        log.scrollToPosition(10);
        TestAppContext.waitFor("next page", () -> rows(log) == 12);
        Screens.click(detail.getWindow().getDecorView(), R.id.tvType);
        // Item 2 of the type filter keeps the three subtractions; item 2 of the company filter
        // narrows them to a single -0.4 entry.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        TestAppContext.waitFor("subtractions", () -> rows(log) == 3);
        Screens.click(detail.getWindow().getDecorView(), R.id.tvCompany);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        TestAppContext.waitFor("one company", () -> rows(log) == 1);
        View only = log.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("绿源食品", Screens.text(only, R.id.tvName));
        assertEquals("-0.4", Screens.text(only, R.id.tvMoney));
    }

    @Test
    public void earlyCashOutPaysTheWalletAfterAStalePageReloads() {
        long user = Screens.login("13800000001").id;
        java.math.BigDecimal wallet = TestAppContext.server().wallet().balance(user);
        double held = account(user).coupons.get("c1");
        View root = preConvert().getWindow().getDecorView();
        Screens.type(root, R.id.et, "2");
        assertTrue(root.findViewById(R.id.btnConvert).isEnabled());
        // Changing the scale after the page has loaded its 80% config makes the first submit
        // stale. The server answers with a dialog, and confirming it reloads the page at 70%. The
        // value is put back to 80 in finally for the other tests.
        TestAppContext.server().company().preConvertScale = "70";
        Activity done;
        try {
            Screens.click(root, R.id.btnConvert);
            TestAppContext.waitFor("stale answer", () -> text(ShadowDialog.getLatestDialog()).contains("停留过久"));
            click(ShadowDialog.getLatestDialog(), "好的");
            TestAppContext.waitFor("reload", () -> Screens.text(root, R.id.tvHint1).contains("70%"));
            Screens.click(root, R.id.btnConvert);
            done = next(ConvertCouponSucActivity.class);
        } finally {
            TestAppContext.server().company().preConvertScale = "80";
        }
        assertEquals("兑现金额：¥2.00", Screens.text(done.getWindow().getDecorView(), R.id.tvRemain));
        // compareTo is used because BigDecimal.equals also compares scale; the wallet must rise by
        // exactly 2.
        assertEquals(wallet.add(java.math.BigDecimal.valueOf(2)).compareTo(TestAppContext.server().wallet().balance(user)), 0);
        // The coupon balance must drop by 1.428571, within 1e-6.
        assertEquals(held - 1.428571, account(user).coupons.get("c1"), 1e-6);
        // lost is taken just before the tap, so Session.went(lost) reports the route that the
        // wallet link opens.
        List<String> lost = Session.lostRoutes();
        Screens.click(done.getWindow().getDecorView(), R.id.tvWallet);
        assertEquals("/mine/wallet", Session.went(lost));
    }

    @Test
    public void earlyCashOutRefusesAmountsOutsideMinimumAndEstimate() {
        Screens.login("13800000001");
        View root = preConvert().getWindow().getDecorView();
        // 0.5 is below the 1.0 minimum, and one cent above the convert-all amount exceeds what can
        // be cashed out; each disables the button and shows its own toast.
        Screens.type(root, R.id.et, "0.5");
        assertFalse(root.findViewById(R.id.btnConvert).isEnabled());
        assertEquals("兑现金额不得小于1.0元", Screens.toast());
        Screens.click(root, R.id.tvAllConvert);
        String all = Screens.text(root, R.id.et);
        assertTrue(root.findViewById(R.id.btnConvert).isEnabled());
        // BigDecimal keeps the one-cent step exact, with no double rounding.
        Screens.type(root, R.id.et, new java.math.BigDecimal(all).add(new java.math.BigDecimal("0.01")).toPlainString());
        assertFalse(root.findViewById(R.id.btnConvert).isEnabled());
        assertEquals("兑现金额不得大于可兑现金额", Screens.toast());
    }

    @Test
    public void myCompaniesAndTheRulePage() {
        Screens.login("13800000002");
        Activity mine = open("/company/mine_company", null, MineCompanyActivity.class);
        RecyclerView rv = mine.findViewById(R.id.rvCompany);
        first(rv, "华鑫科技");
        // Two companies are listed, and row 1 opens c2.
        assertEquals(2, rows(rv));
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("c2", next(CompanyDetailActivity.class).getIntent().getStringExtra("id"));
        Activity rule = open("/company/rule", null, CompanyRuleActivity.class);
        assertEquals(5, ((RecyclerView) rule.findViewById(R.id.rvRule)).getAdapter().getItemCount());
        // text() flattens the ad frame's view tree, so the banner name only has to appear
        // somewhere inside it.
        assertTrue(text(rule.findViewById(R.id.adFrame)).contains("BANNER_RULE_COUPON"));
    }

    /** The pre-convert screen of the first coupon, opened from my coupons, with its config loaded. */
    private static Activity preConvert() {
        Activity mine = open("/company/my_bonus", null, MyBonusActivity.class);
        RecyclerView rv = mine.findViewById(R.id.rvMyBonus);
        // The wait is on laid-out children, because child 0's convert button is clicked directly.
        TestAppContext.waitFor("coupons", () -> rv.getChildCount() > 0);
        Screens.click(rv.getChildAt(0), R.id.tvConvert);
        Activity pre = next(PreConvertBonusActivity.class);
        View root = pre.getWindow().getDecorView();
        TestAppContext.waitFor("config", () -> Screens.text(root, R.id.tvMoneyHint).equals("最低须兑换1元"));
        assertEquals("华鑫科技", Screens.text(root, R.id.tvCompany));
        return pre;
    }

    private static Company.Account account(long user) {
        // Reads the server's coupon account for the user; tests read it before and after an action
        // to compare coupon counts.
        return TestAppContext.server().company().account(user);
    }

    /** Opens path (with extra "id" if given) and returns its screen, skipping the interstitial it asks for. */
    private static <T extends Activity> T open(String path, String id, Class<T> type) {
        ARouter.getInstance().build(path).withString("id", id).navigation();
        // next() drops every other queued start, such as the interstitial, and builds only the
        // wanted class.
        return next(type);
    }

    /**
     * Each poll empties the application's started-activity queue; the matching intent then seeds a
     * new activity through setup(), which runs create, start and resume.
     */
    private static <T extends Activity> T next(Class<T> type) {
        // A one-element array lets the lambda record the match, since captured locals must be
        // effectively final.
        Intent[] found = new Intent[1];
        TestAppContext.waitFor(type.getSimpleName(), () -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                // Later matches overwrite earlier ones, so when the class was started more than
                // once, the last intent is used.
                if (i.getComponent().getClassName().equals(type.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    /** Waits until the list's first row shows name. */
    private static void first(RecyclerView rv, String name) {
        // The holder is checked first because row 0 may not be bound yet.
        TestAppContext.waitFor(name, () -> rv.findViewHolderForAdapterPosition(0) != null
                && Screens.text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.tvName).equals(name));
    }

    private static int rows(RecyclerView rv) {
        // Counts the adapter's data list rather than bound holders, so rows off screen count too;
        // -1 means no adapter is set yet, which no awaited count matches.
        return rv.getAdapter() == null ? -1 : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size();
    }

    private static String text(Dialog d) {
        // A null dialog gives an empty string, so waits on its text keep polling instead of
        // throwing.
        return d == null ? "" : text(d.getWindow().getDecorView());
    }

    private static String text(View v) {
        // A TextView returns its text; a group joins each child's text depth first with '|' after
        // each child, and other views add nothing, so a phrase can be found anywhere in the tree.
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(text(((ViewGroup) v).getChildAt(i))).append('|');
        return s.toString();
    }

    private static void click(Dialog d, String label) {
        List<View> found = new java.util.ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches the label as a case-insensitive substring; found.get(0)
        // throws when nothing matches, which fails the test.
        d.getWindow().getDecorView().findViewsWithText((java.util.ArrayList<View>) found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        TestAppContext.waitFor("click", () -> true);
    }
}
