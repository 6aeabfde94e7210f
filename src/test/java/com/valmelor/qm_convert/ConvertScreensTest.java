/*
 * Robolectric tests that drive the data-exchange screens end to end against the test server: the
 * goods list reached from the mine tab, a goods detail with its eligibility checks, the exchange
 * confirmation and success screens, and the record list and record detail. The helpers goodsList
 * and detail reach those screens, row clicks a list row once it is bound, and dialog presses a
 * button in the newest dialog. Each step waits through TestAppContext.waitFor instead of asserting
 * at once, because the screens fill in after server replies arrive. The phone number given to
 * login selects which server-side State.User the quantity assertions read.
 */
package com.valmelor.qm_convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.valmelor.ad_base.base.Screens;
import com.valmelor.ad_base.base.TestAppContext;
import com.valmelor.ad_base.net.ApiManager;
import com.valmelor.ad_base.net.BaseResponse;
import com.valmelor.ad_base.ui.InsertActivity;
import com.valmelor.ad_base.ui.web.WebActivity;
import com.valmelor.ad_base.utils.DataManager;
import com.valmelor.api.ConvertApi;
import com.valmelor.mine.Session;
import com.valmelor.qm_convert.ui.ConvertDetailActivity;
import com.valmelor.qm_convert.ui.ConvertRecordActivity;
import com.valmelor.qm_convert.ui.ConvertSuccessActivity;
import com.valmelor.qm_convert.ui.GoodsDetailActivity;
import com.valmelor.qm_convert.ui.GoodsListActivity;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class ConvertScreensTest {
    /** Logs in, opens the mine tab (which stores the user the server has) and its data service row. */
    private static GoodsListActivity goodsList(String phone, BooleanSupplier stored) {
        // The stored supplier is polled after the mine tab opens, so later reads of DataManager
        // see the server's user; callers pass a check that fits that user, such as isNodeUser for
        // 13800000001 or a balance of 50.0 for 13800000002.
        Screens.login(phone);
        Activity main = Screens.open("/app/app_main");
        View root = main.getWindow().getDecorView();
        Screens.click(root, com.valmelor.qm_mine.R.id.tab_mine);
        TestAppContext.waitFor("the user from the server", stored);
        Screens.click(root, com.valmelor.qm_mine.R.id.layout_data_service);
        return Screens.next();
    }

    private static GoodsDetailActivity detail(long goodsId) {
        // Opens the detail by route with the goodsId extra, skipping the list; the filled name
        // field is the sign that the goods request has been answered.
        ARouter.getInstance().build("/convert/goods_detail").withLong("goodsId", goodsId).navigation();
        GoodsDetailActivity detail = Screens.next();
        TestAppContext.waitFor("the goods", () -> !Screens.text(root(detail), R.id.tv_name).isEmpty());
        return detail;
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static <T extends Activity> T nextScreen() {
        // Waits until an activity start is queued before taking it, for screens that start after a
        // request completes rather than directly on a click.
        TestAppContext.waitFor("a screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return Screens.next();
    }

    private static void row(RecyclerView list, int position) {
        // Scrolling first makes the RecyclerView bind a holder for the position;
        // findViewHolderForAdapterPosition returns null for unbound rows, so clicking without the
        // wait would throw.
        list.scrollToPosition(position);
        TestAppContext.waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Clicks the button with this text in the dialog shown last. */
    private static void dialog(String button) {
        Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
        TestAppContext.waitFor("click", () -> true);
    }

    @Test
    public void goodsListOpensTheDetailWithItsPriceLimitsAndPictures() {
        GoodsListActivity list = goodsList("13800000001", DataManager.INSTANCE::isNodeUser);
        RecyclerView goods = list.findViewById(R.id.rv_goods);
        // Three goods are expected; the first row is opened.
        TestAppContext.waitFor("the goods", () -> goods.getAdapter().getItemCount() == 3);
        row(goods, 0);
        GoodsDetailActivity detail = Screens.next();
        View root = root(detail);
        TestAppContext.waitFor("the detail", () -> Screens.text(root, R.id.tv_price).equals("60.00"));
        assertEquals("视频会员月卡", Screens.text(root, R.id.tv_name));
        assertEquals("已兑换128份", Screens.text(root, R.id.tv_sale_count));
        assertEquals("本权益仅可在视频平台使用", Screens.text(root, R.id.tv_notice));
        assertEquals("普通用户均可使用", Screens.text(root, R.id.tv_user_limit));
        assertEquals("兑换后30天内有效", Screens.text(root, R.id.tv_time_limit));
        // The indicator starts at 1/3, and moving the banner with setCurrentItem(3, true) must
        // bring it to 3/3, which the wait checks.
        assertEquals("1/3", Screens.text(root, R.id.tvIndicator));
        ((com.youth.banner.Banner<?, ?>) detail.findViewById(R.id.bannerLayout)).setCurrentItem(3, true);
        TestAppContext.waitFor("page 3", () -> Screens.text(root, R.id.tvIndicator).equals("3/3"));
        // The commit button is enabled because this node user passes the detail's checks for goods
        // 0.
        assertTrue(detail.findViewById(R.id.btn_commit).isEnabled());
    }

    @Test
    public void theButtonSaysWhichCheckFailsAndAnUncertifiedUserIsSentToCertification() {
        // User 13800000002 holds 50.0, and the three goods each end at a different check: goods 1
        // fails on data, goods 2 on identity, and goods 3 passes both.
        goodsList("13800000002", () -> DataManager.INSTANCE.getBalance().equals("50.0"));
        View poor = root(detail(1));
        assertEquals("当前数据不足", Screens.text(poor, R.id.btn_commit));
        assertFalse(poor.findViewById(R.id.btn_commit).isEnabled());
        View nodeOnly = root(detail(2));
        assertEquals("当前身份不符合兑换条件", Screens.text(nodeOnly, R.id.btn_commit));
        assertFalse(nodeOnly.findViewById(R.id.btn_commit).isEnabled());

        View open = root(detail(3));
        assertTrue(open.findViewById(R.id.btn_commit).isEnabled());
        // This snapshot is taken before the click so Session.went can be compared against the
        // routes from before it.
        List<String> lost = Session.lostRoutes();
        Screens.click(open, R.id.btn_commit);
        // Confirming the certification dialog leads to the certification route instead of an
        // exchange, so the server quantity stays at 50.0.
        dialog("立即认证");
        assertEquals("/auth/certification", Session.went(lost));
        assertEquals(50.0, TestAppContext.server().state().user("13800000002").quantity, 0);
    }

    @Test
    public void exchangeSpendsTheDataShowsTheResultAndItsRecordOnlyAsOftenAsAllowed() {
        GoodsListActivity list = goodsList("13800000001", DataManager.INSTANCE::isNodeUser);
        // The same State.User object is read again after the exchange, so changes the server makes
        // to it show up without another lookup.
        State.User user = TestAppContext.server().state().user("13800000001");
        double before = user.quantity;
        RecyclerView goods = list.findViewById(R.id.rv_goods);
        TestAppContext.waitFor("the goods", () -> goods.getAdapter().getItemCount() == 3);
        // Row 1 is the goods named in the wait below, which costs 200 and can be exchanged only
        // once.
        row(goods, 1);
        View root = root(Screens.next());
        TestAppContext.waitFor("the detail", () -> Screens.text(root, R.id.tv_name).equals("股东身份"));
        Screens.click(root, R.id.btn_commit);
        // Confirming the dialog sends the exchange; the success screen starts only after the
        // reply, hence nextScreen.
        dialog("确定");
        ConvertSuccessActivity success = nextScreen();
        TestAppContext.waitFor("the record", () -> Screens.text(root(success), R.id.tv_name).equals("股东身份"));
        // Exactly 200 is deducted; the 1e-9 tolerance covers double arithmetic.
        assertEquals(before - 200, user.quantity, 1e-9);
        assertEquals("200.00", Screens.text(root(success), R.id.tv_price));
        // An InsertActivity is also started after the success screen.
        assertEquals(InsertActivity.class, Screens.next().getClass());

        Screens.click(root(success), R.id.btn_detail);
        ConvertDetailActivity record = Screens.next();
        TestAppContext.waitFor("the code", () -> !Screens.text(root(record), R.id.tv_code).isEmpty());
        assertEquals("复制地址", Screens.text(root(record), R.id.btn_copy));
        assertEquals("过期时间：永久有效", Screens.text(root(record), R.id.tv_time));
        // Tapping the shop link and confirming shows a further dialog and starts no activity,
        // which the null next-started activity proves.
        Screens.click(root(record), R.id.tv_shop_link);
        dialog("确定");
        assertTrue(Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "10万节点开放") != null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        View again = root(detail(2));
        // Reopening goods 2 after the exchange shows the activated text and a disabled button.
        assertEquals("股东身份已激活成功", Screens.text(again, R.id.btn_commit));
        assertFalse(again.findViewById(R.id.btn_commit).isEnabled());
        // Calling exchange directly goes around the disabled button; the server refuses with its
        // limit message and the quantity stays at before - 200.
        BaseResponse<Object> refused = ApiManager.INSTANCE.create(ConvertApi.class).exchange(2L).blockingFirst();
        assertEquals("已达兑换上限", refused.getMsg());
        assertEquals(before - 200, user.quantity, 1e-9);
    }

    @Test
    public void recordsPageToTheirDetailsWhereAnUnusedCodeIsCopiedAndTheLinkOpensTheAppOrTheWeb() throws Exception {
        Screens.login("13800000001");
        ConvertApi api = ApiManager.INSTANCE.create(ConvertApi.class);
        // Eleven direct exchanges of goods 3 give more records than one page, which the wait below
        // treats as at least 10 rows.
        for (int i = 0; i < 11; i++) api.exchange(3L).blockingFirst();
        GoodsListActivity list = goodsList("13800000001", DataManager.INSTANCE::isNodeUser);
        list.getAppbarBinding().tvAction.performClick();
        ConvertRecordActivity records = Screens.next();
        RecyclerView rows = records.findViewById(R.id.rv_record);
        TestAppContext.waitFor("page 1", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 10);
        // The total comes from the record API's first page, so the test does not fix the record
        // count in advance.
        int total = api.getConvertRecords(DataManager.INSTANCE.getUserId(), 1).blockingFirst().getResultObj().getTotal();
        RecyclerView.Adapter<?> adapter = rows.getAdapter();
        // Scrolling to the last loaded row triggers loading the next page; the wait ends when the
        // adapter holds every record.
        rows.scrollToPosition(adapter.getItemCount() - 1);
        TestAppContext.waitFor("page 2", () -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) adapter).getData().size() == total);

        row(rows, 0);
        ConvertDetailActivity unused = Screens.next();
        View root = root(unused);
        TestAppContext.waitFor("the code", () -> !Screens.text(root, R.id.tv_code).isEmpty());
        String code = Screens.text(root, R.id.tv_code);
        Screens.click(root, R.id.btn_copy);
        ClipboardManager clipboard = (ClipboardManager) unused.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // After copying, confirming the dialog opens the WebActivity with the flow address as its
        // url extra.
        dialog("确定");
        WebActivity web = Screens.next();
        assertEquals("https://flow.example/", web.getIntent().getStringExtra("url"));

        // The last row holds a used code: its copy button is disabled with the expired text, and
        // the code is drawn struck through.
        row(rows, total - 1);
        View used = root(Screens.next());
        TestAppContext.waitFor("the used code", () -> Screens.text(used, R.id.tv_code).equals("VIP8-2K7Q-M4XN"));
        assertEquals("已失效", Screens.text(used, R.id.btn_copy));
        assertFalse(used.findViewById(R.id.btn_copy).isEnabled());
        assertTrue((((TextView) used.findViewById(R.id.tv_code)).getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // Registers a package with a launcher activity in the shadow package manager, so that
        // after confirming, the link starts that app's launcher component instead of the web page.
        PackageInfo app = new PackageInfo();
        app.packageName = "com.video.example";
        app.applicationInfo = new android.content.pm.ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        ComponentName launcher = new ComponentName(app.packageName, "com.video.example.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
        Screens.click(used, R.id.tv_shop_link);
        dialog("确定");
        assertEquals(launcher, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
    }
}
