/*
 * Shows the home banner. getData fetches the home media through HomeApi and, on success, sets a
 * new HomeBannerAdapter holding that list on the banner view. parseIntent and initView do nothing,
 * so all setup waits for the response.
 */
package com.valmelor.qm_home.ui.home

import com.valmelor.ad_base.base.BaseFragment
import com.valmelor.ad_base.net.ApiManager
import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.ad_base.net.HttpObserver
import com.valmelor.ad_base.net.RxRequest
import com.valmelor.qm_home.R
import com.valmelor.qm_home.adapter.HomeBannerAdapter
import com.valmelor.qm_home.api.HomeApi
import com.valmelor.qm_home.bean.HomeDataBean
import com.youth.banner.Banner

/**
 * The home tab (RouteConfig's /home/home_fragment): the server's media in a banner. MainActivity creates it
 * itself, as arouter-compiler 1.5.2 routes only android.app and support-library fragments.
 */
class HomeFragment : BaseFragment() {
    override fun parseIntent() {}

    override fun getLayoutId() = R.layout.fragment_home

    override fun initView() {}

    override fun getData() {
        RxRequest.get(ApiManager.create(HomeApi::class.java).getHomeData(), this)!!.subscribe(object : HttpObserver<HomeDataBean>() {
            override fun onSuccess(response: BaseResponse<HomeDataBean>?) {
                // The view is looked up only when the response arrives, and a null mediaList is
                // passed on to the adapter as it is.
                val banner = view!!.findViewById<Banner<HomeDataBean.MediaListDTO?, HomeBannerAdapter>>(R.id.banner_home)
                banner.setAdapter(HomeBannerAdapter(context, response?.resultObj?.mediaList, banner))
            }
        })
    }
}
