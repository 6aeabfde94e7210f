/*
 * Shows the signed-in user's agency screen: either an agency card with an upgrade hint or a timed
 * mission card with team progress, plus a paged, filterable list of lower-level members. The
 * activity is the view side of a contract with MyAgencyPresenter. onInit wires the listeners, then
 * asks the presenter for data, and the presenter answers through setData, setHeaderSource,
 * loadMoreSuccess/loadMoreFail, finishRefreshLoadMore and setLoadMoreEnable. The fields page and
 * listType are state shared with the presenter through getPage and getListType: load-more raises
 * page before requesting, a failure lowers it again, and choosing a filter sets listType and
 * resets page to 1. Data is requested again on onRestart and after resigningSuccess.
 */
package com.valmelor.mine.ui.myagency

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.mine.agency.MyAgencyContract
import app.mine.agency.MyAgencyPresenter
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.iwgang.countdownview.CountdownView
import cn.iwgang.countdownview.DynamicConfig
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valmelor.ad_base.base.BaseActivity
import app.config.LayoutConfig
import com.valmelor.ad_base.dialog.ConfirmHintDialog
import com.valmelor.ad_base.widget.ColorFontTextView
import com.valmelor.mine.dialog2.AgencyTypePopWindow
import com.valmelor.mine.entity.AgencyChildInfo
import com.valmelor.mine.entity.AgencyInfo
import com.valmelor.qm_mine.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 * Registered with ARouter under this path, so other screens open it by route string rather than by
 * class.
 */
@Route(path = "/mine/myAgencyInfo")
class MyAgencyActivity : BaseActivity(), View.OnClickListener, MyAgencyContract.View {

    /**
     * 1-based page of the member list that the presenter reads via getPage; never lowered below 1
     * by loadMoreFail.
     */
    private var page = 1

    /**
     * List filter read by the presenter via getListType: 0 for layout_all, 1 for
     * layout_agency_appointment and 2 for layout_resigning_agent, as set in showTypePop.
     */
    private var listType: Int = 0

    /**
     * Created on the first setData whose agentGrade is non-null and kept afterwards, so its holder
     * type is fixed by that first grade; while it is null every adapter call below is skipped by
     * the safe calls.
     */
    private var mAdapter: LowerLevelUserAdapter? = null

    /**
     * Position of the most recently clicked list item.
     */
    private var currentPosition: Int = 0

    /**
     * Built with this activity as its view, so its callbacks land on the methods below.
     */
    override var presenter: MyAgencyContract.Presenter = MyAgencyPresenter(this)

    /**
     * Time in milliseconds of the last detail-button tap, used to debounce navigation to the
     * detail screen.
     */
    private var currentTime: Long = 0L

    override fun getLayoutConfig(): LayoutConfig = LayoutConfig(R.layout.activity_my_agency)

    override fun getContext(): Context = mContext

    override fun getPage(): Int = page

    override fun setPage(page: Int) {
        this.page = page
    }

    override fun getListType(): Int = listType

    /**
     * initView runs first so that the click listeners, the layout manager and the load-more
     * listener exist before the presenter can deliver data.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        initView()
        presenter.initData()
    }

    /**
     * Requests fresh data each time the activity comes back from the stopped state, so changes
     * made on screens opened from here are shown.
     */
    override fun onRestart() {
        super.onRestart()
        presenter.initData()
    }

    /**
     * Each branch compares the clicked view by reference with the view looked up by id; clicks on
     * other views are ignored.
     */
    override fun onClick(v: View?) {
        when (v) {
            findViewById<AppCompatButton>(R.id.btnCommit) -> {
                ARouter.getInstance().build("/mine/share").navigation()
            }

            findViewById<LinearLayout>(R.id.layout_progress) -> {
                showHintDialog(baseContext.resources.getString(R.string.progress_rule))
            }

            findViewById<TextView>(R.id.text_agency_type)->{
                showTypePop(v)
            }
        }
    }


    /**
     * Chooses one of two cards from taskRunning. A value of 0 shows the agency card with region
     * and upgrade hint; null or any other value shows the mission card with countdown and team
     * progress. Both cases then update the member count and the list.
     */
    override fun setData(
        data : AgencyInfo
    ) {
        if (mAdapter == null) {
            data.agentGrade?.let {
                if (it < 4) {
                    mAdapter = LowerLevelUserAdapter()
                } else {
                    mAdapter = LowerLevelUserAdapter(LowerLevelUserAdapter.HolderType.LEVEL_SECOND.value)
                }
            }
            findViewById<RecyclerView>(R.id.recycler_view_user)?.adapter = mAdapter
        }
        // Throws if agentGrade is null; it runs on every call, before any of the presenter's
        // colour or level text lookups below.
        presenter.initSource(data.agentGrade!!)
        val isAgentDispatchInfo = data.taskRunning
        if (isAgentDispatchInfo != null && isAgentDispatchInfo == 0) {
            findViewById<LinearLayout>(R.id.layout_mission).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.layout_agency_info).visibility = View.VISIBLE
            findViewById<TextView>(R.id.text_acting_address).text = data.agentRegion
            // Enabled only when needAgentNum is exactly 0; a null count leaves the hint disabled.
            findViewById<TextView>(R.id.text_hint_info).isEnabled =
                data.needAgentNum != null && data.needAgentNum == 0

            // A null count is treated as 0. For example, needAgentNum 3 builds three font
            // segments: a grade-coloured prefix, "3名" plus the condition level text in white, and
            // a grade-coloured suffix with the upgrade level text.
            if ((data.needAgentNum ?: 0) > 0) {
                findViewById<TextView>(R.id.text_hint_info)?.text =
                    Html.fromHtml(
                        "<font color=\"${presenter.getSourceColor(data.agentGrade!!)}\">团队中还差</font>" +
                                "<font color=\"#FFFFFF\">" +
                                "${data.needAgentNum}名" +
                                "${presenter.getConditionLevelText(data.conditionGrade!!)}" +
                                "</font>" +
                                "<font color=\"${presenter.getSourceColor(data.agentGrade!!)}\">可升级为" +
                                presenter.getUpgradeLevelText(data.agentGrade!!) +
                                "</font>"
                    )
            } else {
                // Grade 0 is treated as the top grade and only shows the highest-grade string,
                // with no upgrade link.
                if (data.agentGrade == null || data.agentGrade!! != 0) {
                    findViewById<TextView>(R.id.text_hint_info)?.text =
                        Html.fromHtml(
                            "<font color=\"${presenter.getSourceColor(data.agentGrade!!)}\">当前可升级为" +
                                    presenter.getUpgradeLevelText(data.agentGrade!!) +
                                    "</font>" + "<font color=\"#FFFFFF\">\t\t去升级></font>"
                        )
                    // Tapping the hint opens the /mine/agency route.
                    findViewById<TextView>(R.id.text_hint_info)?.setOnClickListener {
                        ARouter.getInstance().build("/mine/agency").navigation()
                    }
                } else {
                    findViewById<TextView>(R.id.text_hint_info)?.text =
                        baseContext.resources.getString(R.string.hint_is_highest_grade)
                }
            }
        } else {
            // The countdown length is the remaining milliseconds until taskEndTime. For example,
            // an end time 90,000 ms from now counts down 90 seconds. taskEndTime must be non-null
            // in this branch.
            findViewById<CountdownView>(R.id.text_mission_time).start(
                data.taskEndTime!! - System.currentTimeMillis()
            )
            findViewById<LinearLayout>(R.id.layout_mission).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.layout_agency_info).visibility = View.GONE
            data.conditionGrade?.let {
                findViewById<TextView>(R.id.text_mission_progress_title)?.text =
                    presenter.getConditionLevelText(it)
            }
            // The presenter's text for the missing member count, computed from agentConfigNum and
            // agentNum, is converted to Int. The same call is repeated below for the displayed
            // text and the highlighted part.
            val needCount = presenter.getNeedCountText(
                data.agentConfigNum!!,
                data.agentNum!!
            )?.toInt()!!
            // Zero or a negative count hides the line, so the count only shows while members are
            // still missing.
            if (needCount <= 0) {
                findViewById<ColorFontTextView>(R.id.text_need_count).visibility =
                    View.GONE
            } else {
                findViewById<ColorFontTextView>(R.id.text_need_count).visibility =
                    View.VISIBLE
                val content =
                    "还差" + presenter.getNeedCountText(
                        data.agentConfigNum!!,
                        data.agentNum!!
                    ) + "人"
                // Passes the full sentence, the number part inside it and a colour to the custom
                // text view.
                findViewById<ColorFontTextView>(R.id.text_need_count)?.setTextStyle(
                    content,
                    presenter.getNeedCountText(
                        data.agentConfigNum!!,
                        data.agentNum!!
                    ).toString(),
                    "#00E1FF"
                )
            }
            // The percentage is agentNum / agentConfigNum × 100, truncated. For example, 3 of 8
            // gives 37.5, shown as 37. The catch covers a NullPointerException from the !!
            // operators; division by a zero config count yields Infinity or NaN rather than
            // throwing.
            try {
                findViewById<ProgressBar>(R.id.progress_bar_team).max = 100
                findViewById<ProgressBar>(R.id.progress_bar_team)
                    ?.progress =
                    (data.agentNum!! / data.agentConfigNum!!.toDouble() * 100).toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Shows the raw pair, for example "3/8"; a null field is printed as "null".
            findViewById<TextView>(R.id.text_team_progress_value).text =
                data.agentNum.toString() + "/" +
                        data.agentConfigNum.toString()
            findViewById<TextView>(R.id.text_current_team_user_count).text =
                String.format(
                    baseContext.resources.getString(R.string.current_team_user_count),
                    data.userTeamNum.toString()
                )
        }

        // The count in brackets comes from childListNum sent by the server, not from the size of
        // the loaded list, so it can exceed the rows shown during paging.
        findViewById<TextView>(R.id.text_lower_count)?.text =
            presenter.getChildLevelText(data.agentGrade) + "(${data.childListNum})"

        // A null or empty list shows the empty layout and hides the RecyclerView.
        if (data.agentChildInfos.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.layout_empty).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recycler_view_user).visibility = View.GONE
        } else {
            if (data.agentChildInfos!!.isEmpty()){
                findViewById<LinearLayout>(R.id.layout_empty).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.recycler_view_user).visibility = View.GONE
            }else{
                findViewById<LinearLayout>(R.id.layout_empty).visibility = View.GONE
                findViewById<RecyclerView>(R.id.recycler_view_user).visibility = View.VISIBLE
                data.agentChildInfos?.let {
                    // Replaces the rows with this first page; later pages are appended by
                    // loadMoreSuccess.
                    mAdapter?.setNewInstance(
                        it
                    )
                    mAdapter?.addChildClickViewIds(
                        R.id.text_detail,
                        R.id.layout_resigning_agent,
                        R.id.layout_phone,
                        R.id.layout_chat,
                        R.id.layout_qr_code,
                        R.id.layout_sms
                    )
                    // The listener is set again on every setData and dispatches on the id of the
                    // tapped child view.
                    mAdapter?.setOnItemChildClickListener { adapter, view, position ->
                        currentPosition = position
                        if (view.id == R.id.text_detail) {
                            // currentTime is updated on every tap, including ignored ones, so
                            // repeated tapping keeps extending the block. For example, taps at 0,
                            // 1000 and 2000 ms after a long pause: only the first navigates,
                            // because each later tap falls within 1500 ms of the one before it.
                            if (System.currentTimeMillis() - currentTime >= 1500L) {
                                ARouter.getInstance()
                                    .build("/mine/userAgencyDetail")
                                    .withInt("userId", mAdapter?.data!![position].userId!!)
                                    .navigation()
                            }
                            currentTime = System.currentTimeMillis()
                        } else if (view.id == R.id.layout_resigning_agent) {
                            val clickData = mAdapter?.data!![position]
                            // An appoint value of 0 only explains the rule, 1 asks the presenter
                            // to resign the member and 2 asks it to appoint them; any other value
                            // does nothing.
                            when (clickData.appoint) {
                                0 -> {
                                    showHintDialog(baseContext.resources.getString(R.string.resigning_rule))
                                }
                                1 -> {
                                    presenter.resigning(
                                        mAdapter?.data!![position].userId!!
                                    )
                                }
                                2 -> {
                                    presenter.appointment(mAdapter?.data!![position].userId!!)
                                }
                            }

                        } else if (view.id == R.id.layout_phone) {
                            // The phone number is passed on even when null, whereas the SMS branch
                            // below skips a null number.
                            presenter.callUser(mAdapter?.data!![position].phone)
                        } else if (view.id == R.id.layout_qr_code) {
                            // Opens the share screen with this member's invite URL, portrait and
                            // invite code instead of the user's own.
                            ARouter.getInstance().build("/mine/share")
                                .withString("url", mAdapter?.data!![position].inviteUrl)
                                .withString(
                                    "header",
                                    mAdapter?.data!![position].portrait
                                )
                                .withString("code", mAdapter?.data!![position].inviteCode)
                                .navigation()
                        } else if (view.id == R.id.layout_sms) {
                            mAdapter?.data?.get(position)?.phone?.let {
                                presenter.sendSms(it)
                            }
                        }
                    }
                }
            }

        }

    }

    /**
     * Applies the grade theme. Each argument is optional, and a null argument leaves that part of
     * the header unchanged. An invalid color string makes Color.parseColor throw
     * IllegalArgumentException, which this method does not catch.
     */
    override fun setHeaderSource(    //所有view注意做空处理
        color: String?,
        background: Drawable?,
        headerIcon: String?,
        levelIndicator: Int?
    ) {
        background?.let {
            findViewById<ConstraintLayout>(R.id.layout_header)?.background = it
        }
        color?.let {
            findViewById<TextView>(R.id.text_mission_time_title)?.setTextColor(
                Color.parseColor(color)
            )
            findViewById<CountdownView>(R.id.text_mission_time)?.customConfig(
                DynamicConfig.Builder()
                    .setTimeTextColor(Color.parseColor(it))
                    .setSuffixTextColor(Color.parseColor(it))
                    .build()
            )
            findViewById<TextView>(R.id.text_mission_progress_title)?.setTextColor(
                Color.parseColor(color)
            )
            // The missing-count text is always white, whatever color is passed.
            findViewById<ColorFontTextView>(R.id.text_need_count)?.setTextColor(
                Color.parseColor(
                    "#ffffff"
                )
            )
            findViewById<TextView>(R.id.text_team_progress_value)?.setTextColor(
                Color.parseColor(
                    color
                )
            )

            findViewById<TextView>(R.id.text_current_team_user_count)?.setTextColor(
                Color.parseColor(
                    color
                )
            )
            findViewById<TextView>(R.id.text_acting_area_title)?.setTextColor(
                Color.parseColor(
                    color
                )
            )
            findViewById<TextView>(R.id.text_acting_address)?.setTextColor(
                Color.parseColor(
                    color
                )
            )
            findViewById<TextView>(R.id.text_hint_info)?.setTextColor(
                Color.parseColor(
                    color
                )
            )
        }
        // headerIcon names an asset folder: the animation is read from "<headerIcon>/data.json"
        // and its images from "<headerIcon>/images". The image folder is set before the animation
        // is loaded, and load errors are only printed.
        if (!headerIcon.isNullOrEmpty()) {
            try {
                findViewById<LottieAnimationView>(R.id.img_acting_level)?.imageAssetsFolder =
                    "$headerIcon/images"
                findViewById<LottieAnimationView>(R.id.img_acting_level)?.setAnimation("$headerIcon/data.json")
                findViewById<LottieAnimationView>(R.id.img_acting_level)?.playAnimation()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // levelIndicator is used as a drawable resource id.
        levelIndicator?.let {
            findViewById<ImageView>(R.id.img_acting_level_indicator)?.setImageResource(it)
        }
    }


    /**
     * Only load-more is acted on; pull-to-refresh is handled by an empty callback.
     */
    private fun initView() {
        findViewById<AppCompatButton>(R.id.btnCommit).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_progress).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.recycler_view_user)?.layoutManager =
            LinearLayoutManager(this)
        findViewById<TextView>(R.id.text_agency_type).setOnClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshLoadMoreListener(
            object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // The page is raised before the request so the presenter reads the next page
                    // through getPage; loadMoreFail undoes it if the load fails.
                    page++
                    presenter.loadMoreData()
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    //不需要刷新
                }
            })
    }

    /**
     * Ends both the refresh and the load-more animations, because the presenter uses this single
     * callback for either.
     */
    override fun finishRefreshLoadMore() {
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
    }

    override fun setLoadMoreEnable(enable: Boolean) {
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(
            enable
        )
    }

    /**
     * Appends the page to the adapter's rows and redraws the whole list; if no adapter exists yet,
     * the page is dropped.
     */
    override fun loadMoreSuccess(agentChildInfos: ArrayList<AgencyChildInfo>) {
        mAdapter?.data?.addAll(agentChildInfos)
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Undoes the increment made in onLoadMore. For example, a failed page 3 returns page to 2, and
     * page never goes below 1.
     */
    override fun loadMoreFail() {
        if (page > 1) {
            page--
        }
    }

    /**
     * Requests the data again so the member list reflects the change.
     */
    override fun resigningSuccess() {
        presenter.initData()
    }

    private var hintDialog: ConfirmHintDialog? = null

    private var typePopupWindow: AgencyTypePopWindow?=null

    /**
     * Reuses one dialog instance, resetting its text, hiding its cancel button and setting its
     * confirm label before each show.
     */
    private fun showHintDialog(hintContent: String) {
        if (hintDialog == null) {
            hintDialog = ConfirmHintDialog()
        }
        hintDialog?.setHintString(hintContent)
        hintDialog?.setHideCancelMenu(true)
        hintDialog?.setConfirmText(baseContext.resources.getString(R.string.i_see))
        hintDialog?.show(supportFragmentManager, "hintDialog")
    }

    /**
     * The popup is created once and reused on later taps.
     */
    private fun showTypePop(v: View?){
        if (typePopupWindow == null){
            typePopupWindow = AgencyTypePopWindow(this)
        }
        // Shifting left by the popup's own (measured) width places it to the left of the anchor.
        typePopupWindow?.showAsDropDown(v,(-typePopupWindow!!.contentView.run { measure(0, 0); measuredWidth }),0)
        // The listener is replaced on each show. Every option sets listType and resets page to 1
        // before initData, so the presenter reloads the new filter from its first page.
        typePopupWindow?.setOnViewClickListener(object :AgencyTypePopWindow.OnViewClickListener{
            override fun onViewClick(viewId: Int) {
                when(viewId){
                    R.id.layout_all->{
                        listType = 0
                        page = 1
                        presenter.initData()
                    }
                    R.id.layout_agency_appointment->{
                        listType = 1
                        page = 1
                        presenter.initData()
                    }
                    R.id.layout_resigning_agent->{
                        listType = 2
                        page = 1
                        presenter.initData()
                    }
                }
            }
        })
    }

}
