/*
 * Shows one conversion record, loaded by the "id" extra, and lets the user copy its code and go to
 * its platform. onInit reads the id, starts the detail request and wires three click handlers. The
 * success callback stores the bean in mBean and calls initUI to fill the views. Until then mBean
 * is null, so every handler returns without acting. Both dialogs' left button ends in toApp, which
 * opens the installed app by packageName or routes linkUrl to the web page.
 */
package com.valmelor.qm_convert.ui

import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.AppUtils
import com.bumptech.glide.Glide
import com.valmelor.ad_base.base.BaseActivity
import app.config.LayoutConfig
import com.valmelor.ad_base.net.ApiManager
import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.ad_base.net.HttpObserver
import com.valmelor.ad_base.net.RxRequest
import com.valmelor.ad_base.utils.RouteUtil
import com.valmelor.ad_base.utils.UIHelper
import com.valmelor.ad_base.widget.ADialog
import com.valmelor.api.ConvertApi
import com.valmelor.qm_convert.R
import com.valmelor.qm_convert.bean.ConvertDetailBean
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

@Route(path = "/convert/convert_detail")
class ConvertDetailActivity : BaseActivity() {
    /**
     * Null until the detail request succeeds; initUI and each click handler check it before
     * reading fields.
     */
    private var mBean: ConvertDetailBean? = null
    private var convertId: Long = 0

    override fun getLayoutConfig(): LayoutConfig {
        return LayoutConfig(R.layout.activity_convert_detail)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // A missing extra leaves the id at 0, and that 0 is still sent to getConvertDetail.
        convertId = intent.getLongExtra("id", 0)

        RxRequest.get(
            ApiManager.create(ConvertApi::class.java).getConvertDetail(convertId)
        ).subscribe(object : HttpObserver<ConvertDetailBean>() {
            override fun onSuccess(response: BaseResponse<ConvertDetailBean>?) {
                // A null response or resultObj leaves mBean null, and initUI then returns without
                // changing any view.
                mBean = response?.resultObj
                initUI()
            }

        })

        findViewById<RelativeLayout>(R.id.root_goods).setOnClickListener {
            if (mBean == null) {
                return@setOnClickListener
            }
            // productId!! throws if a loaded bean has no product id. The inherited mBundle is
            // reused for every route this screen starts.
            mBundle.putLong("goodsId", mBean?.productId!!)
            RouteUtil.route("/convert/goods_detail", mBundle)
        }


        findViewById<TextView>(R.id.tv_shop_link).setOnClickListener {
            if (mBean == null) {
                return@setOnClickListener
            }
            // The left button dismisses and continues to toApp; the right button only dismisses.
            ADialog.Builder(this)
                .setTitle("提示")
                .setMessage("是否立即跳转" + mBean?.platform)
                .setListener(object : ADialog.Builder.DialogListener {
                    override fun onLeftClick(dialog: ADialog) {
                        dialog.dismiss()
                        //跳转
                        toApp()

                    }

                    override fun onRightClick(dialog: ADialog) {
                        dialog.dismiss()
                    }
                }).show()
        }

        findViewById<AppCompatButton>(R.id.btn_copy).setOnClickListener {
            if (mBean == null) {
                return@setOnClickListener
            }
            //点击复制
            UIHelper.copyText(mContext, findViewById<TextView>(R.id.tv_code).text.toString())
            // Copies whatever tv_code shows, which initUI set from encrypt. If the user confirms,
            // toApp copies the same text again.
            ADialog.Builder(this)
                .setTitle("提示")
                .setMessage("复制成功，是否立即去使用？")
                .setListener(object : ADialog.Builder.DialogListener {
                    override fun onLeftClick(dialog: ADialog) {
                        dialog.dismiss()
                        toApp()
                    }

                    override fun onRightClick(dialog: ADialog) {
                        dialog.dismiss()
                    }
                }).show()
        }

    }

    private fun initUI() {
        if (mBean == null) {
            return
        }
        findViewById<TextView>(R.id.tv_code).text = mBean?.encrypt
        // Only status NOT_USE enables copying. Any other value, null included, disables the button
        // and strikes through the code.
        if (mBean?.status.equals("NOT_USE")) {
            //按钮可点击
            findViewById<AppCompatButton>(R.id.btn_copy).isEnabled = true
            findViewById<AppCompatButton>(R.id.btn_copy).text = "复制地址"
            findViewById<AppCompatButton>(R.id.btn_copy).setTextColor(resources.getColor(R.color.main_blue))
            // Clearing all paint flags draws the code without a strike-through.
            findViewById<TextView>(R.id.tv_code).paint.flags = 0
        } else {
            findViewById<AppCompatButton>(R.id.btn_copy).isEnabled = false
            findViewById<AppCompatButton>(R.id.btn_copy).text = "已失效"
            findViewById<AppCompatButton>(R.id.btn_copy).setTextColor(resources.getColor(R.color.main_red))
            findViewById<TextView>(R.id.tv_code).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        }

        // Transformations run in the listed order: center crop first, then a 10dp radius on the left
        // corners only.
        Glide.with(mContext)
            .load(mBean?.image)
            .transform(
                CenterCrop(),
                RoundedCornersTransformation(
                    UIHelper.dp2px(10), 0, RoundedCornersTransformation.CornerType.LEFT
                )
            )
            .into(findViewById<ImageView>(R.id.iv_goods))

        findViewById<TextView>(R.id.tv_name).text = mBean?.name
        findViewById<TextView>(R.id.tv_price).text = UIHelper.formatPrice(mBean?.quantity)
        findViewById<TextView>(R.id.tv_time).text = "过期时间：" + mBean?.expireTime
        findViewById<TextView>(R.id.tv_rule).text = mBean?.rule
        findViewById<TextView>(R.id.tv_shop_link).text = mBean?.platform
        // Lets a long rule text scroll inside its own TextView.
        findViewById<TextView>(R.id.tv_rule).movementMethod = ScrollingMovementMethod.getInstance()
    }

    /**
     * Both buttons only dismiss. isLinkEmpty uses it for its single-button notice.
     */
    class DismissDialogListener() : ADialog.Builder.DialogListener {
        override fun onLeftClick(dialog: ADialog) {
            dialog.dismiss()
        }

        override fun onRightClick(dialog: ADialog) {
            dialog.dismiss()
        }
    }

    /**
     * Returns true, after showing a notice, only when packageName and linkUrl are both null or
     * empty. One non-empty value is enough to return false.
     */
    private fun isLinkEmpty(): Boolean {
        if (TextUtils.isEmpty(mBean?.packageName)) {
            if (TextUtils.isEmpty(mBean?.linkUrl)) {
                ADialog.Builder(this).setTitle("提示").setMessage("10万节点开放").setSingleButton()
                    .setListener(DismissDialogListener()).show()
                return true
            }
        }
        return false
    }

    /**
     * The code is copied before any check, so it reaches the clipboard even when there is no
     * destination.
     */
    private fun toApp() {
        //开始跳转
        //判断有无包名
        UIHelper.copyText(mContext, findViewById<TextView>(R.id.tv_code).text.toString())
        // With neither packageName nor linkUrl there is nowhere to go: only a notice shows.
        if (isLinkEmpty()) return
        if (mBean == null) {
            return
        }
        // An installed app is launched directly. Otherwise linkUrl opens in the in-app web page.
        if (AppUtils.isAppInstalled(mBean?.packageName)) {
            // Reached only when isAppInstalled reports the package as present.
            AppUtils.launchApp(mBean?.packageName);
        } else {
            // Reached both when packageName is empty and when its app is not installed.
            // isLinkEmpty only ensured that one of packageName or linkUrl is set.
            mBundle.putString("url", mBean?.linkUrl)
            mBundle.putString("title", "商城")
            RouteUtil.route("/base/web", mBundle)
        }
    }
}
