/*
 * Pairs the agency-detail screen with its presenter. The View exposes a Context and receives the
 * loaded AgencyInfo, the header resources and the action results. The Presenter loads data,
 * handles calling, SMS, appointment and resignation, and supplies the level and count texts.
 */
package user.agency.detail

import android.content.Context
import android.graphics.drawable.Drawable
import app.base.BasePresenter
import app.base.BaseView
import com.valmelor.mine.entity.AgencyInfo

interface UserAgencyDetailContract {
    interface View : BaseView<Presenter> {
        val context: Context
        fun setData(data: AgencyInfo)
        fun setHeaderSource(color: String, background: Drawable, headerIcon: String, levelIndicator: Int?)
        fun appointmentSuccess()
        fun resigningSuccess()
    }

    interface Presenter : BasePresenter {
        fun initData(userId: Int)
        /**
         * Takes a level, in the same way that getCurrentLevelText and getConditionLevelText take
         * one.
         */
        fun initSource(level: Int)
        fun callUser(phone: String?)
        fun sendSms(phone: String?)
        fun getChildLevelText(currentLevel: Int?): String?
        fun getChildLevelTextInProgress(currentLevel: Int): String?
        fun getCurrentLevelText(currentLevel: Int): String?
        fun getConditionLevelText(level: Int): String?
        fun getNeedCountText(sum: Int, current: Int): String?
        fun appointment(userId: Any)
        /**
         * Takes the id as Int, while appointment accepts Any. The activity passes the same
         * non-null userId to either one.
         */
        fun resigning(id: Int)
    }
}
