/*
 * Robolectric tests of the my-agency screen for a logged-in agent. They cover paging of
 * lower-level users, the type filter popup, appointing and resigning users from the list and from
 * a user's detail screen, QR sharing, phone calls, and rebinding a row that has no grade. pullUp
 * fakes a drag that makes the list load its next page. filter reaches the screen's private popup
 * by reflection. The results are read both from the views and from the server's State.User fields.
 */
package com.valmelor.mine.ui.agency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.valmelor.ad_base.base.Screens;
import com.valmelor.ad_base.base.TestAppContext;
import com.valmelor.mine.entity.AgencyChildInfo;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmelor.mine.ui.myagency.LowerLevelUserAdapter;
import com.valmelor.mine.ui.myagency.MyAgencyActivity;
import com.valmelor.qm_mine.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class MyAgencyTest {
    @Test
    public void myAgencyPagesFiltersAppointsAndResigns() throws Exception {
        Screens.login("13800000010");
        MyAgencyActivity screen = Screens.open("/mine/myAgencyInfo");
        View root = screen.getWindow().getDecorView();
        RecyclerView users = screen.findViewById(R.id.recycler_view_user);
        // This waits until the first page of users has arrived and been laid out.
        Rows.row(users, (AgencyChildInfo c) -> true);
        TextView hint = screen.findViewById(R.id.text_hint_info);
        assertEquals("北京市北京城区海淀区", Screens.text(root, R.id.text_acting_address));
        assertEquals("团队中还差2名乡镇代可升级为市代", hint.getText().toString());
        Spanned styled = (Spanned) hint.getText();
        // The upgrade colour sits on the hint's last character. OR-ing in 0xFF000000 forces full
        // alpha, so only the RGB is compared with the opaque value from parseColor.
        ForegroundColorSpan upgrade = styled.getSpans(styled.length() - 1, styled.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.parseColor("#005399"), upgrade.getForegroundColor() | 0xFF000000);
        // The header counts 12 users while the first page shows 10. Pulling up loads the remaining
        // 2 and brings the adapter to 12.
        assertEquals("乡镇代(12)", Screens.text(root, R.id.text_lower_count));
        assertEquals(10, users.getAdapter().getItemCount());
        pullUp(screen.findViewById(R.id.refresh_layout));
        TestAppContext.waitFor("page 2", () -> users.getAdapter().getItemCount() == 12);

        // The appointment filter narrows the list to the 10 users who can be appointed.
        filter(screen, R.id.layout_agency_appointment);
        TestAppContext.waitFor("appointable", () -> Screens.text(root, R.id.text_lower_count).equals("乡镇代(10)"));
        View row = Rows.row(users, (AgencyChildInfo c) -> c.getUserName().equals("周八"));
        assertEquals("任命代办", Screens.text(row, R.id.text_resigning_agent));
        Rows.tap(row, R.id.layout_resigning_agent);
        State.User zhou = TestAppContext.server().state().user("13800000013");
        // Appointing raises the user to grade 3 on the server and drops the appointable count by
        // one, from 10 to 9.
        TestAppContext.waitFor("appointed", () -> zhou.agentGrade == 3 && Screens.text(root, R.id.text_lower_count).equals("乡镇代(9)"));

        filter(screen, R.id.layout_resigning_agent);
        row = Rows.row(users, (AgencyChildInfo c) -> c.getUserName().equals("赵六"));
        assertEquals("辞代", Screens.text(row, R.id.text_resigning_agent));
        Rows.tap(row, R.id.layout_resigning_agent);
        State.User zhao = TestAppContext.server().state().user("13800000011");
        // Resigning sets the user back to grade 5 while keeping the agent flag.
        TestAppContext.waitFor("resigned", () -> zhao.agentGrade == 5 && zhao.agent);

        Rows.tap(Rows.row(users, (AgencyChildInfo c) -> c.getUserName().equals("周八")), R.id.layout_qr_code);
        // getNextStartedActivity removes the share intent from the queue, and its url and code
        // extras carry the same invitation code.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(share.getStringExtra("url").endsWith("code=AG13QX"));
        assertEquals("AG13QX", share.getStringExtra("code"));
    }

    @Test
    public void aUsersDetailAppointsResignsAndCalls() {
        Screens.login("13800000010");
        MyAgencyActivity screen = Screens.open("/mine/myAgencyInfo");
        Rows.tap(Rows.row(screen.findViewById(R.id.recycler_view_user), (AgencyChildInfo c) -> c.getUserName().equals("吴九")), R.id.text_detail);
        View root = Screens.next().getWindow().getDecorView();
        // The detail screen fills in after the server replies, so the nickname is awaited first.
        TestAppContext.waitFor("detail", () -> Screens.text(root, R.id.text_nickName).equals("吴九"));
        State.User wu = TestAppContext.server().state().user("13800000014");
        assertEquals("任命代办", Screens.text(root, R.id.text_appoint));
        Screens.click(root, R.id.text_appoint);
        // The same button toggles between appointing and resigning, and each tap updates the
        // server grade (3, then 5) and the button text.
        TestAppContext.waitFor("appointed", () -> wu.agentGrade == 3 && Screens.text(root, R.id.text_appoint).equals("辞代"));
        assertEquals("乡镇代-北京市北京城区海淀区", Screens.text(root, R.id.text_acting_address));
        Screens.click(root, R.id.text_appoint);
        TestAppContext.waitFor("resigned", () -> wu.agentGrade == 5 && Screens.text(root, R.id.text_appoint).equals("任命代办"));

        // The call permission is granted before the tap so the screen can start the call directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Screens.click(root, R.id.layout_phone);
        // The call intent is only started after the left button of the dialog that the phone tap
        // shows.
        Rows.left();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000014", call.getDataString());
    }

    @Test
    public void aRecycledRowWithoutAGradeShowsNoRegion() {
        Screens.login("13800000010");
        MyAgencyActivity screen = Screens.open("/mine/myAgencyInfo");
        RecyclerView users = screen.findViewById(R.id.recycler_view_user);
        View row = Rows.row(users, (AgencyChildInfo c) -> true);
        // A bound row first shows a non-empty region, so the empty text below proves the rebind
        // cleared it.
        assertTrue(Screens.text(row, R.id.text_acting_address).length() > 0);
        AgencyChildInfo plain = new AgencyChildInfo();
        plain.setAgentGrade(null);
        LowerLevelUserAdapter adapter = (LowerLevelUserAdapter) users.getAdapter();
        // The item at position 0 is swapped for one without a grade, and the same holder is
        // rebound. This copies a recycled view that still shows a graded user's region.
        adapter.getData().set(0, plain);
        adapter.onBindViewHolder((BaseViewHolder) users.getChildViewHolder(row), 0);
        assertEquals("", Screens.text(row, R.id.text_acting_address));
    }

    /** Drags the list up past its end. */
    private static void pullUp(View refresh) {
        // The gesture goes down at y=500, moves to y=100 and is released, a 400-pixel upward drag
        // over 100 ms.
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** Opens the filter and taps a row of it. */
    private static void filter(MyAgencyActivity screen, int id) throws Exception {
        Screens.click(screen.getWindow().getDecorView(), R.id.text_agency_type);
        // The popup is a private field, filled once text_agency_type is clicked. Renaming
        // typePopupWindow breaks this lookup.
        java.lang.reflect.Field f = MyAgencyActivity.class.getDeclaredField("typePopupWindow");
        f.setAccessible(true);
        ((PopupWindow) f.get(screen)).getContentView().findViewById(id).performClick();
    }
}
