/*
 * Shows one goods item's details, loaded by the id passed in the intent, and lets the user
 * exchange it or jump to the platform where it is used. onInit sets the back handler, requests the
 * detail, and then sets the commit and platform click handlers. The request's success callback
 * stores the bean in mGoodsBean and calls initUI, which fills the texts, builds the image banner
 * and may disable the commit button. Both click handlers return early while mGoodsBean is null, so
 * they do nothing until the detail has arrived. The commit path checks authentication and asks for
 * confirmation before sending the exchange request, whose result ConvertObserver handles through
 * this activity's mBundle.
 */
package com.valmelor.qm_convert.ui

import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.valmelor.ad_base.base.BaseActivity
import app.config.LayoutConfig
import com.valmelor.ad_base.net.ApiManager
import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.ad_base.net.HttpObserver
import com.valmelor.ad_base.net.RxRequest
import com.valmelor.ad_base.utils.DataManager
import com.valmelor.ad_base.utils.RouteUtil
import com.valmelor.ad_base.utils.UIHelper
import com.valmelor.ad_base.widget.ADialog
import com.valmelor.api.ConvertApi
import com.valmelor.qm_convert.R
import com.valmelor.qm_convert.bean.GoodsDetailBean
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.listener.OnPageChangeListener

@Route(path = "/convert/goods_detail")
class GoodsDetailActivity : BaseActivity() {
    /**
     * Id read from the intent in onInit and used for both the detail request and the exchange
     * request.
     */
    private var goodsId: Long = 0;
    /**
     * Detail returned by the server; stays null until the detail request succeeds, and the click
     * handlers and initUI check it first.
     */
    private var mGoodsBean: GoodsDetailBean? = null
    override fun getLayoutConfig(): LayoutConfig = LayoutConfig(R.layout.activity_goods_detail, false)

    override fun onInit(bundle: Bundle?) {
        // Falls back to 0 when the launching intent carries no "goodsId" extra.
        goodsId = intent.getLongExtra("goodsId", 0)
        val activity = this
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            activity.finish()
        }

        // The !! throws if RxRequest.get returns null; on success the bean is stored and the UI is
        // built from it.
        RxRequest.get(ApiManager.create(ConvertApi::class.java).getGoodsDetail(goodsId))!!
            .subscribe(object : HttpObserver<GoodsDetailBean>() {
                override fun onSuccess(response: BaseResponse<GoodsDetailBean>?) {
                    activity.mGoodsBean = response?.resultObj
                    initUI()
                }
            })

        findViewById<AppCompatButton>(R.id.btn_commit).setOnClickListener {
            if (mGoodsBean == null) {
                return@setOnClickListener
            }
            // Any authStatus other than 1 leads to the authentication prompt, whose confirm button
            // routes to the certification page, and no exchange is sent.
            if (DataManager.authStatus != 1) {
                ADialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage("兑换该权益需要实名认证，是否立即进行实名认证？")
                    .setPositiveText("立即认证")
                    .setCallback(object : ADialog.Builder.Callback {
                        override fun onConfirm(dialog: ADialog?) {
                            dialog?.dismiss()
                            ARouter.getInstance().build("/auth/certification").navigation()
                        }

                        override fun onCancel(dialog: ADialog?) {
                            dialog?.dismiss()
                        }

                    })
                    .show()
                return@setOnClickListener
            }

            // Authenticated users still confirm once more; only onConfirm sends the exchange for
            // goodsId, and ConvertObserver then routes to the success page.
            ADialog.Builder(activity)
                .setTitle("提示")
                .setMessage("是否确认兑换？")
                .setCallback(object : ADialog.Builder.Callback {
                    override fun onConfirm(dialog: ADialog?) {
                        dialog?.dismiss()
                        RxRequest.get(ApiManager.create(ConvertApi::class.java).exchange(goodsId))!!
                            .subscribe(ConvertObserver(activity))
                    }

                    override fun onCancel(dialog: ADialog?) {
                        dialog?.dismiss()
                    }

                })
                .show()
        }

        findViewById<TextView>(R.id.tv_platform).setOnClickListener {
            val bean = mGoodsBean ?: return@setOnClickListener
            // With neither a package name nor a link there is nowhere to go, so only a
            // single-button notice is shown.
            if (TextUtils.isEmpty(bean.packageName)
                && TextUtils.isEmpty(bean.linkUrl)
            ) {
                ADialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage("10万节点开放")
                    .setSingleButton()
                    .setCallback(object : ADialog.Builder.Callback {
                        override fun onConfirm(dialog: ADialog?) {
                            dialog?.dismiss()
                        }

                        override fun onCancel(dialog: ADialog?) {
                            dialog?.dismiss()
                        }

                    })
                    .show()
                return@setOnClickListener
            }
            ADialog.Builder(activity)
                .setTitle("提示")
                .setMessage(String.format("是否立即跳转%s？", bean.platform))
                .setCallback(object : ADialog.Builder.Callback {
                    override fun onConfirm(dialog: ADialog?) {
                        dialog?.dismiss()
                        // Reads mGoodsBean again at confirm time; the app is launched if its
                        // package is installed, otherwise the link opens in the in-app web page.
                        val current = mGoodsBean
                        if (AppUtils.isAppInstalled(current?.packageName)) {
                            AppUtils.launchApp(current?.packageName)
                        } else {
                            // Writes into the same mBundle that ConvertObserver fills before
                            // routing, so keys set here may travel along with later routes.
                            mBundle.putString("url", current?.linkUrl)
                            mBundle.putString("title", "商城")
                            RouteUtil.navigate("/base/web", mBundle)
                        }
                    }

                    override fun onCancel(dialog: ADialog?) {
                        dialog?.dismiss()
                    }

                })
                .show()
        }

    }

    private fun initUI() {
        // Guards the direct call from the detail callback, which passes resultObj through even
        // when it is null.
        if (mGoodsBean == null) return
        initBanner()

        findViewById<TextView>(R.id.tv_price).text = UIHelper.formatAmount(mGoodsBean?.quantity)
        findViewById<TextView>(R.id.tv_sale_count).text = "已兑换" + mGoodsBean?.num + "份"
        findViewById<TextView>(R.id.tv_name).text = mGoodsBean?.name
        findViewById<TextView>(R.id.tv_notice).text =
            String.format("本权益仅可在%s使用", mGoodsBean?.platform)
        findViewById<TextView>(R.id.tv_platform).text = mGoodsBean?.platform
        findViewById<TextView>(R.id.tv_user_limit).text =
            (if (mGoodsBean!!.identify == 0) "节点用户" else "普通用户") + "均可使用"
        findViewById<TextView>(R.id.tv_time_limit).text =
            if (mGoodsBean?.expire == 0L) "不限时间" else String.format("兑换后%d天内有效", mGoodsBean?.expire)
        // When the item has a nonzero purchase limit and the user has reached it, e.g. times 1 and
        // userNum 1, the button is disabled.
        if (mGoodsBean?.times != 0 && mGoodsBean!!.userNum!! >= mGoodsBean!!.times!!) {
            findViewById<AppCompatButton>(R.id.btn_commit).text = "股东身份已激活成功"
            findViewById<AppCompatButton>(R.id.btn_commit).isEnabled = false
        }
        // Disables the button when the balance is below the price, e.g. a balance of 5 against a
        // quantity of 10.
        if (DataManager.balance.toDouble() < mGoodsBean!!.quantity!!) {
            findViewById<AppCompatButton>(R.id.btn_commit).text = "当前数据不足"
            findViewById<AppCompatButton>(R.id.btn_commit).isEnabled = false
        }
        // These checks run in order and each overwrites the button text, so when several apply,
        // the last matching message is the one shown.
        if (mGoodsBean!!.identify == 0 && !DataManager.isNodeUser()) {
            findViewById<AppCompatButton>(R.id.btn_commit).text = "当前身份不符合兑换条件"
            findViewById<AppCompatButton>(R.id.btn_commit).isEnabled = false
        }
        findViewById<TextView>(R.id.tv_rule).text = mGoodsBean?.rule
    }

    private fun initBanner() {
        // Starts the counter at the first page; onPageSelected below updates it from the
        // zero-based position.
        findViewById<TextView>(R.id.tvIndicator).text = "1/" + mGoodsBean?.images?.size

        val banner = findViewById<Banner<String, BannerImageAdapter<String>>>(R.id.bannerLayout)
        // The adapter gets a mutable copy of the image list; the !! requires images to be
        // non-null.
        banner.setAdapter(object : BannerImageAdapter<String>(mGoodsBean!!.images!!.toMutableList()) {
            override fun onBindView(holder: BannerImageHolder?, data: String?, position: Int, size: Int) {
                // Center-crops each image so it fills the banner cell regardless of its aspect
                // ratio.
                holder?.imageView?.scaleType = ImageView.ScaleType.CENTER_CROP
                Glide.with(mContext)
                    .asBitmap()
                    .load(data)
                    .into(holder?.imageView!!)
            }
        });

        banner.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Adds 1 to the zero-based position, so the third page shows "3/N".
                findViewById<TextView>(R.id.tvIndicator).text = "${position + 1}/${mGoodsBean?.images?.size}"
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })

        banner.setIndicatorGravity(IndicatorConfig.Direction.RIGHT)
        banner.setIndicator(RectangleIndicator(mContext))
        // The indicator is sized in dp converted to pixels: 10dp wide in both states and 2dp high,
        // so only the selected color tells the current page apart.
        banner.indicatorConfig.selectedColor = resources?.getColor(R.color.main_blue)!!
        banner.indicatorConfig.normalWidth = ConvertUtils.dp2px(10f)
        banner.indicatorConfig.selectedWidth = ConvertUtils.dp2px(10f)
        banner.indicatorConfig.height = ConvertUtils.dp2px(2f)
        // Starts the banner only after the adapter, listener and indicator are set.
        banner.start()

    }

}
