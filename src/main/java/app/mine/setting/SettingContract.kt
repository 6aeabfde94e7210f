/*
 * Pairs the settings screen's view callbacks with its presenter's requests; unlike
 * MyAgencyContract's Presenter, this one extends no BasePresenter.
 */
package app.mine.setting

import app.base.BaseView
import com.valmelor.ad_base.bean.CertificationAuthBean
import com.valmelor.ad_base.bean.PersonalAuthInfo

interface SettingContract {
    interface View : BaseView<Presenter> {
        fun loginOutSuccess()
        fun queryAuthConfigSuccess(bean: CertificationAuthBean)
        fun refreshData()
        fun setPersonalAuthData(data: PersonalAuthInfo)
    }

    interface Presenter {
        fun loginOut()
        fun queryAuthConfig()
        fun queryPersonalAuth()
    }
}
