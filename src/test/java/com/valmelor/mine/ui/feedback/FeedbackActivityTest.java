/*
 * Robolectric tests of the feedback form, reached from the mine tab, and of the feedback records
 * list. pickPicture writes a real 32×32 PNG and names it in a system property before tapping add.
 * It then captures the result request and hands the picker's result back to the form. The form
 * test checks validation, the character counter, the cap on pictures and deleting a picture. It
 * then reads the submitted record back through FeedbackApi.
 */
package com.valmelor.mine.ui.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import com.valmelor.ad_base.base.Screens;
import com.valmelor.ad_base.base.TestAppContext;
import com.valmelor.ad_base.net.ApiManager;
import com.valmelor.mine.api.FeedbackApi;
import com.valmelor.mine.entity.FeedbackInfo;
import com.valmelor.mine.ui.wallet.WalletActivityTest;
import com.valmelor.qm_mine.R;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    /** The user picks a new picture through the photo picker. */
    private static void pickPicture(Activity feedback) throws Exception {
        File picture = File.createTempFile("feedback", ".png");
        ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "png", picture);
        // The property is set before the picker starts and cleared once it has started, so it only
        // affects this one pick.
        System.setProperty("imageselector.paths", picture.getPath());
        Screens.click(feedback.getWindow().getDecorView(), R.id.layout_add);
        // peek leaves the request queued so that Screens.next can still take the picker, and the
        // request can be passed to receiveResult.
        Intent request = shadowOf(feedback).peekNextStartedActivityForResult().intent;
        Activity picker = Screens.next();
        System.clearProperty("imageselector.paths");
        // Robolectric does not return an activity result by itself, so the picker's code and
        // intent are delivered to the form by hand.
        shadowOf(feedback).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void feedbackWithTypeTextAndPicturesIsSubmittedAndTheFormResets() throws Exception {
        State.User user = Screens.login("13900000911");
        Activity feedback = WalletActivityTest.fromMineTab(user, R.id.layout_feedback);
        View root = feedback.getWindow().getDecorView();
        // Fetching a type row only waits for the type list, and submit stays disabled while no
        // type is chosen.
        WalletActivityTest.row(feedback, R.id.recycler_view_type, 2);
        assertFalse(root.findViewById(R.id.text_submit).isEnabled());
        Screens.click(root, R.id.text_submit);
        assertEquals("请选择问题类型", Screens.toast());
        WalletActivityTest.row(feedback, R.id.recycler_view_type, 0).performClick();
        Screens.click(root, R.id.text_submit);
        assertEquals("请输入问题描述", Screens.toast());
        Screens.type(root, R.id.edit_content, "提现页面打不开");
        // The counter shows the seven typed characters out of the 500 allowed.
        assertEquals("7/500", Screens.text(root, R.id.text_count));
        // Each pick is awaited until its upload is in getOssFileList, so the list grows to 1, 2, 3
        // and 4 in order.
        for (int i = 1; i <= 4; i++) {
            pickPicture(feedback);
            int n = i;
            TestAppContext.waitFor("upload " + i, () -> ((FeedbackActivity) feedback).getOssFileList().size() == n);
        }
        // With four pictures the add button hides, so four is the most the form accepts.
        assertEquals(View.GONE, root.findViewById(R.id.layout_add).getVisibility());
        // The upload list is copied before deleting, because the form's own list changes.
        List<String> uploaded = List.copyOf(((FeedbackActivity) feedback).getOssFileList());
        WalletActivityTest.row(feedback, R.id.recycler_view_img, 0).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // Deleting the picture at index 1 brings back the add button and leaves uploads 0, 2 and
        // 3, which are sent joined with commas.
        WalletActivityTest.row(feedback, R.id.recycler_view_img, 1).findViewById(R.id.img_del).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_add).getVisibility());
        Screens.click(root, R.id.text_submit);
        TestAppContext.waitFor("success page", () -> shadowOf(feedback).peekNextStartedActivity() != null);
        assertEquals(FeedBackSuccessActivity.class.getName(), shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());
        // After a successful submit the form clears its text and its uploaded pictures.
        assertEquals("", Screens.text(root, R.id.edit_content));
        assertTrue(((FeedbackActivity) feedback).getOssFileList().isEmpty());
        // The record just sent is read back as the first entry of queryRecords.
        FeedbackInfo.DataBean sent = ApiManager.INSTANCE.create(FeedbackApi.class).queryRecords().blockingFirst().getResultObj().getData().get(0);
        assertEquals("功能异常", sent.getProblemName());
        assertEquals("提现页面打不开", sent.getProblemContent());
        assertEquals(String.join(",", uploaded.get(0), uploaded.get(2), uploaded.get(3)), sent.getProblemImages());
    }

    @Test
    public void recordsOpenTheDetailWithTheServersReply() {
        State.User user = Screens.login("13800000001");
        Activity feedback = WalletActivityTest.fromMineTab(user, R.id.layout_feedback);
        Screens.click(feedback.getWindow().getDecorView(), R.id.tv_action);
        Activity records = Screens.next();
        View row = WalletActivityTest.row(records, R.id.recycler_view_list, 0);
        assertEquals("产品建议", Screens.text(row, R.id.text_title));
        assertEquals("已处理", Screens.text(row, R.id.text_state));
        row.performClick();
        Activity detail = Screens.next();
        // The reply text is loaded after the detail screen opens, so it is awaited before the
        // reply date is checked.
        TestAppContext.waitFor("the reply", () -> Screens.text(detail.getWindow().getDecorView(), R.id.text_content_reply).equals("感谢建议，我们会在后续版本中增加。"));
        assertEquals("处理时间：2024-03-04 14:00:00", Screens.text(detail.getWindow().getDecorView(), R.id.text_reply_date));
    }
}
