/*
 * Both shares send through WeChatShare with a JPEG thumb 150 px wide and a height kept in
 * proportion: 600×400 gives 150×100, and the height is never under 1 px. A web page adds url,
 * title and description; an image adds the full picture at quality 90.
 */
package com.valmelor.ad_base.utils

import android.graphics.Bitmap
import com.blankj.utilcode.util.Utils
import com.tencent.mm.standin.WeChatShare
import java.io.ByteArrayOutputStream

/** Shares to WeChat; scene 1 is the timeline, 2 a friend chat. */
object WxShareUtil {
    fun shareWebPage(url: String?, title: String, desc: String?, thumb: Bitmap, scene: Int): Boolean =
        WeChatShare.send(Utils.getApp(), wxScene(scene), url, title, desc, thumbData(thumb), null)

    fun shareImage(bitmap: Bitmap, scene: Int): Boolean =
        WeChatShare.send(Utils.getApp(), wxScene(scene), null, null, null, thumbData(bitmap), jpeg(bitmap, 90))

    /**
     * Any scene other than 1, not only 2, goes to a chat.
     */
    private fun wxScene(scene: Int) = if (scene == 1) WeChatShare.TIMELINE else WeChatShare.SESSION

    /** WeChat takes a thumb of at most 32 KB: 150 px wide. */
    private fun thumbData(bitmap: Bitmap): ByteArray =
        jpeg(Bitmap.createScaledBitmap(bitmap, 150, maxOf(1, 150 * bitmap.height / bitmap.width), true), 80)

    private fun jpeg(bitmap: Bitmap, quality: Int): ByteArray =
        ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }.toByteArray()
}
