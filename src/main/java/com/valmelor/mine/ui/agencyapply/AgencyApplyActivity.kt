/*
 * Lets the user drill down through an area hierarchy and submit a request to become, or upgrade
 * to, an agent for one area. onInit reads the config from the intent, fills the header and asks
 * the presenter for the top-level areas. Each onAreaData callback shows the list it receives.
 * Tapping an area above the target grade appends it to the selected path and loads its children,
 * while tapping one at the target grade completes the path. Commit checks the path, shows a
 * confirm dialog and calls the presenter's apply or upgrade method, and the success callbacks open
 * a result page and close this screen.
 */
package com.valmelor.mine.ui.agencyapply

import android.os.Bundle
import android.text.Html
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.valmelor.ad_base.base.BaseActivity
import app.config.LayoutConfig
import com.valmelor.ad_base.databinding.BaseLayoutTitleBinding
import com.valmelor.ad_base.dialog.ConfirmHintDialog
import com.valmelor.ad_base.utils.RouteUtil
import com.valmelor.mine.adapter.AreaAdapter
import com.valmelor.mine.entity.AgencyConfigBean
import com.valmelor.mine.entity.AgencyHomeConfigInfo
import com.valmelor.mine.entity.AreaBean
import com.valmelor.mine.entity.SelectedAreaInfo
import com.valmelor.mine.ui.agencyreceivedetail.SelectedAreaAdapter
import com.valmelor.mine.widget.SelectedAreaEmptyView
import com.valmelor.qm_mine.R

import kotlinx.android.synthetic.main.activity_agency_apply.*

/**
 * 描述：申请代理
 */

@Route(path = "/mine/agencyApply")
class AgencyApplyActivity : BaseActivity(), AgencyApplyContract.View{

    // Compared against AgencyHomeConfigInfo.status; any other status leaves the button text unset,
    // and confirming then sends no request.
    enum class ApplyType(val value: Int) {
        APPLY(1),       //申请代理
        UPDATE(2),      //升级代理
    }

    override var presenter: AgencyApplyContract.Presenter = AgencyApplyPresenter(this)
    private var data: AgencyHomeConfigInfo? = null
    // Starts at 0, which matches neither ApplyType, so without "data" in the intent the confirm
    // dialog sends nothing.
    private var applyType: Int = 0
    // Target grade: only an area of this grade can end the selected path and be submitted;
    // setApplyData overwrites it with the config's grade.
    private var applyLevel: Int = 4 //默认申请代理维度（默认村级）
    private var mAreaData: MutableList<AreaBean>? = null
    private var mAreaAdapter: AreaAdapter? = null
    // Selected path from top level downwards; it is handed to mSelectedAreaAdapter and refreshed
    // with notifyDataSetChanged after each change.
    private var mSelectedList: MutableList<SelectedAreaInfo>? = null
    private var mSelectedAreaAdapter: SelectedAreaAdapter? = null
    private var hintDialog: ConfirmHintDialog? = null
    // Two managers are swapped: the horizontal linear one while the path is empty so the empty
    // view shows, the wrapping flexbox one once areas are chosen.
    private var flexboxLayoutManager: FlexboxLayoutManager? = null
    private var emptyLayoutManager: LinearLayoutManager? = null
    private var emptyView: SelectedAreaEmptyView? = null

    // setApplyData runs before any area request, so applyLevel is already set when area taps are
    // compared against it.
    override fun onInit(savedInstanceState: Bundle?) {
        val serializable = intent.getSerializableExtra("data")
        serializable?.let {
            data = serializable as AgencyHomeConfigInfo
            setApplyData()
        }
        initView()
        // Parent id 0 requests the top-level list.
        presenter.getAreaData(0)
    }

    private fun initView() {
        recycler_view_area.layoutManager = GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false)
        mSelectedList = mutableListOf()
        mSelectedAreaAdapter = SelectedAreaAdapter()
        emptyLayoutManager = LinearLayoutManager(baseContext, LinearLayoutManager.HORIZONTAL, false)
        flexboxLayoutManager = FlexboxLayoutManager(baseContext, FlexDirection.ROW, FlexWrap.WRAP)

        recycler_view_selected_area.layoutManager = emptyLayoutManager
        recycler_view_selected_area.adapter = mSelectedAreaAdapter
        emptyView = SelectedAreaEmptyView(baseContext)

        mSelectedAreaAdapter?.setNewInstance(mSelectedList)
        mSelectedAreaAdapter?.data?.clear()
        mSelectedAreaAdapter?.setEmptyView(emptyView!!)
        mSelectedAreaAdapter?.notifyDataSetChanged()
        mSelectedAreaAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Tapping the last entry of the path is ignored.
                if (position == (mSelectedList?.size)!! - 1) {
                    return
                }
                // The range is fixed from the size before removals, and each index past the tapped
                // one removes one tail item; e.g. with size 4 and position 1, indices 2 and 3
                // remove two items, leaving 2, and the children of item 1 are reloaded.
                for (i in 0 .. (mSelectedList?.size)!! - 1) {
                    if (i == position) {
                        presenter.getAreaData(mSelectedList!![position].id)
                    }
                    // 移除所点击地区之后的下级地区
                    if (i > position) {
                        mSelectedList?.removeLast()
                    }
                }

                mSelectedAreaAdapter?.notifyDataSetChanged()
            }
        })
        // Resets to an empty path and the top-level list; the button stays disabled until an area
        // is tapped again.
        text_clear.setOnClickListener {
            mSelectedList?.clear()

            if (recycler_view_selected_area.layoutManager is FlexboxLayoutManager) {
                recycler_view_selected_area.layoutManager = emptyLayoutManager
            }
            mSelectedAreaAdapter?.data?.clear()
            mSelectedAreaAdapter?.setEmptyView(emptyView!!)
            mSelectedAreaAdapter?.notifyDataSetChanged()

            presenter.getAreaData(0)
            text_clear.isEnabled = false
        }

        btnCommit.setOnClickListener {
            if (mSelectedList.isNullOrEmpty()) {
                ToastUtils.showShort("请选择代理地区")
                return@setOnClickListener
            }
            val lastAreaInfo: SelectedAreaInfo = mSelectedList?.lastOrNull() ?: return@setOnClickListener
            // A path that stops above the target grade gets the same toast as an empty one.
            if (lastAreaInfo.grade != applyLevel) {
                ToastUtils.showShort("请选择代理地区")
                return@setOnClickListener
            }
            // Names are joined with no separator, e.g. a path of A, B, C gives "ABC" in the dialog
            // title.
            val strBuilder: StringBuffer = StringBuffer()
            for (i in 0 .. (mSelectedList?.size)!! - 1) {
                strBuilder.append(mSelectedList!![i].name)
            }
            showHintDialog(strBuilder.toString(), lastAreaInfo)
        }
    }

    // A null list keeps the previous data and adapter; the click listener is set again on every
    // callback.
    override fun onAreaData(areaData: MutableList<AreaBean>?) {
        areaData?.let {
            this.mAreaData = areaData
            if (mAreaAdapter == null) {
                mAreaAdapter = AreaAdapter(this.mAreaData!!)
                recycler_view_area.adapter = mAreaAdapter
            } else {
                mAreaAdapter?.setNewInstance(areaData)
            }
        }
        mAreaAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Reads mAreaData when clicked, so it always indexes the list most recently
                // received.
                val bean = this@AgencyApplyActivity.mAreaData!![position]
                if (bean.grade == applyLevel) {
                    // whetherReceive == 1 blocks the pick with a toast and leaves the path
                    // unchanged.
                    if (bean.whetherReceive == 1) {
                        showToast("该区域已被领取，请重新选择！")
                    } else {
                        mAreaAdapter?.setSelect(position)
                        text_clear.isEnabled = true

                        if (recycler_view_selected_area.layoutManager is LinearLayoutManager) {
                            recycler_view_selected_area.layoutManager = flexboxLayoutManager
                        }
                        // Only one target-grade area is kept: with applyLevel 4 and path [p, c, d,
                        // t, v1], tapping v2 gives [p, c, d, t, v2] instead of appending.
                        if (mSelectedList.isNullOrEmpty().not() && mSelectedList?.lastOrNull()?.grade == applyLevel) {
                            mSelectedList?.set(mSelectedList?.size!! - 1, SelectedAreaInfo(bean.id, bean.name, bean.grade))
                        } else {
                            mSelectedList?.add(SelectedAreaInfo(bean.id, bean.name, bean.grade))
                        }
                        mSelectedAreaAdapter?.notifyDataSetChanged()
                    }
                } else {
                    // Any area whose grade differs from the target is treated as a step down: it
                    // is appended and its children are requested.
                    text_clear.isEnabled = true
                    if (recycler_view_selected_area.layoutManager is LinearLayoutManager) {
                        recycler_view_selected_area.layoutManager = flexboxLayoutManager
                    }
                    mSelectedList?.add(SelectedAreaInfo(bean.id, bean.name, bean.grade))
                    mSelectedAreaAdapter?.notifyDataSetChanged()
                    presenter.getAreaData(bean.id)
                }
            }
        })
    }

    private fun setApplyData() {
        // grade and status must be present, since both are read with !!.
        data?.let<AgencyHomeConfigInfo, Unit> {
            applyLevel = it.grade!!
            applyType = it.status!!

            img_acting_level?.setImageResource(presenter.getLevelIcon(applyLevel))
            text_acting_level?.text = presenter.getLevelName(applyLevel)

            if (applyType == ApplyType.APPLY.value) {
                btnCommit.text = baseContext.resources.getString(R.string.apply_now)
                text_rule?.let { ruleView ->
                    val textRule: String = "${it.agentEffectiveTime}"
                    // E.g. agentEffectiveTime 30 and teamNum 10 give "30天内团队" followed by the
                    // condition grade name and "人数达到10人".
                    val teamCount: String = presenter.getConditionGradeName(it.conditionGrade!!) + "人数达到${it.teamNum}人"
                    ruleView.text = "$textRule" + "天内团队" + "${teamCount}"
                }
            } else if (applyType == ApplyType.UPDATE.value) {
                text_rule.text = "已达成"
                btnCommit.text = baseContext.resources.getString(R.string.update_now)
            }
        }
    }

    // The dialog is created once and reused; the listener is set on every call so confirm sends
    // the area passed this time.
    private fun showHintDialog(hint: String, applyArea: SelectedAreaInfo) {
        if (hintDialog == null) {
            hintDialog = ConfirmHintDialog()
        }
        hintDialog?.setConfirmText(baseContext.resources.getString(R.string.confirm_apply))
        hintDialog?.setOnConfirmClickListener(object : ConfirmHintDialog.OnConfirmClickListener
        {
            override fun onConfirmClick() {
                // Chooses applyAgency or updateAgency by applyType, sending the last path entry's
                // id and grade.
                if(applyType == ApplyType.APPLY.value){
                    presenter.applyAgency(applyArea.id, applyArea.grade)
                }else if(applyType == ApplyType.UPDATE.value){
                    presenter.updateAgency(applyArea.id, applyArea.grade)
                }
            }
        })

        // The title is built as HTML with the path names and level name in blue; a level outside
        // 0..4 gives an empty name before "代理".
        hintDialog?.setTitle(Html.fromHtml("<font color=\"#353535\">是否确认申请成为</font><font color=\"#1272EC\">" + hint + "</font>" +
                "<font color=\"#353535\">的</font><font color=\"#1272EC\">" + when (applyLevel) {
            0 -> "省级"
            1 -> "市级"
            2 -> "区县"
            3 -> "乡镇"
            4 -> "村级"
            else -> ""
        } + "代理</font>"))
        hintDialog?.show(supportFragmentManager, this.localClassName)
    }

    override fun getLayoutConfig(): LayoutConfig = LayoutConfig(R.layout.activity_agency_apply)

    // Passes the result under "areaBean" to the success page and finishes, so Back does not return
    // to this form.
    override fun applyAgencySuccess(data: AgencyConfigBean) {
        mBundle.putSerializable("areaBean", data)
        RouteUtil.navigate("/mine/agency_apply_suc", mBundle)
        finish()
    }

    override fun updateAgencySuccess(data: AgencyConfigBean) {
        mBundle.putSerializable("areaBean", data)
        RouteUtil.navigate("/mine/agency_update_suc", mBundle)
        finish()
    }

    // Colours the shared title bar dark with white title text; nothing is done when no binding is
    // given.
    override fun configTitleLayout(appbarBinding: BaseLayoutTitleBinding?) {
        appbarBinding?.let {
            appbarBinding.appbarLayout?.setBackgroundColor(baseContext.resources.getColor(R.color.base_bg_black))
            appbarBinding.tvTitle?.setTextColor(baseContext.resources.getColor(R.color.white))
        }
    }
}
