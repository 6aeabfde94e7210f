/*
 * Lists the current user's companies, fetched from getMineCompanyList, with pull-to-refresh and
 * ads. onInit loads the list once and hooks the SwipeRefreshLayout so that each pull repeats
 * getData. Every successful response builds a fresh adapter bound to rvCompany. Tapping a row
 * opens the company detail route, passing that row's coupon id in the shared mBundle.
 */
package com.valmelor.qm_company.ui

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.config.LayoutConfig
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmelor.ad_base.base.BaseActivity
import com.valmelor.ad_base.net.ApiManager
import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.ad_base.net.HttpObserver
import com.valmelor.ad_base.net.RxRequest
import com.valmelor.ad_base.utils.AdUtils
import com.valmelor.ad_base.utils.RouteUtil
import com.valmelor.ad_base.utils.UIHelper
import com.valmelor.qm_company.R
import com.valmelor.qm_company.bean.MineCompanyBean
import com.valmelor.ad_base.image.ImageLoader
import com.valmelor.api.CompanyApi

@Route(path = "/company/mine_company")
class MineCompanyActivity : BaseActivity() {
    override fun getLayoutConfig(): LayoutConfig {
        return LayoutConfig(R.layout.activity_mine_company)
    }


    override fun onInit(bundle: Bundle?) {
        getData()
        findViewById<SwipeRefreshLayout>(R.id.swipe).setColorSchemeColors(resources!!.getColor(R.color.main_blue))
        findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener {
            getData()
        }
    }

    override fun showAd() {
        AdUtils.showBanner(this, findViewById<FrameLayout>(R.id.adFrame), "BANNER_MY_COMPANY")
        RouteUtil.insertAd("/base/insert", "INSERT_MY_COMPANY")
    }

    /*
    * 获取数据
    * */
    private fun getData() {
        // The refresh indicator is cleared before the request starts rather than when it
        // completes, so the spinner stops at once however the request ends.
        findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
        // Only onSuccess is overridden here. The !! throws if RxRequest.get returns null.
        RxRequest.get(ApiManager.create(CompanyApi::class.java).getMineCompanyList())!!
            .subscribe(object :
                HttpObserver<List<MineCompanyBean>>() {

                override fun onSuccess(response: BaseResponse<List<MineCompanyBean>>?) {
                    // A null resultObj passes null as the adapter data, so the list is empty.
                    // Otherwise the result is copied into a mutable list for the adapter.
                    val adapter = object : BaseQuickAdapter<MineCompanyBean, BaseViewHolder>(
                        R.layout.item_list_mine_company,
                        response?.resultObj?.toMutableList()
                    ) {
                        override fun convert(helper: BaseViewHolder, item: MineCompanyBean) {
                            helper.setText(R.id.tvName, item.enterpriseName)
                                .setText(R.id.tvNum, item.peopleNum.toString() + "人")
                            ImageLoader.load(helper.getView<ImageView>(R.id.ivLogo), item.enterpriseLogo, 4)
                        }

                    }
                    adapter.setOnItemClickListener { _, _, position ->
                        mBundle.putString("id", adapter.getItem(position).couponId)
                        RouteUtil.navigate("/company/detail", mBundle)
                    }
                    findViewById<RecyclerView>(R.id.rvCompany).layoutManager =
                        LinearLayoutManager(mContext)
                    UIHelper.setEmptyView(adapter, "这里什么也没有")
                    findViewById<RecyclerView>(R.id.rvCompany).adapter = adapter
                }
            })
    }
}
