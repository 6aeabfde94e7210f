/*
 * Backs the team screen by driving the view held in the activity field, set at construction.
 * showFilter builds a small dropdown popup under an anchor view, and each of its three entries
 * reports a filter index back through popFilter before closing the popup. loadTeamDetail requests
 * team detail for a type over the network and passes the response's result object to initUI. The
 * view decides what to do with the index, such as calling loadTeamDetail again.
 */
package app.team

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import app.api.TeamApiService
import com.valmelor.ad_base.net.ApiManager
import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.ad_base.net.HttpObserver
import com.valmelor.ad_base.net.RxRequest
import com.valmelor.ad_base.utils.UIHelper
import com.valmelor.qm_home.R
import com.valmelor.qm_home.bean.TeamDetailBean

class TeamPresenter(rootView: TeamContract.View): TeamContract.Presenter {
    /**
     * Click handlers and the response callback read this field when they run, so reassigning it
     * redirects later events too.
     */
    var activity: TeamContract.View = rootView

    override fun showFilter(context: Context, view: View) {
        // Fixed 70 dp width converted to pixels; height wraps the inflated content.
        val pop = PopupWindow(UIHelper.dp2px(70), LinearLayout.LayoutParams.WRAP_CONTENT)
        val content = LayoutInflater.from(context)
                .inflate(R.layout.list_pop_friend_filter, null)
        // Each entry notifies the view first, then dismisses, so the choice is delivered even
        // though the popup closes.
        content.findViewById<TextView>(R.id.tvAll).setOnClickListener {
            activity.popFilter(0)
            pop.dismiss()
        }
        content.findViewById<TextView>(R.id.tvOnline).setOnClickListener {
            activity.popFilter(1)
            pop.dismiss()
        }
        content.findViewById<TextView>(R.id.tvOffline).setOnClickListener{
            activity.popFilter(2)
            pop.dismiss()
        }

        pop.contentView = content
        // Focusable plus outside-touchable lets a tap outside the popup dismiss it.
        pop.isOutsideTouchable = true
        pop.isFocusable = true
        pop.isTouchable = true
        // Drawn below the anchor, shifted 10 dp left and 5 dp down.
        pop.showAsDropDown(view, UIHelper.dp2px(-10), UIHelper.dp2px(5))
    }

    override fun loadTeamDetail(type: Int?) {
        // A null type is passed through to the API call unchanged.
        RxRequest.get(
                ApiManager.create(TeamApiService::class.java).getTeamDetail(type)
        )!!.subscribe(object : HttpObserver<TeamDetailBean?>() {
            override fun onSuccess(response: BaseResponse<TeamDetailBean?>?) {
                // A missing response or result object reaches initUI as null.
                activity.initUI(response?.resultObj);
            }
        })
    }
}
