/*
 * Shows a paged list of funding details. onInit attaches a DetailAdapter to the list and asks the
 * presenter for the first page, and pulling up requests later pages. Results come back through
 * setData, loadMoreDataSuccess or loadMoreDataFail, and finishRefreshLoadMore stops both
 * indicators.
 */
package com.valmelor.mine.ui.funding

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.valmelor.ad_base.base.BaseActivity
import app.config.LayoutConfig
import com.valmelor.ad_base.databinding.BaseLayoutTitleBinding
import com.valmelor.mine.entity.FundingDetailInfo
import com.valmelor.qm_mine.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

@Route(path = "/mine/fundingDetail")
class FundingDetailActivity : BaseActivity() ,FundingDetailContract.View{

    /**
     * Starts at 1 and is exposed through getPage; it grows only on load-more and steps back when a
     * load fails or returns nothing, never below 1.
     */
    private var page: Int = 1

    override var presenter: FundingDetailContract.Presenter = FundingDetailPresenter(this)

    private var mAdapter : DetailAdapter? = null

    override fun getPage(): Int {
        return page
    }

    override fun getLayoutConfig(): LayoutConfig {
        return LayoutConfig(R.layout.activity_list)
    }

    override fun configTitleLayout(binding: BaseLayoutTitleBinding?) {
        binding?.tvTitle?.text = baseContext.resources.getString(R.string.funding_detail)
    }

    override fun onInit(bundle: Bundle?) {

        mAdapter = DetailAdapter()
        findViewById<RecyclerView>(R.id.recycler_view_list).apply {
            layoutManager = LinearLayoutManager(baseContext)
            adapter = mAdapter
        }

        presenter.loadData()
        //refresh init
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Incremented before loadMore so getPage already returns the next number: after
                // page 1, this asks for page 2.
                page++
                presenter.loadMore()
            }

        })

    }

    override fun finishRefreshLoadMore() {
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()

    }

    override fun setData(data: ArrayList<FundingDetailInfo.DataBean>) {
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            .setEnableLoadMore(if (data.isNullOrEmpty()) false else true)
        mAdapter?.setNewInstance(data)
    }

    override fun loadMoreDataSuccess(data: ArrayList<FundingDetailInfo.DataBean>) {

        if(data.isNotEmpty()){
            // Appends to the adapter's current list instead of replacing it, then redraws every
            // row.
            mAdapter?.data?.addAll(data)
            mAdapter?.notifyDataSetChanged()
        }else{
            ToastUtils.showShort("没有更多数据了")
            // An empty page is handled as a failed load, so the counter rolls back and the next
            // pull retries the same page.
            loadMoreDataFail()
        }

    }

    override fun loadMoreDataFail() {
        if(page > 1){
            page--
        }
    }

}
