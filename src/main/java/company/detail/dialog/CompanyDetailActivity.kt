/*
 * Company detail screen. onInit reads the id extra, wires the rule and video buttons to the
 * presenter, and asks for the detail with the loading hint. The presenter answers through
 * onCompanyDetail, which fills the title, logo, name, reward and remaining-count texts.
 */
package company.detail.dialog

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import app.config.LayoutConfig
import com.alibaba.android.arouter.facade.annotation.Route
import com.valmelor.ad_base.base.BaseActivity
import com.valmelor.ad_base.image.ImageLoader
import com.valmelor.ad_base.utils.UIHelper
import com.valmelor.qm_company.R
import com.valmelor.qm_company.bean.CompanyDetailBean

/** A company (extra "id"): its reward video, the coupons it earns and the videos left today, and the coupon rules. */
@Route(path = "/company/detail")
class CompanyDetailActivity : BaseActivity(), CompanyDetailContract.View {
    override var presenter: CompanyDetailContract.Presenter = CompanyDetailPresenter(this)
    private var id: String? = null
    /**
     * The last detail received; the video button does nothing until one arrives, and this detail
     * is what the play dialog gets.
     */
    private var info: CompanyDetailBean? = null

    override fun getLayoutConfig() = LayoutConfig(R.layout.activity_company_detail)

    override fun onInit(savedInstanceState: Bundle?) {
        id = intent.getStringExtra("id")
        findViewById<TextView>(R.id.tvRule).setOnClickListener { presenter.showCouponRule(this) }
        findViewById<TextView>(R.id.btnVideo).setOnClickListener { info?.let { presenter.showPlayAdDialog(this, id, it) } }
        presenter.getCompanyDetail(id, true)
    }

    override fun onCompanyDetail(bean: CompanyDetailBean?) {
        // A null detail leaves the screen and the stored info as they were.
        info = bean ?: return
        setTabLayoutTitle(bean.enterpriseName)
        ImageLoader.load(findViewById<ImageView>(R.id.ivLogo), bean.enterpriseLogo, 10)
        findViewById<TextView>(R.id.tvName).text = bean.enterpriseName
        findViewById<TextView>(R.id.tvReward).text = "看视频得${UIHelper.formatNumber(bean.videoNum)}分红券"
        findViewById<TextView>(R.id.tvHint).text = "今日剩余${bean.surplusVideoNum}次"
        // The button is disabled once no videos remain today, for example when surplusVideoNum is
        // 0.
        findViewById<TextView>(R.id.btnVideo).isEnabled = bean.surplusVideoNum > 0
    }
}
