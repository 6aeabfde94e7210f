/*
 * One Robolectric test checks the invite screen from end to end: the invitation-code label, the QR
 * image decoded with ZXing, the copy-link button and the share-to-friend dialog. The link decoded
 * from the QR bitmap is the reference value, so the clipboard and the recorded share must carry
 * that same URL, and it must end with the user's code.
 */
package com.valmelor.mine.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.mm.standin.WeChatShare;
import com.valmelor.ad_base.base.Screens;
import com.valmelor.ad_base.base.TestAppContext;
import com.valmelor.qm_mine.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    @Test
    public void inviteLinkIsShownCopiedAndSharedToAFriend() throws Exception {
        State.User user = Screens.login("13900000321");
        ShareActivity share = Screens.open("/mine/share");
        View root = share.getWindow().getDecorView();
        assertEquals("邀请码：" + user.invitationCode, Screens.text(root, R.id.tv_code));
        ImageView qr = root.findViewById(R.id.iv_qr);
        // The QR image is set asynchronously, so the wait polls until the ImageView has a
        // drawable; the cast that follows expects a BitmapDrawable.
        TestAppContext.waitFor("QR code", () -> qr.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // getPixels fills ARGB ints row by row with a stride equal to the width, the layout
        // RGBLuminanceSource expects; HybridBinarizer then builds the black-and-white matrix that
        // QRCodeReader decodes.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
            new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // The decoded link is passed as the failure message, so a mismatch prints the whole URL.
        assertTrue(link, link.endsWith("code=" + user.invitationCode));

        Screens.click(root, R.id.tv_copy_link);
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first item of the primary clip must be exactly the decoded link.
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Screens.click(root, R.id.tv_wx_share_friend);
        // The friend button opens a dialog whose link entry sends the share; the newest entry in
        // WeChatShare.sent is the one just made.
        Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_link);
        WeChatShare.Share sent = WeChatShare.sent.get(WeChatShare.sent.size() - 1);
        // The recorded share must use the SESSION scene and carry the same decoded link.
        assertEquals(WeChatShare.SESSION, sent.scene);
        assertEquals(link, sent.url);
    }
}
