/*
 * Carries the apply screen's requests and grade labels. Areas, applications and upgrades go
 * through AgencyApi bound to the view, which must be an RxAppCompatActivity; the grade lookups are
 * plain tables. Apply and upgrade share one helper and differ only in the call and the callback.
 */
package com.valmelor.mine.ui.agencyapply

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.valmelor.ad_base.net.ApiManager
import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.ad_base.net.HttpObserver
import com.valmelor.ad_base.net.RxRequest
import com.valmelor.mine.api.AgencyApi
import com.valmelor.mine.entity.AgencyConfigBean
import com.valmelor.mine.entity.AreaBean
import com.valmelor.qm_mine.R
import io.reactivex.Observable

class AgencyApplyPresenter(val view: AgencyApplyContract.View) : AgencyApplyContract.Presenter {
    /**
     * A getter, so each use builds the API anew through ApiManager.
     */
    private val api get() = ApiManager.create(AgencyApi::class.java)

    override fun getAreaData(parentId: Int) {
        RxRequest.get(api.getAreaData(parentId), view as RxAppCompatActivity)!!.subscribe(object : HttpObserver<MutableList<AreaBean>>() {
            override fun onSuccess(response: BaseResponse<MutableList<AreaBean>>?) {
                view.onAreaData(response?.resultObj)
            }
        })
    }

    /**
     * Grades 0 to 3 have their own picture; 4 and any other value, even a negative one, take the
     * last.
     */
    override fun getLevelIcon(level: Int): Int = when (level) {
        0 -> R.mipmap.img_agency_logo0
        1 -> R.mipmap.img_agency_logo1
        2 -> R.mipmap.img_agency_logo2
        3 -> R.mipmap.img_agency_logo3
        else -> R.mipmap.img_agency_logo4
    }

    override fun getLevelName(level: Int): String = when (level) {
        0 -> "省级代理"
        1 -> "市级代理"
        2 -> "区县代理"
        3 -> "乡镇代理"
        else -> "村级代理"
    }

    /**
     * Unlike the level tables, 4 has its own name here, and any other grade reads as directly
     * invited users.
     */
    override fun getConditionGradeName(grade: Int): String = when (grade) {
        0 -> "省代"
        1 -> "市代"
        2 -> "区县代"
        3 -> "乡镇代"
        4 -> "村代"
        else -> "直邀用户"
    }

    override fun applyAgency(areaId: Int, grade: Int) = request(api.applyAgency(areaId, grade)) { view.applyAgencySuccess(it) }

    override fun updateAgency(areaId: Int, grade: Int) = request(api.updateAgency(areaId, grade)) { view.updateAgencySuccess(it) }

    private fun request(observable: Observable<BaseResponse<AgencyConfigBean>>, done: (AgencyConfigBean) -> Unit) {
        RxRequest.get(observable, view as RxAppCompatActivity)!!.subscribe(object : HttpObserver<AgencyConfigBean>() {
            override fun onSuccess(response: BaseResponse<AgencyConfigBean>?) {
                // A success with no agency in it calls neither view callback.
                response?.resultObj?.let(done)
            }
        })
    }
}
