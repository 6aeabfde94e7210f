/*
 * Defines the view and presenter roles for a team screen: a filter popup reporting a choice, and
 * loading team detail for display.
 */
package app.team

import android.content.Context
import app.base.BaseView
import com.valmelor.qm_home.bean.TeamDetailBean

interface TeamContract {
    interface View : BaseView<Presenter> {
        /**
         * The presenter passes 0 for all, 1 for online and 2 for offline.
         */
        fun popFilter(type: Int)
        fun initUI(data: TeamDetailBean?)
    }
    interface Presenter {
        fun showFilter(context: Context, view: android.view.View)
        fun loadTeamDetail(type: Int?)
    }
}
