/*
 * Changes the user's nickname and avatar on the server. The value the server accepts is written
 * into DataManager, and the view is asked to redraw from it. The nickname goes through
 * ModifyNickPresenter's request builder, and the avatar is sent as a raw file body.
 */
package com.valmelor.mine.ui.personalinfo

import com.valmelor.ad_base.net.ApiManager
import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.ad_base.net.HttpObserver
import com.valmelor.ad_base.net.RxRequest
import com.valmelor.ad_base.utils.DataManager
import com.valmelor.mine.api.AgencyApi
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File

class PersonalInfoPresenter(val view: PersonalInfoContract.View) : PersonalInfoContract.Presenter {
    override fun modifyNick(nick: String) {
        RxRequest.get(ModifyNickPresenter.modifyNick(nick))!!.subscribe(object : HttpObserver<Any>() {
            override fun onSuccess(response: BaseResponse<Any>?) {
                // Stored before the view is told, so refreshUserData already reads the new name.
                DataManager.putString("user_name", nick)
                view.refreshUserData()
            }
        })
    }

    override fun uploadAvatar(path: String) {
        val file = File(path)
        // Only a png extension, in any case, is sent as image/png. Every other file, such as
        // photo.JPG or one with no extension, goes as image/jpeg.
        val type = if (file.extension.equals("png", true)) "image/png" else "image/jpeg"
        val observable = ApiManager.create(AgencyApi::class.java).uploadAvatar(RequestBody.create(MediaType.parse(type), file))
        RxRequest.get(observable)!!.subscribe(object : HttpObserver<String>() {
            override fun onSuccess(response: BaseResponse<String>?) {
                // A success with no resultObj stores nothing and doesn't redraw. The returned
                // string is kept as the new avatar.
                response?.resultObj?.let {
                    DataManager.putString("user_avatar", it)
                    view.refreshUserData()
                }
            }
        })
    }
}
