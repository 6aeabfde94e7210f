/*
 * Shows one completed conversion record. On start it reads an "id" from the intent and fetches
 * that record through ConvertApi, then fills the image, name, price and time views only when the
 * request succeeds. The detail button passes the same id on to the detail route, and showAd adds a
 * banner and an insert ad.
 */
package com.valmelor.qm_convert.ui

import android.os.Bundle
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.valmelor.ad_base.base.BaseActivity
import app.config.LayoutConfig
import com.valmelor.ad_base.net.ApiManager
import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.ad_base.net.HttpObserver
import com.valmelor.ad_base.net.RxRequest
import com.valmelor.ad_base.utils.AdUtils
import com.valmelor.ad_base.utils.RouteUtil
import com.valmelor.ad_base.utils.UIHelper
import com.valmelor.qm_convert.R
import com.valmelor.qm_convert.bean.ConvertDetailBean
import com.valmelor.api.ConvertApi
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

@Route(path = "/convert/convert_success")
class ConvertSuccessActivity: BaseActivity() {
    /**
     * Defaults to 0 when the intent has no "id" extra; the same value goes to the API call and to
     * the detail screen.
     */
    var id:Long = 0
    var mBean:ConvertDetailBean ?= null

    override fun getLayoutConfig(): LayoutConfig {
        return LayoutConfig(R.layout.activity_convert_success)
    }

    fun initUI() {
        // Returns early when the response carried no result object, so the views keep their layout
        // defaults.
        if (mBean == null) {
            return
        }
        Glide.with(mContext)
            .load(mBean?.image)
            .transforms(
                CenterCrop(),
                RoundedCornersTransformation(UIHelper.dp(8), 0, RoundedCornersTransformation.CornerType.LEFT)
            )
            .into(findViewById<ImageView>(R.id.iv_goods))
        findViewById<TextView>(R.id.tv_name).text = mBean?.name
        findViewById<TextView>(R.id.tv_price).text = UIHelper.formatPrice(mBean?.quantity)
        findViewById<TextView>(R.id.tv_time).text = "${mBean?.createTime} 兑换"
    }

    override fun onInit(savedInstanceState: Bundle?) {
        id = getIntent().getLongExtra("id", 0)
        // The `!!` throws if RxRequest.get returns null.
        RxRequest.get(ApiManager.create(ConvertApi::class.java).getDetail(id))!!
            .subscribe(object : HttpObserver<ConvertDetailBean>(){
                override fun onSuccess(response: BaseResponse<ConvertDetailBean>?) {
                    mBean = response?.resultObj
                    initUI()
                }
            })

        // The listener is set without waiting for the request, so a tap still forwards the id
        // before details load.
        findViewById<Button>(R.id.btn_detail).setOnClickListener {
            mBundle.putLong("id", id)
            RouteUtil.navigate("/convert/convert_detail", mBundle)
        }
    }

    override fun showAd() {
        AdUtils.showBanner(this, findViewById<FrameLayout>(R.id.adFrame), "BANNER_COUPON_CONVERT")
        RouteUtil.insertAd("/base/insert", "INSERT_COUPON_CONVERT")
    }
}
