/*
 * Shows a filterable list of published entries with pull-to-refresh, paging and a banner ad. Every
 * request goes through `presenter.loadData` with the shared `filterData` and a refresh flag. The
 * presenter answers through `onListData`. A refresh builds a new adapter with its listeners, and
 * any other call appends to the existing one. Swipe, filter changes and load-more all read the
 * same `filterData`, so a filter change also applies to the pages that follow it.
 */
package com.valmelor.qm_company.ui.publish

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.valmelor.ad_base.base.BaseActivity
import app.config.LayoutConfig
import com.valmelor.ad_base.utils.AdUtils
import com.valmelor.ad_base.utils.LogUtil
import com.valmelor.ad_base.utils.RouteUtil
import com.valmelor.ad_base.utils.UIHelper
import com.valmelor.qm_company.R
import com.valmelor.qm_company.bean.PublishListBean
import com.valmelor.qm_company.widget.FilterListener
import kotlinx.android.synthetic.main.activity_publish_company.*
import java.util.Arrays

@Route(path = "/company/publish")
class PublishCompanyActivity : BaseActivity(), PublishContract.View {
    override fun getLayoutConfig(): LayoutConfig = LayoutConfig(R.layout.activity_publish_company)
    override var presenter: PublishContract.Presenter = PublishPresenter(this)

    lateinit var adapter: PublishAdapter

    /**
     * One value per filter tab, all starting at 1. It is replaced whole when the filter changes.
     */
    var filterData = arrayOf(1, 1, 1)
    override fun onInit(savedInstanceState: Bundle?) {
        swipe.setColorSchemeColors(resources.getColor(R.color.main_blue))
        swipe.setOnRefreshListener { presenter.loadData(filterData, true) }
        filterView.setTab(arrayOf("名称代码", "待兑换分红券", "参与人数"))

        filterView.setFilterListener(object : FilterListener {
            override fun onFilterChanged(data: Array<Int>) {
                LogUtil.log("筛选：${Arrays.toString(data)}")
                // Stored before loading, so later refreshes and load-more calls reuse the new
                // filter.
                filterData = data
                presenter.loadData(filterData, true)
            }
        })

        presenter.loadData(filterData, true)

    }


    /**
     * `data` and `total` are unwrapped with `!!`, so a null from the presenter throws. A
     * non-refresh call needs an earlier refresh to have set `adapter`.
     */
    override fun onListData(total: Int?, refresh: Boolean, data: List<PublishListBean.Row>?) {
        // Runs first, so the spinner stops on every response.
        swipe.isRefreshing = false
        if (refresh) {
            // A refresh replaces the layout manager and the adapter, which drops any previously
            // loaded pages.
            rvPublish.layoutManager = LinearLayoutManager(mContext)
            adapter = PublishAdapter().also {
                it.addData(data!!)
                it.animationEnable = true
                with(it.loadMoreModule) {
                    isAutoLoadMore = true;isEnableLoadMoreIfNotFullPage = true
                    setOnLoadMoreListener { presenter.loadData(filterData, false) }
                }
                it.addChildClickViewIds(R.id.btnBuy)
                it.setOnItemChildClickListener { adapter, view, position ->
                    when (view.id) {
                        R.id.btnBuy -> {
                            // `mBundle` is reused, so "id" is overwritten on each tap.
                            mBundle.putString("id", it.getItem(position).couponId)
                            RouteUtil.navigate("/company/convert", mBundle)
                        }
                    }
                }
                it.setOnItemClickListener { adapter, view, position ->
                    mBundle.putString("id", it.getItem(position).couponId)
                    RouteUtil.navigate("/company/detail", mBundle)
                }
                UIHelper.setEmptyView(it,"暂时没有数据")
            }
            rvPublish.adapter = adapter
        } else {
            adapter.addData(data!!)
        }
        // Example: with a total of 25 and 20 rows loaded, the list calls `loadMoreComplete`. After
        // 5 more are appended, 25 >= 25, so `loadMoreEnd` stops further paging.
        if (adapter.data.size >= total!!) adapter.loadMoreModule.loadMoreEnd()
        else adapter.loadMoreModule.loadMoreComplete()
    }

    override fun showAd() {
        //广告
        AdUtils.showBanner(this, adFrame, "BANNER_PUBLISH")
        RouteUtil.insertAd("/base/insert", "INSERT_PUBLISH")
    }
}
