/*
 * Robolectric tests of binding an inviter by invitation code. A known code finishes the screen,
 * shows a success toast and sets the user's inviterId on the server. Each refusal keeps the screen
 * open and shows the server's message as a toast.
 */
package com.valmelor.mine.ui.bindinviter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import com.valmelor.ad_base.base.Screens;
import com.valmelor.ad_base.base.TestAppContext;
import com.valmelor.qm_mine.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class BindInviterActivityTest {
    @Test
    public void knownCodeBindsTheInviter() {
        State.User user = Screens.login("13900000311");
        BindInviterActivity screen = Screens.open("/mine/bindInviter");
        View root = screen.getWindow().getDecorView();
        assertEquals("立即绑定", Screens.text(root, R.id.bottom_menu));
        Screens.type(root, R.id.edit_inviter, "K7M2QX");
        Screens.click(root, R.id.bottom_menu);
        TestAppContext.waitFor("bound", screen::isFinishing);
        assertEquals("绑定成功", Screens.toast());
        // The code belongs to the server user with id 1.
        assertEquals(Long.valueOf(1), user.inviterId);
    }

    @Test
    public void refusalsShowTheServersMessage() {
        State.User user = Screens.login("13900000312");
        BindInviterActivity screen = Screens.open("/mine/bindInviter");
        View root = screen.getWindow().getDecorView();
        refused(root, "", "请输入邀请人的邀请码");
        refused(root, "ZZZZZZ", "邀请码不存在");
        // The user's own invitation code is refused.
        refused(root, user.invitationCode, "不能绑定自己的邀请码");
        // Setting inviterId straight in the server state makes the next valid code fail as already
        // bound, and the value stays 2.
        user.inviterId = 2L;
        refused(root, "K7M2QX", "已绑定邀请人");
        assertFalse(screen.isFinishing());
        assertEquals(Long.valueOf(2), user.inviterId);
    }

    /**
     * Types the code, taps bind and waits until the latest toast equals the expected message.
     */
    private static void refused(View root, String code, String message) {
        Screens.type(root, R.id.edit_inviter, code);
        Screens.click(root, R.id.bottom_menu);
        TestAppContext.waitFor(message, () -> message.equals(Screens.toast()));
    }
}
