/*
 * Robolectric tests drive the personal-info screen, reading results off the server record that
 * Screens.login returns. One test writes a generated PNG, points the image selector at it through
 * a system property, and passes the picker's result back to the info screen. It then waits until
 * the upload shows in both the server portrait and DataManager's avatar URL. The other two open
 * the nickname editor: a saved nick must show after the info screen restarts, and a nick that
 * breaks the rule keeps the editor open and leaves the server name unchanged.
 */
package com.valmelor.mine.ui.personalinfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import androidx.test.platform.app.InstrumentationRegistry;
import com.valmelor.ad_base.base.Screens;
import com.valmelor.ad_base.base.TestAppContext;
import com.valmelor.ad_base.utils.DataManager;
import com.valmelor.qm_mine.R;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {
    @Test
    public void pickedPictureBecomesTheAvatar() throws Exception {
        State.User user = Screens.login("13900000301");
        File picture = File.createTempFile("avatar", ".png");
        // A 64x64 TYPE_INT_RGB image starts all black, which is enough to give real PNG bytes to
        // compare after the round trip.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", picture);
        // The picker is built by Screens.next() while the property is still set; clearing it right
        // afterwards keeps the path from reaching later tests in the same JVM.
        System.setProperty("imageselector.paths", picture.getPath());
        PersonalInfoActivity info = Screens.open("/mine/personalInfo");
        Screens.click(info.getWindow().getDecorView(), R.id.layout_avatar);
        // The request is only peeked, so Screens.next() can still start the picker from the queue;
        // receiveResult needs this exact intent to route the picker's result back to the info
        // screen.
        Intent request = shadowOf(info).peekNextStartedActivityForResult().intent;
        Activity picker = Screens.next();
        System.clearProperty("imageselector.paths");
        shadowOf(info).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Both halves are needed because the server update and the locally stored avatar URL
        // finish asynchronously and separately.
        TestAppContext.waitFor("upload", () -> user.portrait.contains("/file/avatar/") && user.portrait.equals(DataManager.INSTANCE.getAvatarUrl()));
        assertEquals(user.portrait, DataManager.INSTANCE.getAvatarUrl());
        // Downloading the portrait URL and comparing it byte for byte with the file proves that
        // the picked picture itself was stored.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), new URL(user.portrait).openStream().readAllBytes());
    }

    @Test
    public void newNickShowsOnReturn() {
        State.User user = Screens.login("13900000302");
        PersonalInfoActivity info = Screens.open("/mine/personalInfo");
        // The label first shows the login username, so the later match on the new nick cannot come
        // from the initial value.
        assertEquals(user.username, Screens.text(info.getWindow().getDecorView(), R.id.text_nick));
        Screens.click(info.getWindow().getDecorView(), R.id.layout_nick);
        ModifyNickActivity modify = Screens.next();
        View root = modify.getWindow().getDecorView();
        Screens.type(root, R.id.edit_nick, "小明_2号");
        Screens.click(root, R.id.tv_menu);
        // Saving is asynchronous; the editor finishing is the signal that the save round trip is
        // over.
        TestAppContext.waitFor("nick saved", modify::isFinishing);
        assertEquals("小明_2号", user.username);
        // callActivityOnRestart plays the return to the info screen, and the new nick must show
        // after it without reopening the screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(info);
        assertEquals("小明_2号", Screens.text(info.getWindow().getDecorView(), R.id.text_nick));
    }

    @Test
    public void nickRuleIsCheckedBeforeSending() {
        State.User user = Screens.login("13900000303");
        PersonalInfoActivity info = Screens.open("/mine/personalInfo");
        Screens.click(info.getWindow().getDecorView(), R.id.layout_nick);
        ModifyNickActivity modify = Screens.next();
        View root = modify.getWindow().getDecorView();
        // The save action starts disabled and turns on once text is typed, so the trailing
        // underscore gets past the button and reaches the rule check on click.
        assertFalse(root.findViewById(R.id.tv_menu).isEnabled());
        Screens.type(root, R.id.edit_nick, "abc_");
        assertTrue(root.findViewById(R.id.tv_menu).isEnabled());
        Screens.click(root, R.id.tv_menu);
        // The rule is checked on the client: the toast shows, the editor stays open and the server
        // name keeps its value from login.
        assertEquals("输入字符格式不正确", Screens.toast());
        assertFalse(modify.isFinishing());
        assertEquals("用户0303", user.username);
    }
}
