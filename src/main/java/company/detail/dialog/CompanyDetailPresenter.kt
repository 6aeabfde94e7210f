/*
 * Backs the company detail screen: it loads the company detail over the network and hands it to
 * the view, and it builds three centred 300dp dialogs for coupon rules, the ad prompt and the
 * reward result. The reward flow runs from the ad prompt through an ad-consent check to the
 * "REWARD_COUPON" reward video. On reward it sends a videoComplete request, then opens the
 * completion dialog, refreshes the detail quietly and closes the prompt. The completion dialog can
 * start the same cycle again and open a new copy of itself each time. Ad consent is shared state,
 * kept in DataManager under "IS_AD_AGREEMENT" as an app version code.
 */
package company.detail.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ConvertUtils
import com.valmelor.ad_base.net.ApiManager
import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.ad_base.net.HttpObserver
import com.valmelor.ad_base.net.RxRequest
import com.valmelor.ad_base.utils.AdUtils
import com.valmelor.ad_base.utils.DataManager
import com.valmelor.ad_base.utils.UIHelper
import com.valmelor.ad_base.widget.ADialog
import com.valmelor.qm_company.R
import com.valmelor.qm_company.bean.CompanyDetailBean
import com.valmelor.qm_company.bean.VideoCompleteBean

import com.valmelor.ad_base.callback.AdPlatformCallback

import com.valmelor.ad_base.image.ImageLoader
import com.valmelor.qm_company.CompanyApiService

class CompanyDetailPresenter(val view: CompanyDetailContract.View) : CompanyDetailContract.Presenter {

    /**
     * 公司详情信息
     */
    override fun getCompanyDetail(id: String?, isDialog: Boolean) {
        // Only onSuccess is overridden, and resultObj may be null, so the view must accept a null
        // detail. The !! turns a null from RxRequest.get into an exception before subscribing.
        RxRequest.get(ApiManager.create(CompanyApiService::class.java).getCompanyDetail(id))!!
                .subscribe(object : HttpObserver<CompanyDetailBean>(isDialog) {
                    override fun onSuccess(resp: BaseResponse<CompanyDetailBean>?) {
                        view.onCompanyDetail(resp?.resultObj)
                    }
                })
    }

    /**
     * The layout's text is pre-filled, and setSpan only restyles the leading characters of two of
     * its lines.
     */
    override fun showCouponRule(context: Context) {
        val dialog = AlertDialog.Builder(context).create()
        val content = LayoutInflater.from(context).inflate(R.layout.layout_bonus_rule_dialog, null)
        dialog.setView(content)
        content.findViewById<ImageView>(R.id.ivX).setOnClickListener { v -> dialog.dismiss() }

        // The first 6 characters of tv1 and the first 5 of tv2 are emphasised, so each text must
        // be at least that long or setSpan throws IndexOutOfBoundsException.
        setSpan(content.findViewById(R.id.tv1), 6)
        setSpan(content.findViewById(R.id.tv2), 5)

        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        // The gravity, background and size changes are made on the window after show(), and the
        // same sequence appears in every dialog here.
        dialog.window?.setGravity(Gravity.CENTER)
        // An empty BitmapDrawable replaces the default window background, so only the inflated
        // layout's own background is drawn.
        dialog.window?.setBackgroundDrawable(BitmapDrawable())
        val lp = dialog.window?.attributes
        lp?.width = ConvertUtils.dp2px(300f)
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.window?.attributes = lp
    }

    /**
     * Makes characters 0 to lastIndex-1 bold at 16sp and leaves the rest unchanged; for "ABCDEFGH"
     * with lastIndex 6, "ABCDEF" is styled and "GH" is not. EXCLUSIVE_EXCLUSIVE keeps the spans
     * from growing over text inserted at their edges.
     */
    fun setSpan(textView: TextView, lastIndex: Int) {
        val text = textView.text.toString()
        val spannableString = SpannableString(text)
        spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(AbsoluteSizeSpan(UIHelper.sp2px(16)), 0, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.setText(spannableString)
    }


    /**
     * Shows the company logo, name, reward per video and remaining plays, and plays a reward video
     * when llVideo is tapped.
     */
    override fun showPlayAdDialog(activity: Activity, id: String?, info: CompanyDetailBean) {
        val dialog = AlertDialog.Builder(activity).create()
        val content = LayoutInflater.from(dialog.context).inflate(R.layout.layout_dialog_detail_play_ad, null)
        dialog.setView(content)
        content.findViewById<ImageView>(R.id.ivX).setOnClickListener { v -> dialog.dismiss() }
        content.findViewById<LinearLayout>(R.id.llVideo).setOnClickListener { v ->
            if (DataManager.hasAdAgreement(AppUtils.getAppVersionCode())) {
                AdUtils.showRewardVideo(activity, "REWARD_COUPON", object : AdPlatformCallback() {
                    override fun onReward(pos: String?) {
                        // The reward is only reported when AdUtils' current position is still
                        // "REWARD_COUPON", so a reward raised for another placement does nothing
                        // here.
                        if (AdUtils.getCurrentPos() == "REWARD_COUPON") {
                            RxRequest.get(ApiManager.create(CompanyApiService::class.java).videoComplete(info.couponId))!!
                                    .subscribe(object : HttpObserver<VideoCompleteBean>(false) {
                                        override fun onSuccess(resp: BaseResponse<VideoCompleteBean>?) {
                                            // The amount just earned is info.videoNum and the next
                                            // amount comes from lastVideoCouponNum; lastVideoNum
                                            // == 0 marks the day's plays as used up, for example 0
                                            // left disables the button. The completion dialog
                                            // opens before this prompt is dismissed.
                                            showCompleteDialog(dialog.context, info, info.videoNum, resp?.resultObj?.lastVideoCouponNum!!, resp?.resultObj?.lastVideoNum == 0)
                                            getCompanyDetail(info.couponId, false)
                                            dialog.dismiss()
                                        }
                                    })
                        }
                    }
                })
            } else {
                // Left button only closes the consent dialog and records nothing, so the next tap
                // on llVideo asks again.
                ADialog.Builder(activity).setTitle("温馨提示").setMessage("观看激励视频广告必须达到30s以上才可以获得奖励，广告中的内容与产品由第三方提供，相关服务和责任将由该第三方承担，如有问题请咨询该公司客服。")
                        .setLeftText("我拒绝").setRightText("同意并观看").setOnButtonClickListener(object : ADialog.Builder.OnButtonClickListener {
                            override fun onRightClick(adDialog: ADialog?) {
                                // Consent is saved before the video plays, so later taps take the
                                // direct branch above, if hasAdAgreement matches on this version
                                // code.
                                DataManager.putInt("IS_AD_AGREEMENT", AppUtils.getAppVersionCode())
                                adDialog?.dismiss()
                                AdUtils.showRewardVideo(activity, "REWARD_COUPON", object : AdPlatformCallback() {
                                    override fun onReward(pos: String?) {
                                        if (AdUtils.getCurrentPos() == "REWARD_COUPON") {
                                            RxRequest.get(ApiManager.create(CompanyApiService::class.java).videoComplete(info.couponId))!!
                                                    .subscribe(object : HttpObserver<VideoCompleteBean>(false) {
                                                        override fun onSuccess(resp: BaseResponse<VideoCompleteBean>?) {
                                                            // Same steps as the direct branch: completion
                                                            // dialog, quiet detail refresh, then dismiss the
                                                            // prompt.
                                                            showCompleteDialog(dialog.context, info, info.videoNum, resp?.resultObj?.lastVideoCouponNum!!,
                                                                    resp?.resultObj?.lastVideoNum == 0)
                                                            getCompanyDetail(info.couponId, false)
                                                            dialog.dismiss()
                                                        }
                                                    })
                                        }
                                    }
                                })
                            }

                            override fun onLeftClick(adDialog: ADialog?) {
                                adDialog?.dismiss()
                            }
                        }).show()
            }
        }
        // The logo, name and per-video reward come from the detail fetched earlier and are fixed
        // when the dialog opens.
        ImageLoader.load(content.findViewById(R.id.ivLogo), info.enterpriseLogo, 10)
        content.findViewById<TextView>(R.id.tvName).text = info.enterpriseName
        content.findViewById<TextView>(R.id.tvReward).text = "${UIHelper.formatNumber(info.videoNum)}券"
        // Html.fromHtml colours only the remaining-count number red inside the hint sentence.
        content.findViewById<TextView>(R.id.tvHint).text = Html.fromHtml("每日凌晨重置广告次数（剩余<font color=\"#FD4753\">${info.surplusVideoNum}</font>次）")

        // The window is set up after show(), as in showCouponRule.
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        dialog.window?.setGravity(Gravity.CENTER)
        dialog.window?.setBackgroundDrawable(BitmapDrawable())
        val lp = dialog.window?.attributes
        lp?.width = ConvertUtils.dp2px(300f)
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.window?.attributes = lp
    }

    /**
     * 领取红券弹窗（激励视频播放完弹窗）
     * @param isComplete true布置按钮不可点击
     */
    fun showCompleteDialog(context: Context, info: CompanyDetailBean, curAmount: Double, nextAmount: Double, isComplete: Boolean) {
        // Each reward opens a new completion dialog and dismisses this one, so only the newest
        // stays open.
        val dialog = AlertDialog.Builder(context).create()
        val content = LayoutInflater.from(context).inflate(R.layout.layout_dialog_compelte_ad, null)
        dialog.setView(content)
        content.findViewById<ImageView>(R.id.ivX).setOnClickListener { v -> dialog.dismiss() }
        // A disabled LinearLayout does not fire its click listener, so when isComplete is true the
        // listener set below never runs.
        content.findViewById<LinearLayout>(R.id.llVideo).setEnabled(isComplete.not())
        content.findViewById<TextView>(R.id.tvVideo).text = if (isComplete) "明日再来" else "继续观看"
        content.findViewById<LinearLayout>(R.id.llVideo).setOnClickListener { v ->
            AdUtils.showRewardVideo(view as CompanyDetailActivity, "REWARD_COUPON", object : AdPlatformCallback() {
                override fun onReward(pos: String?) {
                    RxRequest.get(ApiManager.create(CompanyApiService::class.java).videoComplete(info.couponId))!!
                            .subscribe(object : HttpObserver<VideoCompleteBean>(false) {
                                override fun onSuccess(resp: BaseResponse<VideoCompleteBean>?) {
                                    // The next dialog shows this dialog's nextAmount as its earned
                                    // amount and takes a new next amount from the server; with
                                    // curAmount 2 and nextAmount 3, the next dialog shows 3. No
                                    // current-position check is made here before reporting.
                                    showCompleteDialog(context, info, nextAmount, resp?.resultObj?.lastVideoCouponNum!!,
                                            resp?.resultObj?.lastVideoNum == 0)
                                    getCompanyDetail(info.couponId, false)
                                    dialog.dismiss()
                                }
                            })
                }
            })
        }
        ImageLoader.load(content.findViewById(R.id.ivLogo), info.enterpriseLogo, 10)
        content.findViewById<TextView>(R.id.tvName).text = info.enterpriseName
        // The reward text shows curAmount, the amount just earned, not info.videoNum.
        content.findViewById<TextView>(R.id.tvReward).text = "${UIHelper.formatNumber(curAmount)}券"
        val hint = content.findViewById<TextView>(R.id.tvHint)
        // When the plays are used up there is no next amount to show, so the hint is hidden rather
        // than left blank.
        if (isComplete) {
            hint?.setVisibility(View.GONE)
        } else {
            hint?.setVisibility(View.VISIBLE)
            hint?.setText(Html.fromHtml("下一次可获得<font color=\"#FD4753\">${UIHelper.formatNumber(nextAmount)}</font>分红券"))
        }
        // Same window setup after show() as the other dialogs.
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        dialog.window?.setGravity(Gravity.CENTER)
        dialog.window?.setBackgroundDrawable(BitmapDrawable())
        val lp = dialog.window?.attributes
        lp?.width = ConvertUtils.dp2px(300f)
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.window?.attributes = lp
    }
}
