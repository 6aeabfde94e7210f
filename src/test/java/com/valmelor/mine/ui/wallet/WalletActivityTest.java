/*
 * Robolectric tests cover wallet withdrawals and the funds-flow list, both reached from the mine
 * tab of the main screen. user() logs in, writes certification status, node flag and openId onto
 * the server record, and credits the wallet. fromMineTab() opens the screen and row() waits for
 * list items. pick() chooses price and type rows, and withdrawn() submits and returns the success
 * screen. Assertions compare the server balance, as BigDecimal, with the amount, fee, received sum
 * and type shown. fromMineTab, row and pullUp are public static and can be called from other
 * tests.
 */
package com.valmelor.mine.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.valmelor.ad_base.base.Screens;
import com.valmelor.ad_base.base.TestAppContext;
import com.valmelor.ad_base.utils.DataManager;
import com.valmelor.mine.Session;
import com.valmelor.mine.ui.withdraw.WithdrawSuccessActivity;
import com.valmelor.qm_mine.R;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {
    /** A new user with money in and the given state on the server, gone to a mine-tab row's screen (its ad skipped). */
    public static Activity fromMineTab(State.User user, int row) {
        Activity main = Screens.open("/app/app_main");
        Screens.click(main.getWindow().getDecorView(), R.id.tab_mine);
        // Opening the tab makes the app fetch the user; waiting until DataManager's node flag
        // matches the server record means that fetch has landed before the row is tapped.
        TestAppContext.waitFor("the user from the server", () -> DataManager.INSTANCE.isNodeUser() == user.node);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        Screens.click(main.getWindow().getDecorView(), row);
        Activity screen = Screens.next();
        // The row's screen comes first in the queue and the ad screen right after it; reading it
        // here also takes it off the queue.
        assertEquals("com.valmelor.ad_base.ui.InsertActivity", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        return screen;
    }

    /**
     * The flags are written straight onto the server record before any screen loads; each credit
     * string is one wallet credit, so "100" gives a balance of 100 and the eleven credits 1 to 11
     * add up to 66.
     */
    static State.User user(String phone, int authStatus, boolean node, String openId, String... credits) {
        State.User user = Screens.login(phone);
        user.authStatus = authStatus;
        user.node = node;
        user.openId = openId;
        for (String c : credits) TestAppContext.server().wallet().credit(user.id, c, "分红券取出");
        return user;
    }

    /** The row's view once the list has laid it out. */
    public static View row(Activity screen, int list, int position) {
        RecyclerView rv = screen.findViewById(list);
        TestAppContext.waitFor("row " + position, () -> {
            // Layout and adapter data arrive through posted messages, so each poll moves the main
            // looper on by 20 ms; without that the view holder might never appear.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return rv.findViewHolderForAdapterPosition(position) != null;
        });
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static void pick(Activity wallet, int price, int type) {
        // Price and type are adapter positions, not amounts: in these tests price 1 withdraws
        // 10.00 and price 0 withdraws 1.00.
        row(wallet, R.id.recycler_view_price, price).performClick();
        // A negative type skips the type list, which lets a test leave the withdrawal type
        // unchosen.
        if (type >= 0) row(wallet, R.id.recycler_view_type, type).performClick();
    }

    static WithdrawSuccessActivity withdrawn(Activity wallet) {
        Screens.click(wallet.getWindow().getDecorView(), R.id.bottom_menu);
        // The submit makes a server round trip first, so the wait is for any newly started
        // activity, which Screens.next() then takes.
        TestAppContext.waitFor("the withdrawal", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return Screens.next();
    }

    @Test
    public void withdrawLowersTheBalanceAndShowsAmountFeeReceivedAndType() {
        // Status 1, node true, an openId and 100 credited let the withdrawal pass every check.
        State.User user = user("13900000901", 1, true, "wx_pay", "100");
        Activity wallet = fromMineTab(user, R.id.layout_wallet);
        TestAppContext.waitFor("balance", () -> Screens.text(wallet.getWindow().getDecorView(), R.id.text_balance).equals("100.0"));
        TestAppContext.waitFor("the fee", () -> Screens.text(wallet.getWindow().getDecorView(), R.id.text_hint)
            .equals("提现说明：每笔提现收取5%手续费，审核通过后1-3个工作日到账"));
        pick(wallet, 1, 0);
        View done = withdrawn(wallet).getWindow().getDecorView();
        // Price 1 is 10.00: the balance drops from 100 to 90, the 5% fee is 0.50 and 9.50 is
        // received.
        assertEquals(new BigDecimal("90.00"), TestAppContext.server().wallet().balance(user.id));
        assertEquals("10.00", Screens.text(done, R.id.text_withdraw_price));
        assertEquals("0.50", Screens.text(done, R.id.text_handling_fee));
        assertEquals("9.50", Screens.text(done, R.id.text_amount_received));
        assertEquals("微信", Screens.text(done, R.id.text_withdraw_type));
    }

    @Test
    public void withdrawChecksPriceTypeBalanceNodeAndCertification() {
        // Status 0, node false and only 5 credited make each check fail in turn as the choices are
        // filled in.
        State.User user = user("13900000902", 0, false, "wx_pay", "5");
        Activity wallet = fromMineTab(user, R.id.layout_wallet);
        View root = wallet.getWindow().getDecorView();
        // Waiting for a type row only makes sure both lists are laid out before the first submit,
        // which then fails on the missing price.
        row(wallet, R.id.recycler_view_type, 1);
        Screens.click(root, R.id.bottom_menu);
        assertEquals("请选择提现金额", Screens.toast());
        pick(wallet, 1, -1);
        Screens.click(root, R.id.bottom_menu);
        assertEquals("请选择提现方式", Screens.toast());
        // Price 1 asks for 10.00 against a balance of 5, so the balance check fires.
        pick(wallet, 1, 0);
        Screens.click(root, R.id.bottom_menu);
        assertEquals("余额不足", Screens.toast());
        // lost is a snapshot from Session.lostRoutes(); Session.went(lost) then returns the route
        // opened after the dialog button is tapped.
        List<String> lost = Session.lostRoutes();
        // Price 0 (1.00) fits within 5, so the next submit gets past the balance check and opens
        // the node dialog.
        pick(wallet, 0, -1);
        Screens.click(root, R.id.bottom_menu);
        assertNotNull(Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "开通节点后才能提现，快去完成节点任务吧"));
        Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去完成").performClick();
        assertEquals("/home/node", Session.went(lost));
        // Setting the stored node flag directly passes the node check, so the next dialog's button
        // leads to certification while authStatus is still 0.
        DataManager.INSTANCE.putBoolean("user_is_node", true);
        Screens.click(root, R.id.bottom_menu);
        Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去完成").performClick();
        assertEquals("/auth/certification", Session.went(lost));
        // Neither attempt withdrew anything, so the balance stays at 5.00.
        assertEquals(new BigDecimal("5.00"), TestAppContext.server().wallet().balance(user.id));
    }

    @Test
    public void serverAskingForWeChatOrAlipayAuthorisationThenWithdraws() {
        // openId is null, so the server asks for authorization on each type; both withdrawals must
        // still finish and show their type.
        State.User user = user("13900000903", 1, true, null, "20");
        Activity wallet = fromMineTab(user, R.id.layout_wallet);
        pick(wallet, 1, 0);
        assertEquals("微信", Screens.text(withdrawn(wallet).getWindow().getDecorView(), R.id.text_withdraw_type));
        pick(wallet, 0, 1);
        assertEquals("支付宝", Screens.text(withdrawn(wallet).getWindow().getDecorView(), R.id.text_withdraw_type));
        // 20 minus 10.00 minus 1.00 leaves 9.00.
        assertEquals(new BigDecimal("9.00"), TestAppContext.server().wallet().balance(user.id));
    }

    @Test
    public void fundsFlowListsTheWithdrawalFirstAndLoadsMoreOnPullUp() {
        // Eleven credits plus the withdrawal make twelve entries in the funds flow: ten on the
        // first page and two on the second.
        State.User user = user("13900000904", 1, true, "wx_pay", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11");
        Activity wallet = fromMineTab(user, R.id.layout_wallet);
        pick(wallet, 1, 0);
        withdrawn(wallet);
        Screens.click(wallet.getWindow().getDecorView(), R.id.tv_action);
        Activity flow = Screens.next();
        // The newest entry, the pending withdrawal of 10.00, comes first.
        View first = row(flow, R.id.recycler_view_list, 0);
        assertEquals("提现(待审核)", Screens.text(first, R.id.text_title));
        assertEquals("-10.00", Screens.text(first, R.id.text_price));
        RecyclerView list = flow.findViewById(R.id.recycler_view_list);
        assertEquals(10, list.getAdapter().getItemCount());
        // Row 9 is scrolled into view and waited for before the pull, so the list sits at its end.
        list.scrollToPosition(9);
        row(flow, R.id.recycler_view_list, 9);
        pullUp(flow.findViewById(R.id.refresh_layout));
        TestAppContext.waitFor("page 2", () -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(11);
        // Row 11 is the oldest credit, 1.00.
        assertEquals("+1.00", Screens.text(row(flow, R.id.recycler_view_list, 11), R.id.text_price));
        pullUp(flow.findViewById(R.id.refresh_layout));
        // A third pull finds no more data: the toast shows and the count stays at 12.
        TestAppContext.waitFor("page 3", () -> "没有更多数据了".equals(Screens.toast()));
        assertEquals(12, list.getAdapter().getItemCount());
    }

    /** A finger drags the layout up by 300 pixels. */
    public static void pullUp(View layout) {
        long t = SystemClock.uptimeMillis();
        // The drag starts at mid-width, 20 px above the bottom edge; five moves of 60 px, 10 ms
        // apart, end 300 px higher, where the UP lands at 60 ms.
        float x = layout.getWidth() / 2f, y = layout.getHeight() - 20f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y - 300, 0));
    }
}
