/*
 * Shows the user's profile page (avatar, nickname, masked phone, real-name badge, agent level
 * animation and address) from values cached in DataManager, and sends each tapped entry to another
 * screen through ARouter or RouteUtil. initView makes the fragment the click listener for every
 * entry, and onClick matches the clicked view against fresh lookups to choose a route. The
 * isResume and isHide flags together let refreshUserData and presenter.refreshData run only when
 * the fragment is both resumed and shown, whichever of onResume or onHiddenChanged completes that
 * state. Auth taps go to the presenter, whose answer comes back through queryAuthConfigSuccess,
 * which stores the auth fields and picks a certification screen by status.
 */
package com.valmelor.mine.ui.mine

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.valmelor.ad_base.base.BaseFragment
import com.valmelor.ad_base.bean.CertificationAuthBean
import com.valmelor.ad_base.utils.DataManager
import com.valmelor.ad_base.image.ImageLoader
import com.valmelor.ad_base.utils.RouteUtil
import com.valmelor.ad_base.utils.UIHelper
import com.valmelor.qm_mine.R

class MineFragment : BaseFragment(), View.OnClickListener, MineContract.View {
    /**
     * Set in onResume and cleared in onStop, not onPause, so it stays true while the fragment is
     * paused but still started.
     */
    private var isResume = false
    /**
     * Starts true, so onResume refreshes nothing until onHiddenChanged has reported the fragment
     * shown; getData is the other path that calls refreshUserData.
     */
    private var isHide = true
    /**
     * Built when the field is initialised, with this fragment passed as the view the presenter
     * reports back to.
     */
    override var presenter: MineContract.Presenter = MinePresenter(this)

    /**
     * Redraws from DataManager's cached values only; it does not ask the presenter to reload.
     */
    override fun getData() {
        refreshUserData()
    }

    override fun getLayoutId() = R.layout.fragment_mine

    override fun parseIntent() {

    }

    /**
     * Uses view!!, so it must run after the fragment's view exists or it throws
     * NullPointerException.
     */
    override fun initView() {

        view!!.findViewById<RelativeLayout>(R.id.layout_invite_friends).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.layout_application_agent).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.layout_my_team).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.layout_real_name_certification).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.layout_feedback).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.layout_customer_service).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.layout_setting).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.layout_data_service).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.layout_wallet).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.img_avatar).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.layout_user_info).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.img_auth_state).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.layout_level).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.layout_shareholder).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.layout_agency_appointment).setOnClickListener(this)
    }

    /**
     * Branches are tested in order and the first view equal to v wins; each branch looks its view
     * up again with findViewById.
     */
    override fun onClick(v: View?) {
        when (v) {
            // Passes the user's code and avatar URL to the share screen as string extras.
            view?.findViewById<View>(R.id.layout_invite_friends) -> ARouter
                .getInstance()
                .build("/mine/share")
                .withString("code", DataManager.userCode())
                .withString("header", DataManager.avatarUrl())
                .navigation()
            view?.findViewById<View>(R.id.layout_application_agent) -> {
                RouteUtil.navigate("/mine/agency")
            }
            view?.findViewById<View>(R.id.layout_my_team) -> ARouter.getInstance()
                .build("/home/team")
                .navigation()
            // The real-name row and the badge image both ask the presenter for the auth state;
            // navigation happens later in queryAuthConfigSuccess.
            view?.findViewById<View>(R.id.layout_real_name_certification), view?.findViewById<View>(R.id.img_auth_state)-> presenter.onAuthClick()
            view?.findViewById<View>(R.id.layout_feedback) -> ARouter
                .getInstance()
                .build("/mine/feedback")
                .navigation()
            view?.findViewById<View>(R.id.layout_customer_service) -> ARouter
                .getInstance()
                .build("/mine/customerService")
                .navigation()
            view?.findViewById<View>(R.id.layout_setting) -> ARouter
                .getInstance()
                .build("/mine/setting")
                .navigation()
            view?.findViewById<View>(R.id.layout_data_service) -> ARouter
                .getInstance()
                .build("/convert/goods_list")
                .navigation()
            view?.findViewById<View>(R.id.layout_wallet) -> ARouter
                .getInstance()
                .build("/mine/wallet")
                .navigation()
            view?.findViewById<View>(R.id.img_avatar), view?.findViewById<View>(R.id.layout_user_info) -> {
                ARouter.getInstance()
                    .build("/mine/personalInfo")
                    .navigation()
            }
            // The shareholder row does not navigate; it only shows a long coming-soon toast.
            view?.findViewById<View>(R.id.layout_shareholder)->{
                ToastUtils.showLong(requireContext().resources.getString(R.string.coming_soon))
            }
            // Level 5 goes to the agency application screen, the same route as the application
            // row, while any other level, for example 2, opens the agency info screen.
            view?.findViewById<View>(R.id.layout_level),view?.findViewById<View>(R.id.layout_agency_appointment)->{
                if(DataManager.level() != 5){
                    RouteUtil.navigate("/mine/myAgencyInfo")
                }else{
                    RouteUtil.navigate("/mine/agency")
                }
            }
        }
    }

    /**
     * Example: resumed and hidden, then shown, gives hidden false with isResume true, so both
     * refreshes run; a show while stopped only records isHide, and the next onResume does the
     * refresh.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isHide = hidden
        if (isResume) {
            if (!hidden) {
                refreshUserData()
                presenter.refreshData()
            }
        }
    }

    /**
     * Mirrors onHiddenChanged: the refresh runs here only if the fragment is currently shown.
     */
    override fun onResume() {
        super.onResume()
        isResume = true
        if (!isHide) {
            refreshUserData()
            presenter.refreshData()
        }
    }

    /**
     * Clearing the flag keeps show or hide changes made while stopped from refreshing a view that
     * is not in the foreground.
     */
    override fun onStop() {
        super.onStop()
        isResume = false
    }

    /**
     * authStatus is always stored, but realName and idCard are stored only when non-null, so
     * earlier saved values survive a null reply.
     */
    override fun queryAuthConfigSuccess(data: CertificationAuthBean) {
        DataManager.putInt("user_auth_status", data.authStatus)
        data.realName?.let { DataManager.putString("user_real_name", it) }
        data.idCard?.let { DataManager.putString("user_id_card", it) }
        val totalAuthNum = data.surplusTotalAuthNum
        val chanceCount = data.surplusAuthNum
        // Status 1 opens the success screen; 3 and 4 open the appeal result with type 0 or 1, and
        // 4 also passes the result message. Any other status opens certification while
        // totalAuthNum is above 0; otherwise it opens the fail screen with both counts, e.g.
        // status 2 with surplusTotalAuthNum 0 goes to the fail screen with totalAuthNum 0.
        when (data.authStatus) {
            1 -> ARouter.getInstance().build("/auth/certificationSuccess").withInt("type", 1).navigation()
            3 -> ARouter.getInstance().build("/auth/certificationAppealResult")
                .withInt("type", 0)
                .navigation()
            4 -> ARouter.getInstance().build("/auth/certificationAppealResult")
                .withInt("type", 1)
                .withString("msg", data.result)
                .navigation()
            else ->
                if (totalAuthNum > 0) {
                    ARouter.getInstance().build("/auth/certification").navigation()
                } else {
                    ARouter.getInstance().build("/auth/certificationFail")
                        .withInt("totalAuthNum", totalAuthNum)
                        .withInt("chanceCount", chanceCount)
                        .withString("msg", data.result)
                        .navigation()
                }
        }
    }

    /**
     * Redraws the whole page from DataManager on each call, so it can run repeatedly; it uses
     * view!! and requireContext, so it needs an attached fragment with a view.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    override fun refreshUserData() {
        // Agents see the shareholder, appointment, application and level rows; for non-agents all
        // four are GONE and take no space.
        if (DataManager.isAgent()) {
            view!!.findViewById<RelativeLayout>(R.id.layout_shareholder).visibility = View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.layout_agency_appointment).visibility = View.VISIBLE
            view!!.findViewById<RelativeLayout>(R.id.layout_application_agent).visibility = View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.layout_level).visibility = View.VISIBLE
            val level = DataManager.level()
            view!!.findViewById<LinearLayout>(R.id.layout_level).visibility = View.VISIBLE
            // The image folder and data.json both come from the same presenter level folder, and
            // the folder is set before the animation is loaded.
            view?.findViewById<LottieAnimationView>(R.id.lottie_mine_level)?.imageAssetsFolder ="${presenter.getLevelFolder(level)}/images"
            view?.findViewById<LottieAnimationView>(R.id.lottie_mine_level)?.setAnimation("${presenter.getLevelFolder(level)}/data.json")
            view?.findViewById<LottieAnimationView>(R.id.lottie_mine_level)?.playAnimation()
            // Levels 0 to 4 map to the province, city, area, town and village labels; any other
            // value, such as 5, shows the application-agent text.
            when (level) {
                0 -> view!!.findViewById<TextView>(R.id.text_acting_level).text = requireContext().resources.getString(R.string.acting_level_province)
                1 -> view!!.findViewById<TextView>(R.id.text_acting_level).text = requireContext().resources.getString(R.string.acting_level_city)
                2 -> view!!.findViewById<TextView>(R.id.text_acting_level).text = requireContext().resources.getString(R.string.acting_level_area)
                3 -> view!!.findViewById<TextView>(R.id.text_acting_level).text = requireContext().resources.getString(R.string.acting_level_town)
                4 -> view!!.findViewById<TextView>(R.id.text_acting_level).text = requireContext().resources.getString(R.string.acting_level_village)
                else -> view!!.findViewById<TextView>(R.id.text_acting_level).text = requireContext().resources.getString(R.string.application_agent)
            }
        } else {
            view!!.findViewById<RelativeLayout>(R.id.layout_shareholder).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.layout_agency_appointment).visibility = View.GONE
            view!!.findViewById<RelativeLayout>(R.id.layout_application_agent).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.layout_level).visibility = View.GONE
        }

        ImageLoader.load(view!!.findViewById<ImageView>(R.id.img_avatar), DataManager.avatarUrl(), 12)
        // A null nickname leaves whatever text the view already had.
        DataManager.nickName()?.let {
            view?.findViewById<TextView>(R.id.text_nickName)?.text = it
        }
        DataManager.phone()?.let {
            // If maskPhone throws, the stack trace is printed and the unmasked number is shown
            // instead.
            try {
                view?.findViewById<TextView>(R.id.text_phone)?.text = UIHelper.maskPhone(it)
            } catch (ep: Exception) {
                ep.printStackTrace()
                view?.findViewById<TextView>(R.id.text_phone)?.text = it
            }
        }

        // The badge shows the checked image only for status 1; every other status gets the normal
        // image.
        if (DataManager.authStatus() == 1) {
            view!!.findViewById<ImageView>(R.id.img_auth_state).setImageResource(R.mipmap.ic_auth_checked)
        } else {
            view!!.findViewById<ImageView>(R.id.img_auth_state).setImageResource(R.mipmap.ic_auth_normal)
        }
        // A task status of 1 replaces the address with the task-running hint.
        if (DataManager.taskStatus() == 1) {
            view!!.findViewById<TextView>(R.id.text_acting_address).text = requireContext().resources.getString(R.string.hint_task_running)
        } else {
            DataManager.actingAddress().let {
                // An empty address makes the view INVISIBLE, which keeps its layout space, rather
                // than GONE.
                if (it.isNotEmpty()) {
                    view!!.findViewById<TextView>(R.id.text_acting_address).text = it
                    view!!.findViewById<TextView>(R.id.text_acting_address).visibility = View.VISIBLE
                } else {
                    view!!.findViewById<TextView>(R.id.text_acting_address).visibility = View.INVISIBLE
                }
            }
        }
    }
}
