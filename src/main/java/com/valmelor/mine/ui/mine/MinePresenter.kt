package com.valmelor.mine.ui.mine

import com.trello.rxlifecycle2.components.support.RxFragment
import com.valmelor.ad_base.bean.CertificationAuthBean
import com.valmelor.ad_base.bean.UserBean
import com.valmelor.ad_base.net.Api
import com.valmelor.ad_base.net.ApiManager
import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.ad_base.net.HttpObserver
import com.valmelor.ad_base.net.RxRequest
import com.valmelor.ad_base.utils.DataManager
import com.valmelor.mine.api.AgencyApi

/** The view must be an RxFragment: answers are bound to its life. */
class MinePresenter(val view: MineContract.View) : MineContract.Presenter {

    override fun onAuthClick() {
        val observable = ApiManager.create(AgencyApi::class.java).queryAuthConfig(DataManager.getUserId())
        RxRequest.get(observable, view as RxFragment)!!.subscribe(object : HttpObserver<CertificationAuthBean>() {
            override fun onSuccess(response: BaseResponse<CertificationAuthBean>?) {
                response?.resultObj?.let { view.queryAuthConfigSuccess(it) }
            }
        })
    }

    /** Stores the user the server has now, then shows it. */
    override fun refreshData() {
        RxRequest.get(ApiManager.create(Api::class.java).queryUserInfo(), view as RxFragment)!!.subscribe(object : HttpObserver<UserBean.User>(false) {
            override fun onSuccess(response: BaseResponse<UserBean.User>?) {
                val user = response?.resultObj ?: return
                with(DataManager) {
                    user.username?.let { putString("user_name", it) }
                    user.portrait?.let { putString("user_avatar", it) }
                    user.phone?.let { putString("user_phone", it) }
                    user.invitationCode?.let { putString("USER_CODE", it) }
                    putInt("user_auth_status", user.authStatus)
                    putBoolean("user_is_agent", user.agent)
                    putInt("user_agent_level", user.agentGrade)
                    putInt("user_task_status", user.taskRunning)
                    putString("user_acting_address", user.agentRegion ?: "")
                    putBoolean("user_node", user.node)
                }
                view.refreshUserData()
            }
        })
    }

    override fun getLevelFolder(level: Int) = if (level in 0..4) "lottie/mine_level_$level" else "lottie/mine_level_apply"
}
