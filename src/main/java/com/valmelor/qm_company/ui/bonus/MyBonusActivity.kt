/*
 * Shows the user's bonus totals and a list of per-enterprise holdings, each with a countdown to
 * its dividend time. onInit wires pull-to-refresh and the freeze hint to the presenter, then
 * requests the first load. onMyBonus receives the loaded data, fills the three totals and rebuilds
 * the list. Row and title taps route to other screens, and showAd places a banner plus an insert
 * ad.
 */
package com.valmelor.qm_company.ui.bonus

import android.os.Bundle
import android.text.Html
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.iwgang.countdownview.CountdownView

import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmelor.ad_base.base.BaseActivity
import app.config.LayoutConfig
import com.valmelor.ad_base.databinding.BaseLayoutTitleBinding
import com.valmelor.ad_base.image.ImageLoader
import com.valmelor.ad_base.utils.AdUtils
import com.valmelor.ad_base.utils.DateUtils
import com.valmelor.ad_base.utils.RouteUtil
import com.valmelor.ad_base.utils.UIHelper
import com.valmelor.qm_company.R
import com.valmelor.qm_company.bean.MyBonusListBean

import kotlinx.android.synthetic.main.activity_my_bonus.*

import java.io.Serializable

@Route(path = "/company/my_bonus")
class MyBonusActivity : BaseActivity(), MyBonusContract.View {
    /**
     * The presenter is created with this activity as its view when the activity is constructed.
     */
    override var presenter: MyBonusContract.Presenter = MyBonusPresenter(this)

    override fun configTitleLayout(binding: BaseLayoutTitleBinding?) {
        super.configTitleLayout(binding)
        // The title's action text is made visible and white, and tapping it opens the detail
        // screen.
        binding?.tvAction?.visibility = View.VISIBLE
        binding?.tvAction?.text = "明细"
        binding?.tvAction?.run {
            setTextColor(this@MyBonusActivity.resources!!.getColor(R.color.white))
        }
        binding?.tvAction?.setOnClickListener {
            RouteUtil.navigate("/company/bonus_detail")
        }
    }

    override fun getLayoutConfig(): LayoutConfig {
        return LayoutConfig(R.layout.activity_my_bonus)
    }

    override fun onInit(bundle: Bundle?) {
        swipe.run {
            setColorSchemeColors(this@MyBonusActivity.resources?.getColor(R.color.main_blue)!!)
            // 下拉刷新
            setOnRefreshListener {
                presenter.loadMyBonus()
            }
        }

        tvFreezeHint.setOnClickListener {
            presenter.onFreezeHintClick(this@MyBonusActivity)
        }

        // This initial load makes the same call as a pull-to-refresh.
        presenter.loadMyBonus()
    }

    override fun onMyBonus(bean: MyBonusListBean?) {
        // The spinner is stopped before the null check, so a null result still ends the refresh.
        swipe.isRefreshing = false
        if (bean == null) return
        tvMyBonus.text = UIHelper.bonus(bean.totalAmount)
        tvAvailable.text = UIHelper.bonus(bean.normalTotalAmount)
        tvFreeze.text = UIHelper.bonus(bean.freezeTotalAmount)
        // The layout manager and a new adapter are set on every result, so each refresh replaces
        // the whole list instead of updating it.
        rvMyBonus.layoutManager = LinearLayoutManager(mContext)
        rvMyBonus.isNestedScrollingEnabled = false

        val adapter = object : BaseQuickAdapter<MyBonusListBean.Page, BaseViewHolder>(R.layout.item_list_my_bonus, bean.pageList.toMutableList()) {
            override fun convert(holder: BaseViewHolder, item: MyBonusListBean.Page) {
                // item.amount must be non-null here, or binding this row throws.
                holder.setText(R.id.tvValue, UIHelper.loopMoney(item.estimateMoney))
                    .setText(R.id.tvMineBonusHint, Html.fromHtml("我持有<font color=\"#FD4753\">${UIHelper.bonus(item.amount!!)}</font>份分红券"))
                    .setText(R.id.tvName, item.enterpriseName)
                ImageLoader.load(holder.getView(R.id.ivLogo), item.enterpriseLogo, 4)

                // The countdown length is divideTime minus now; for example, a dividend 10 minutes
                // ahead starts the timer at 600000 ms.
                holder.getView<CountdownView>(R.id.timer).start((DateUtils.parseToMillis("yyyy-MM-dd HH:mm:ss", item.divideTime) - System.currentTimeMillis()))
            }
        }.apply {
            addChildClickViewIds(R.id.tvTitle, R.id.tvConvert)
            setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.tvTitle -> presenter.showScaleInfo(mContext, bean.scale)
                    R.id.tvConvert -> {
                        // The whole list and the tapped position go into mBundle, so the convert
                        // screen knows which item was chosen.
                        mBundle.putSerializable("list", bean.pageList as Serializable)
                        mBundle.putInt("currPos", position)
                        RouteUtil.navigate("/company/pre_convert", mBundle)
                    }
                }
            }
            // This placeholder text shows when pageList is empty.
            UIHelper.setEmptyView(this, "这里什么也没有")
        }
        rvMyBonus.adapter = adapter
    }

    override fun showAd() {
        // The banner is placed in adFrame, and the insert ad is shown through its own route and
        // key.
        AdUtils.showBanner(this, adFrame, "BANNER_MY_COUPON")
        RouteUtil.insertAd("/base/insert", "INSERT_MY_COUPON")
    }
}
