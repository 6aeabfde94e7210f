/*
 * Shows a pull-to-refresh, paged list of pre-publish companies filtered by a tab bar.
 * Pull-to-refresh, filter changes, the initial load and load-more all call presenter.loadData with
 * filterData and a refresh flag. Results arrive in onListData, which rebuilds the adapter on
 * refresh or appends a page. It then ends or completes load-more by comparing the item count to
 * the total.
 */
package com.valmelor.qm_company.ui.prepublish

import android.os.Bundle
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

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
import com.valmelor.qm_company.widget.FilterView

/**
 * @描述 预发布企业列表
 */
@Route(path = "/company/pre_publish")
class PrePublishCompanyActivity : BaseActivity(), PrePublishContract.View {

    override var presenter: PrePublishContract.Presenter = PrePublishPresenter(this)
    /**
     * Starts as three 1s. It is sent with every load, load-more pages included, and is replaced
     * whole by the filter listener.
     */
    var filterData: Array<Int> = arrayOf(1, 1, 1)
    /**
     * Assigned only by a refresh result in onListData, so an append result must come after at
     * least one refresh.
     */
    lateinit var adapter: PrePublishAdapter

    override fun getLayoutConfig(): LayoutConfig =
        LayoutConfig(R.layout.activity_pre_publish_company)

    override fun onInit(savedInstanceState: Bundle?) {
        findViewById<SwipeRefreshLayout>(R.id.swipe).setColorSchemeColors(
            resources?.getColor(R.color.main_blue)!!
        )
        findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener {
            presenter.loadData(filterData, true)
        }

        findViewById<FilterView>(R.id.filterView).setTab(
            arrayOf(
                "名称代码", "发行数量", "分红日期"
            )
        )
        findViewById<FilterView>(R.id.filterView).setFilterListener(object : FilterListener {
            override fun onFilterChanged(data: Array<Int>) {
                LogUtil.log("筛选：" + data.contentToString())
                filterData = data
                presenter.loadData(data, true)
            }

        })

        // Initial load. The adapter, its listeners and the empty view exist only once this refresh
        // result reaches onListData.
        presenter.loadData(filterData, true)
    }

    override fun showAd() {
        AdUtils.showBanner(this, findViewById<FrameLayout>(R.id.adFrame), "BANNER_PRE_PUBLISH")
        RouteUtil.insertAd("/base/insert", "INSERT_PRE_PUBLISH")
    }

    override fun onListData(total: Int?, isRefresh: Boolean, data: List<PublishListBean.Row>?) {
        findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false

        // A refresh builds a new layout manager and adapter instead of clearing the old ones, so
        // items and load-more state start over.
        if (isRefresh) {
            findViewById<RecyclerView>(R.id.rvPrePublish).layoutManager =
                LinearLayoutManager(mContext)
            adapter = PrePublishAdapter()
            adapter.addData(data!!)
            adapter.animationEnable = true
            adapter.loadMoreModule.isAutoLoadMore = true
            adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = true
            adapter.loadMoreModule.setOnLoadMoreListener {
                presenter.loadData(filterData, false)
            }
            adapter.setOnItemClickListener { _, _, position ->
                mBundle.putString("id", adapter.getItem(position).couponId)
                RouteUtil.navigate("/company/detail", mBundle)
            }

            UIHelper.setEmptyView(adapter, "暂时没有数据")
            findViewById<RecyclerView>(R.id.rvPrePublish).adapter = adapter
        } else {
            adapter.addData(data!!)
        }

        // Example: with a total of 45 and 20 items loaded, this calls loadMoreComplete; once 45
        // items are in, loadMoreEnd stops further paging. A null total throws at total!!.
        if (adapter.data.size >= total!!) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
    }
}
