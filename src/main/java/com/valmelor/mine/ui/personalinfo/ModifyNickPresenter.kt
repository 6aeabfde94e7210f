/*
 * Sends the nickname typed in the view to the server. Once the server accepts it, the nickname is
 * stored locally and the view is told. PersonalInfoPresenter builds its own nickname request with
 * the same companion method.
 */
package com.valmelor.mine.ui.personalinfo

import com.valmelor.ad_base.net.ApiManager
import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.ad_base.net.HttpObserver
import com.valmelor.ad_base.net.RxRequest
import com.valmelor.ad_base.utils.DataManager
import com.valmelor.mine.api.AgencyApi

class ModifyNickPresenter(val view: ModifyNickContract.View) : ModifyNickContract.Presenter {
    override fun submit() {
        val nick = view.getInputNick()
        RxRequest.get(modifyNick(nick))!!.subscribe(object : HttpObserver<Any>() {
            override fun onSuccess(response: BaseResponse<Any>?) {
                // Written only after the server has accepted the change, before the view is told.
                DataManager.putString("user_name", nick)
                view.modifySuccess()
            }
        })
    }

    companion object {
        /**
         * Sends the nick as the single body field nickName.
         */
        fun modifyNick(nick: String) = ApiManager.create(AgencyApi::class.java).modifyNick(hashMapOf<String, Any>("nickName" to nick))
    }
}
