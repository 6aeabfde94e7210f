/*
 * Shows a paged log of bonus changes that can be filtered by enterprise and by change type. onInit
 * reads couponId and name from the intent and asks the presenter for the enterprise list.
 * onMyBonus then stores that list and requests the first page. Both pickers change the filter
 * fields and reload with refresh set to true. onLog either builds a fresh adapter for a refresh or
 * appends rows for a next page, then stops load-more once the loaded row count reaches total.
 */
package com.valmelor.qm_company.ui.bonus

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.valmelor.ad_base.base.BaseActivity
import app.config.LayoutConfig
import com.valmelor.ad_base.utils.AdUtils
import com.valmelor.ad_base.utils.RouteUtil
import com.valmelor.ad_base.utils.UIHelper
import com.valmelor.qm_company.R
import com.valmelor.qm_company.bean.BonusDetailBean
import com.valmelor.qm_company.bean.MyBonusListBean
import com.valmelor.qm_company.dialog.FilterBonusDialog
import com.valmelor.qm_company.dialog.OnSelectListener
import kotlinx.android.synthetic.main.activity_bonus_detail.*

@Route(path = "/company/bonus_detail")
class BonusDetailActivity : BaseActivity(), BonusDetailContract.View {

    //补贴Id
    var couponId: String? = null
    var name: String? = null
    // Filled by onMyBonus with a placeholder at index 0 named "全部企业" whose other fields are null,
    // so picker positions index straight into this list.
    private var mCouponList: MutableList<MyBonusListBean.Page>? = null

    /**
     * ALL：所有类型，ADD：增加，SUBTRACT：减少。
     */
    private var mCurrType = "ALL"

    override var presenter: BonusDetailContract.Presenter = BonusDetailPresenter(this)

    lateinit var adapter: BonusDetailAdapter

    override fun getLayoutConfig(): LayoutConfig {
        return LayoutConfig(R.layout.activity_bonus_detail)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        couponId = intent.getStringExtra("couponId")
        name = intent.getStringExtra("name")

        swipe.setColorSchemeColors(resources.getColor(R.color.main_blue))
        swipe.setOnRefreshListener {
            presenter.loadData(couponId, name, mCurrType, true)
        }

        // When the intent carries no couponId the label shows all enterprises, otherwise it shows
        // the passed name.
        tvCompany.text = if (couponId.isNullOrEmpty()) "全部企业" else name

        // The first data load waits until onMyBonus runs, so the company picker list exists before
        // any rows arrive.
        presenter.loadMyBonusList()


        tvCompany.setOnClickListener {
            showCompanyPicker()
        }
        tvType.setOnClickListener {
            showTypePicker()
        }
    }

    private fun showCompanyPicker() {
        if (mCouponList.isNullOrEmpty()) {
            showToast("暂无企业")
            return
        }
        // The names include the placeholder at index 0, which keeps dialog positions aligned with
        // mCouponList indices.
        val list = mCouponList?.map { it.enterpriseName } as ArrayList<String>
        FilterBonusDialog(list, "选择企业", object : OnSelectListener {
            override fun onSelect(position: Int) {
                couponId = mCouponList!![position].couponId
                // Picking position 0 takes the placeholder's null couponId and sets name to null,
                // so loadData gets no enterprise filter.
                name = if (position == 0) null else mCouponList!![position].enterpriseName
                tvCompany.text = mCouponList!![position].enterpriseName
                presenter.loadData(couponId, name, mCurrType, true)
            }
        }).show(supportFragmentManager, "picker1")
    }


    private fun showTypePicker() {
        val types = arrayListOf("所有类型", "增加", "减少")
        FilterBonusDialog(types, "选择类型", object : OnSelectListener {
            override fun onSelect(position: Int) {
                // Positions follow the types list: 0 is all, 1 is add, 2 is subtract.
                mCurrType = when (position) {
                    1 -> "ADD"
                    2 -> "SUBTRACT"
                    else -> "ALL"
                }
                presenter.loadData(couponId, name, mCurrType, true)
                tvType.text = types[position]
            }
        }).show(supportFragmentManager, "picker2")
    }


    override fun onMyBonus(couponList: MutableList<MyBonusListBean.Page>?) {
        this.mCouponList = couponList
        // The placeholder is only inserted when the presenter returned a list; with null the
        // company picker keeps showing its empty toast.
        this.mCouponList?.add(0, MyBonusListBean.Page(null, null, null, null, "全部企业", null, null, null, null))
        presenter.loadData(couponId, name, mCurrType, true)
    }


    override fun onLog(total: Int, refresh: Boolean, logData: MutableList<BonusDetailBean.Row>?) {
        swipe.isRefreshing = false
        if (refresh) {
            // A refresh discards the old adapter, its rows and its load-more state. adapter is
            // lateinit and assigned only here, so a non-refresh call must come after at least one
            // refresh.
            rvBonusDetail.layoutManager = LinearLayoutManager(mContext)
            adapter = BonusDetailAdapter()
            adapter.addData(logData!!)
            adapter.animationEnable = true
            adapter.loadMoreModule.isAutoLoadMore = true
            adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = true
            adapter.loadMoreModule.setOnLoadMoreListener {
                // Passing false makes the presenter fetch the following page, which lands in the
                // else branch below.
                presenter.loadData(couponId, name, mCurrType, false)
            }
            UIHelper.setEmptyView(adapter, "这里什么也没有")
            rvBonusDetail.adapter = adapter
        } else {
            adapter.addData(logData!!)
        }
        // For example, with total 25 and 20 rows loaded, loadMoreComplete allows another page.
        // After 5 more rows, 25 >= 25 calls loadMoreEnd and no further requests are made.
        if (adapter.data.size >= total) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
    }


    override fun showAd() {
        AdUtils.showBanner(this, adFrame, "BANNER_COUPON_DETAIL")
        RouteUtil.insertAd(//插屏广告
            "/base/insert", "INSERT_COUPON_DETAIL"
        )
    }

}
