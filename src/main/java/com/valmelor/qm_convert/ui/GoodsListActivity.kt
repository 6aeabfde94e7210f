/*
 * Screen that lists the goods. onInit puts GoodsListAdapter on the RecyclerView with a linear
 * layout and an empty view, then fetches the list once through ConvertApi and hands it to the
 * adapter. Tapping a row routes to the detail screen with the row's id, and the title's action
 * text routes to the records list.
 */
package com.valmelor.qm_convert.ui

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.LayoutConfig
import com.alibaba.android.arouter.facade.annotation.Route
import com.valmelor.ad_base.base.BaseActivity
import com.valmelor.ad_base.databinding.BaseLayoutTitleBinding
import com.valmelor.ad_base.net.ApiManager
import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.ad_base.net.HttpObserver
import com.valmelor.ad_base.net.RxRequest
import com.valmelor.ad_base.utils.RouteUtil
import com.valmelor.ad_base.utils.UIHelper
import com.valmelor.api.ConvertApi
import com.valmelor.qm_convert.R
import com.valmelor.qm_convert.adapter.GoodsListAdapter
import com.valmelor.qm_convert.bean.GoodsBean

/** The goods the user's data can be exchanged for; a row opens its detail, the title action the records. */
@Route(path = "/convert/goods_list")
class GoodsListActivity : BaseActivity() {
    /**
     * One adapter lives as long as the activity: the request callback fills it, and the click
     * listener reads rows back from it.
     */
    private val mAdapter = GoodsListAdapter()

    override fun getLayoutConfig() = LayoutConfig(R.layout.activity_goods_list)

    override fun configTitleLayout(binding: BaseLayoutTitleBinding?) {
        // Each step is null-safe, so when no title binding is passed, no action is set up.
        binding?.tvAction?.visibility = View.VISIBLE
        binding?.tvAction?.setText(R.string.convert_records)
        binding?.tvAction?.setOnClickListener { RouteUtil.navigate("/convert/convert_list") }
    }

    override fun onInit(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rv_goods).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rv_goods).adapter = mAdapter
        UIHelper.setEmptyView(mAdapter, "暂时没有数据")
        mAdapter.setOnItemClickListener { _, _, position ->
            mBundle.putLong("goodsId", mAdapter.getItem(position).id!!)
            RouteUtil.navigate("/convert/goods_detail", mBundle)
        }
        RxRequest.get(ApiManager.create(ConvertApi::class.java).getGoodsList(), this)!!
            .subscribe(object : HttpObserver<List<GoodsBean>>() {
                override fun onSuccess(response: BaseResponse<List<GoodsBean>>?) {
                    // A null response or resultObj passes null, which setList takes as an empty
                    // list, so the empty view shows.
                    mAdapter.setList(response?.resultObj)
                }
            })
    }
}
