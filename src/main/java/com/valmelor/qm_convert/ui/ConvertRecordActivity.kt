/*
 * Lists the user's conversion records page by page, with pull-to-refresh and automatic load-more.
 * getRecord requests page mPage for the current user. On success it replaces mData on page 1 or
 * appends to it otherwise, then calls initRv. initRv builds the adapter on its first call and only
 * notifies it on later calls. mPage advances only after a full page. Tapping a row opens the
 * detail screen with that row's id.
 */
package com.valmelor.qm_convert.ui

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.valmelor.ad_base.base.BaseActivity
import app.config.LayoutConfig
import com.valmelor.ad_base.net.ApiManager
import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.ad_base.net.HttpObserver
import com.valmelor.ad_base.net.RxRequest
import com.valmelor.ad_base.utils.DataManager
import com.valmelor.ad_base.utils.RouteUtil
import com.valmelor.ad_base.utils.UIHelper
import com.valmelor.api.ConvertApi
import com.valmelor.qm_convert.R
import com.valmelor.qm_convert.adapter.RecordListAdapter
import com.valmelor.qm_convert.bean.ConvertRecordBean

@Route(path = "/convert/convert_list")
class ConvertRecordActivity : BaseActivity() {

    private var mAdapter: RecordListAdapter? = null
    /**
     * The adapter is built on this same list, so changes here appear after notifyDataSetChanged.
     */
    private var mData: MutableList<ConvertRecordBean.RowsDTO> = mutableListOf()
    /**
     * Next page to request, starting at 1. A refresh resets it and a full page increments it.
     */
    private var mPage: Int = 1

    override fun getLayoutConfig(): LayoutConfig {
        return LayoutConfig(R.layout.activity_convert_record)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        findViewById<SwipeRefreshLayout>(R.id.swipe).setColorSchemeColors(resources.getColor(R.color.main_blue))
        findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener {
            mPage = 1
            getRecord()
        }
        getRecord()
    }

    private fun getRecord() {
        //查询
        RxRequest.get(
            ApiManager.create(ConvertApi::class.java).getConvertRecords(
                DataManager.getUserId(),
                mPage
            )
        ).subscribe(object : HttpObserver<ConvertRecordBean>(mPage == 1) {
            override fun onSuccess(response: BaseResponse<ConvertRecordBean>?) {
                findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
                if (mPage == 1) {
                    // Page 1 means first load or refresh, so old rows are dropped before the new
                    // ones are added.
                    mData.clear()
                }
                // rows!! throws if the response has no row list.
                mData.addAll(response?.resultObj?.rows!!)
                initRv()

                // A page of 10 rows moves mPage from 1 to 2 for the next load-more. A page of 7
                // rows leaves mPage as it is and ends load-more.
                if (response?.resultObj?.rows?.size!! < 10) {

                    mAdapter?.loadMoreModule?.loadMoreEnd()
                } else {
                    mPage++
                }
            }

            override fun onError(code: String, msg: String?) {
                super.onError(code, msg)
                // Stops the refresh spinner on failure too. mPage is left unchanged, so the next
                // load requests the same page.
                findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
            }
        })


    }

    private fun initRv() {
        if (mAdapter == null) {
            findViewById<RecyclerView>(R.id.rv_record).layoutManager = LinearLayoutManager(mContext)
            mAdapter = RecordListAdapter(mData)
            // Load-more calls getRecord with the current mPage as the list nears its end.
            mAdapter?.loadMoreModule?.isAutoLoadMore = true;
            mAdapter?.loadMoreModule?.setOnLoadMoreListener {
                getRecord()
            }
            //列表逻辑
            mAdapter?.setOnItemClickListener { adapter, view, position ->
                mBundle.putLong(
                    "id",
                    mAdapter?.getItem(position)?.id!!
                )
                RouteUtil.route("/convert/convert_detail", mBundle)
            }
            // The "no data" empty view shows while mData is empty.
            UIHelper.setEmptyView(mAdapter!!, "暂时没有数据")
            findViewById<RecyclerView>(R.id.rv_record).adapter = mAdapter
        } else {
            mAdapter?.notifyDataSetChanged()
            // This runs inside initRv, before onSuccess checks the page size, so a short page
            // afterwards switches the state to loadMoreEnd.
            mAdapter?.loadMoreModule?.loadMoreComplete()
        }

    }

}
