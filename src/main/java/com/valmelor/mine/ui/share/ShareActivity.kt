/*
 * Shows an invite poster with a QR code for a share link and the user's invite code, plus buttons
 * to copy, save or share to WeChat. onInit injects the route extras and, if a url came with them,
 * hands it to setData; otherwise it reads the code from DataManager and asks the presenter for the
 * link. setData chooses a Glide target by header, and that target draws the QR into iv_qr. Share
 * buttons record shareType before opening the presenter's dialog, and onShare combines it with the
 * content kind chosen there.
 */
package com.valmelor.mine.ui.share

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.valmelor.ad_base.base.BaseActivity
import app.config.LayoutConfig
import app.mine.share.ShareContract
import app.mine.share.SharePresenter
import com.valmelor.ad_base.databinding.BaseLayoutTitleBinding
import com.valmelor.ad_base.utils.DataManager
import com.valmelor.ad_base.utils.DensityUtil
import com.valmelor.ad_base.utils.ImageUtil
import com.valmelor.ad_base.utils.UIHelper
import com.valmelor.ad_base.utils.WxShareUtil
import com.valmelor.qm_mine.R

@Route(path = "/mine/share")
class ShareActivity : BaseActivity(), View.OnClickListener, ShareContract.View {
    @JvmField
    @Autowired
    var url: String? = null
    /**
     * Image source for the QR. In setData, null or empty, the text "null", and any other value
     * each select a different target.
     */
    @JvmField
    @Autowired
    var header: String? = null
    /**
     * Invite code shown in tv_code and copied by tv_copy; replaced from DataManager when no url
     * was passed.
     */
    @JvmField
    @Autowired
    var code: String? = null

    /**
     * Set to 1 by the timeline button and to 2 by the friend button before the dialog opens.
     * onShare reads it and passes it as WxShareUtil's last argument.
     */
    var shareType: Int = 1
    override var presenter: ShareContract.Presenter = SharePresenter(this)

    /**
     * Draws the view's current content into a new ARGB_8888 bitmap of its laid-out size. It must
     * run after layout, since Bitmap.createBitmap rejects a zero width or height.
     */
    private fun convertViewToBitmap(view: View): Bitmap {
        val bitmap: Bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)
        val canvas: Canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    private fun setBgImgSize() {
        val bm: Bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.img_poster)
        // Height-to-width ratio of the poster drawable; for example, 600x900 gives 1.5.
        val bh: Float = 1.0f * bm.getHeight() / bm.getWidth()
        val params: RelativeLayout.LayoutParams = findViewById<ImageView?>(R.id.iv_bg)?.getLayoutParams() as RelativeLayout.LayoutParams
        params.width = UIHelper.dp2px(300)
        // Keeps that ratio at a fixed 300dp width: if dp2px(300) is 900 px, a ratio of 1.5 gives a
        // height of 1350 px.
        params.height = (params.width * bh).toInt()
        findViewById<ImageView?>(R.id.iv_bg)?.setLayoutParams(params)
        val options: RequestOptions = RequestOptions().transform(CenterCrop(), RoundedCorners(DensityUtil.dip2px(baseContext, 8f)))
        Glide.with(baseContext).load(bm).apply(options).into(findViewById<ImageView>(R.id.iv_bg))
    }

    override fun configTitleLayout(appbarBinding: BaseLayoutTitleBinding?) {
        appbarBinding?.tvTitle?.setText("邀请好友")
    }

    override fun getLayoutConfig(): LayoutConfig = LayoutConfig(R.layout.activity_share)

    /**
     * Matches the clicked view by identity against each button found by id; any other view does
     * nothing.
     */
    override fun onClick(v: View?) {
        when {
            v === findViewById<TextView?>(R.id.tv_copy) -> {
                UIHelper.copyToClipboard(mContext, code)
                showToast("邀请码复制成功！")
            }

            v === findViewById<TextView?>(R.id.tv_wx_share_friend) -> {
                shareType = 2
                presenter.showShareTypeDialog(this)
            }

            v === findViewById<TextView?>(R.id.tv_wx_share_timeline) -> {
                shareType = 1
                presenter.showShareTypeDialog(this)
            }

            v === findViewById<TextView?>(R.id.tv_copy_link) ->
                if (TextUtils.isEmpty(url)) {
                    showToast("链接地址为空！")

                } else {
                    UIHelper.copyToClipboard(mContext, url)
                    showToast("分享链接复制成功！")
                }

            v === findViewById<TextView?>(R.id.tv_load_poster) -> {
                // Saves what rl_poster shows at this moment, which includes the QR only once a
                // target has set it.
                ImageUtil.saveBitmap(convertViewToBitmap(findViewById(R.id.rl_poster)), "poster", mContext)
                showToast("保存海报成功")
            }
        }
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // Must come first so url, header and code hold the route's extras before setBgImgSize,
        // setData or the checks below read them.
        ARouter.getInstance().inject(this)
        setBgImgSize()
        // A passed url drives the QR at once; otherwise nothing calls setData from here, so the QR
        // stays unset until setData runs.
        if (!url.isNullOrEmpty()) {
            setData(url!!)

            if (code != null) {
                findViewById<TextView>(R.id.tv_code).text =
                    baseContext.resources.getString(R.string.invite_code).format(code)
            }

        } else {
            header = DataManager.getHeader()
            code = DataManager.getInviteCode()
            // With a null code, the code text is not set and no link is queried.
            code?.apply {
                findViewById<TextView>(R.id.tv_code).text =
                    baseContext.resources.getString(R.string.invite_code).format(this)
                this@ShareActivity.presenter.queryShareLink(this)
            }
        }


        findViewById<TextView>(R.id.tv_copy).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_copy_link).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_load_poster).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_wx_share_friend).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_wx_share_timeline).setOnClickListener(this)
    }

    /**
     * content 1 shares url as a web page together with the poster bitmap, and 2 shares the poster
     * bitmap alone. Any other content or shareType value does nothing.
     */
    override fun onShare(content: Int) {
        when (shareType) {
            1 -> if (content == 1) {
                WxShareUtil.shareWebPage(
                    url,
                    getString(R.string.share_link_title),
                    resources?.getString(R.string.share_link_desc),
                    convertViewToBitmap(findViewById<RelativeLayout>(R.id.rl_poster)),
                    1
                )
            } else if (content == 2) {
                WxShareUtil.shareImage(
                    convertViewToBitmap(findViewById<RelativeLayout>(R.id.rl_poster)),
                    1
                )
            }

            2 -> if (content == 1) {
                WxShareUtil.shareWebPage(
                    url,
                    getString(R.string.share_link_title),
                    resources?.getString(R.string.share_link_desc),
                    convertViewToBitmap(findViewById<RelativeLayout>(R.id.rl_poster)),
                    2
                )

            } else if (content == 2) {
                WxShareUtil.shareImage(
                    convertViewToBitmap(findViewById<RelativeLayout>(R.id.rl_poster)),
                    2
                )

            }
        }
    }

    override fun setData(data: String) {
        // Empty data leaves url and the QR as they were.
        if (data.isEmpty()) return

        url = data
        val baseRequestOptions =
            RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        // The logo is the placeholder and error image, and it is also the source whenever header
        // supplies no image.
        val resourceId = R.mipmap.logo
        val options = baseRequestOptions.error(resourceId)
            .placeholder(resourceId)

        try {
            // Trace: null or "" takes the first branch; "null" is not empty and fails the second
            // test, so it reaches else; any other text loads that header.
            when {
                header.isNullOrEmpty() -> Glide.with(baseContext).asBitmap().apply(options).load(resourceId)
                    .into(QrCodeTarget(data, this))

                header != "" && header != "null" -> Glide.with(baseContext).asBitmap().load(header)
                    .apply(options)
                    .into(ScaledQrCodeTarget(data, this))


                else -> Glide.with(baseContext).asBitmap().apply(options).load(resourceId)
                    .into(PlainQrCodeTarget(data, this))
            }
        } catch (e: Exception) {
            // Only exceptions thrown while these calls build and start the request land here; the
            // logo-based FallbackQrCodeTarget then draws the QR.
            e.printStackTrace()
            Glide.with(baseContext).asBitmap().apply(options).load(R.mipmap.logo)
                .into(FallbackQrCodeTarget(data, this))
        }
    }
}
