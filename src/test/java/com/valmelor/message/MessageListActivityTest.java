/*
 * Robolectric tests of the message list screen. Messages are pushed through PushService with a
 * title, a content and an optional JSON extra. The tests check their order, what tapping a row
 * opens, separation between users and the empty state. row forces measure and layout of the
 * RecyclerView at a fixed size and polls until the expected rows are bound. Taps are checked
 * through the next started-activity intent the shadow application records, or through Screens.next
 * for the detail screen.
 */
package com.valmelor.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import cn.jpush.android.standin.PushService;
import com.valmelor.ad_base.base.Screens;
import com.valmelor.ad_base.base.TestAppContext;
import com.valmelor.ad_base.ui.web.WebActivity;
import com.valmelor.message.ui.messagedetail.MessageDetailActivity;
import com.valmelor.mine.ui.share.ShareActivity;
import com.valmelor.qm_message.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The row at position once the list shows count rows. */
    private static View row(RecyclerView list, int count, int position) {
        // Measuring and laying out inside the poll binds rows without waiting on a draw pass. The
        // 1080 by 4000 size holds every row checked here, so each wanted position has a holder. A
        // single row also counts, which covers the empty state.
        TestAppContext.waitFor(count + " rows", () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            return list.getChildCount() == count && list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void pushedMessagesAppearInTheOpenListNewestFirst() {
        Activity screen = Screens.open("/message/messageList");
        RecyclerView list = screen.findViewById(R.id.recycler_view_msg);
        PushService.push(app, "系统维护", "今晚停机一小时", null);
        PushService.push(app, "新活动", "邀请好友得奖励", "{\"kind\":1}");
        // The later push sits at position 0, so the newest message is listed first.
        View first = row(list, 2, 0);
        assertEquals("新活动", Screens.text(first, R.id.tv_msg_title));
        assertEquals("邀请好友得奖励", Screens.text(first, R.id.tv_msg_content));
        assertEquals("系统维护", Screens.text(row(list, 2, 1), R.id.tv_msg_title));
    }

    @Test
    public void tappingOpensTheWebPageTheScreenOrTheDetail() {
        // Kind 0 opens the web screen with the content as body, and kind 1 opens the url. Kind 2
        // routes to its pagePath, and kind 3 opens the detail screen even though a pagePath is
        // given. Newest comes first, so this first push sits at position 3.
        PushService.push(app, "公告", "<p>正文</p>", "{\"kind\":0,\"url\":\"https://example.org/a\"}");
        PushService.push(app, "链接", "看这里", "{\"kind\":1,\"url\":\"https://example.org/b\"}");
        PushService.push(app, "分享", "去分享", "{\"kind\":2,\"pagePath\":\"/mine/share\"}");
        PushService.push(app, "通知", "您的提现已到账", "{\"kind\":3,\"pagePath\":\"mine/share\"}");
        RecyclerView list = Screens.<Activity>open("/message/messageList").findViewById(R.id.recycler_view_msg);

        row(list, 4, 3).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("<p>正文</p>", web.getStringExtra("body"));

        row(list, 4, 2).performClick();
        assertEquals("https://example.org/b", shadowOf(app).getNextStartedActivity().getStringExtra("url"));

        row(list, 4, 1).performClick();
        assertEquals(ShareActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        row(list, 4, 0).performClick();
        MessageDetailActivity detail = Screens.next();
        assertEquals("通知", Screens.text(detail.getWindow().getDecorView(), R.id.tv_detail_title));
        assertEquals("您的提现已到账", Screens.text(detail.getWindow().getDecorView(), R.id.tv_detail_content));
    }

    @Test
    public void aMessageStoredForOneUserIsNotListedForAnother() {
        // A message pushed while one user is logged in is listed for that user. After logging in
        // as another user, the list shows only the empty-state row.
        Screens.login("13800000001");
        PushService.push(app, "提现到账", "您的提现已到账", null);
        RecyclerView mine = Screens.<Activity>open("/message/messageList").findViewById(R.id.recycler_view_msg);
        assertEquals("提现到账", Screens.text(row(mine, 1, 0), R.id.tv_msg_title));
        Screens.login("13800000002");
        RecyclerView list = Screens.<Activity>open("/message/messageList").findViewById(R.id.recycler_view_msg);
        assertEquals("暂无消息", Screens.text(row(list, 1, 0), R.id.tv_msg_empty));
    }

    @Test
    public void anEmptyListShowsTheEmptyState() {
        // With nothing pushed, the list shows one row holding the empty text.
        RecyclerView list = Screens.<Activity>open("/message/messageList").findViewById(R.id.recycler_view_msg);
        assertEquals("暂无消息", Screens.text(row(list, 1, 0), R.id.tv_msg_empty));
    }
}
