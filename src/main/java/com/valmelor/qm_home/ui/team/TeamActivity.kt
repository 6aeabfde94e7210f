/*
 * Displays a team screen: the presenter loads team details, optionally filtered by online status,
 * and calls initUI back with the result. initUI fills the summary labels and builds a fresh member
 * list. Tapping a row expands or collapses it, and each row's child buttons either ask for the
 * call permission before a call dialog, open a share page with the member's invite data, or show a
 * placeholder toast. A header toggle sets every row to the same expand state, and choosing a
 * filter from the presenter's popup reloads the data.
 */
package com.valmelor.qm_home.ui.team

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.valmelor.ad_base.base.BaseActivity
import app.config.LayoutConfig
import app.team.TeamContract
import app.team.TeamPresenter
import com.valmelor.ad_base.utils.AdUtils
import com.valmelor.ad_base.utils.RouteUtil
import com.valmelor.ad_base.utils.UIHelper
import com.valmelor.ad_base.widget.ADialog
import com.valmelor.qm_home.R
import com.valmelor.qm_home.adapter.TeamAdapter
import com.valmelor.qm_home.bean.TeamDetailBean

import kotlinx.android.synthetic.main.activity_team.*

/**
 * 我的团队
 */
@SuppressLint("SetTextI18n")
@Route(path = "/home/team")
class TeamActivity : BaseActivity(), TeamContract.View {
    override var presenter: TeamContract.Presenter = TeamPresenter(this)
    // Holds the state of the expand-all toggle; it persists across reloads, while newly loaded
    // rows keep their own expand flags.
    private var allExpandOpen = false
    // Holds the latest adapter so that the expand-all listener redraws the list that is currently
    // attached.
    private var mAdapter: TeamAdapter? = null
    override fun getLayoutConfig() = LayoutConfig(R.layout.activity_team)
    // Passed as the initial filter to loadTeamDetail; null is the same value that popFilter sends
    // for its first option.
    var status: Int? = null

    override fun initUI(bean: TeamDetailBean?) {
        // A null result leaves the current screen content unchanged.
        if (null == bean) return
        tvMyData.text = bean.teamNum.toString()
        tvDirect.text = "直邀人数：" + bean.inviteNum
        // An identify value of 5 hides the level and area rows; values 0 to 4 pick a level label,
        // and any other value shows the fallback label.
        if (bean.identify == 5) {
            tvAgencyLevel.visibility = View.INVISIBLE
            tvAgencyArea.visibility = View.GONE
        } else {
            tvAgencyLevel.visibility = View.VISIBLE
            tvAgencyArea.visibility = View.VISIBLE
            tvAgencyLevel.text = "当前身份：" +
                    when (bean.identify) {
                        0 -> "省代"
                        1 -> "市代"
                        2 -> "区县"
                        3 -> "乡镇"
                        4 -> "村代"
                        else -> "暂未代理"
                    }
            tvAgencyArea.text = "代理地区：" + bean.area
        }
        // The online count comes before the total, so online 3 and total 10 append "(3/10)" to the
        // string resource.
        tvTotal.text = baseContext.resources.getString(R.string.to_day_online) + "(" + bean.online + "/" + bean.total + ")"
        tvTotal.setOnClickListener {
            ADialog.Builder(this).singleButton().hideTitle().setButtonText("我知道了").setContent("签到期间已上线过的好友").setListener(object : ADialog.Builder.DialogListener {
                override fun onLeftClick(dialog: ADialog?) {
                    dialog?.dismiss()
                }

                override fun onRightClick(dialog: ADialog?) {
                    dialog?.dismiss()
                }
            }).show()
        }

        // Each load creates a new adapter backed directly by bean.userDetails, so changing an
        // item's flag changes the list data in place.
        val adapter = TeamAdapter(bean.userDetails)
        adapter.addChildClickViewIds(R.id.llPhone, R.id.llChat, R.id.llQr, R.id.llSms)
        // The lambda's adapter parameter shadows the outer val; flipping isOpenExpand and
        // notifying only that position redraws a single row.
        adapter.setOnItemClickListener { adapter, _, position ->
            bean.userDetails[position].isOpenExpand = !bean.userDetails[position].isOpenExpand
            adapter.notifyItemChanged(position)
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.llPhone -> {
                    // The call dialog appears only after CALL_PHONE is granted, because
                    // CallConfirmListener starts ACTION_CALL; on denial the user only sees a
                    // toast.
                    XXPermissions.with(mContext).permission(Permission.CALL_PHONE)
                        .request(object : OnPermissionCallback {
                            override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                                ADialog.Builder(this@TeamActivity)
                                    .twoButtons()
                                    .setMessage("拨打电话：" + adapter.getItem(position).phone)
                                    .setListener(CallConfirmListener(adapter, position, this@TeamActivity))
                                    .show()
                            }

                            override fun onDenied(
                                permissions: MutableList<String>,
                                never: Boolean
                            ) {
                                showToast("权限申请失败")
                            }
                        })

                }
                R.id.llChat -> {
                    showToast("敬请期待")
                }
                R.id.llQr -> {
                    // The shared mBundle passes the row's invite URL, portrait and invite code to
                    // the share route under the keys url, header and code.
                    mBundle.putString(
                        "url",
                        adapter.getItem(position).inviteUrl
                    )
                    mBundle.putString(
                        "header",
                        adapter.getItem(position).portrait
                    )
                    mBundle.putString(
                        "code",
                        adapter.getItem(position).inviteCode
                    )
                    RouteUtil.navigate("/mine/share", mBundle)
                }
                R.id.llSms -> {
                    ToastUtils.showShort("敬请期待")
                }
            }

        }
        rvFriend.layoutManager = LinearLayoutManager(mContext)
        rvFriend.isNestedScrollingEnabled = false
        // The empty view text is shown when userDetails has no rows.
        UIHelper.setEmptyView(adapter, "这里怎么也没有")
        rvFriend.adapter = adapter
        // Each tap flips the flag, swaps the label text, and sets every row's expand state to
        // match before a full redraw.
        text_list_operation?.setOnClickListener {
            allExpandOpen = !allExpandOpen
            if (allExpandOpen) {
                text_list_operation.text = baseContext.resources.getString(R.string.expand_close)
            } else {
                text_list_operation.text = baseContext.resources.getString(R.string.expand_open)
            }
            bean.userDetails?.let {
                for (item in it) {
                    item.isOpenExpand = allExpandOpen
                }
            }
            // mAdapter is assigned below, before any tap can happen, so it refers to this load's
            // adapter.
            mAdapter?.notifyDataSetChanged()
        }
        mAdapter = adapter
    }

    override fun onInit(savedInstanceState: Bundle?) {
        tvToggle.setOnClickListener { presenter.showFilter(this, tvToggle) }
        tvShare.setOnClickListener {
            RouteUtil.navigate("/mine/share")
        }
        // The first load uses status, which is null unless it is set before onInit runs.
        presenter.loadTeamDetail(status)
    }

    override fun popFilter(position: Int) {
        // Filter positions map to status values: 0 sends null, 1 sends 1 and 2 sends 0; any other
        // position does nothing.
        when (position) {
            0 -> {
                tvToggle.text = "全部"
                presenter.loadTeamDetail(null)
            }
            1 -> {
                tvToggle.text = "在线"
                presenter.loadTeamDetail(1)
            }
            2 -> {
                tvToggle.text = "离线"
                presenter.loadTeamDetail(0)
            }
        }
    }

    // Uses the same banner and interstitial placement keys as the node completion screen.
    override fun showAd() {
        AdUtils.showBanner(this, adFrame, "BANNER_NODE")
        RouteUtil.insertAd("/base/insert", "INSERT_NODE")
    }
}
