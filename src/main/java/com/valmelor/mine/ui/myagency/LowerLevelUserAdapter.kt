/*
 * Binds each AgencyChildInfo in a list of subordinate agents to one row of item_my_agency_users,
 * since BaseQuickAdapter calls convert for every row it shows. convert reads the item's counts,
 * task progress, agent grade, region and appoint flag, then sets text, visibility and enabled
 * state on views that may be recycled from earlier rows, so most branches write both the shown and
 * the hidden case. The constructor's type decides whether the resign/appoint controls appear. Two
 * private lookups turn grade numbers into labels for the progress hint and the address line.
 */
package com.valmelor.mine.ui.myagency

import android.os.Build
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmelor.ad_base.utils.DataManager
import com.valmelor.mine.entity.AgencyChildInfo
import com.valmelor.qm_mine.R

/**
 * type is compared with HolderType values, and the default LEVEL_FIRST shows the resign/appoint
 * controls.
 */
class LowerLevelUserAdapter(val type: Int = HolderType.LEVEL_FIRST.value) :
    BaseQuickAdapter<AgencyChildInfo, BaseViewHolder>(R.layout.item_my_agency_users) {

    /**
     * Shared by all rows: convert overwrites it with each item's agentGrade, so it holds the grade
     * of the last bound row that had one, and the starting 5 maps to an empty label in
     * getLevelText.
     */
    var level = 5

    override fun convert(holder: BaseViewHolder, item: AgencyChildInfo) {
        val imgAvatar = holder.getView<ImageView>(R.id.img_avatar)
        val textDetail = holder.getView<View>(R.id.text_detail)
        val textNickName = holder.getView<TextView>(R.id.text_nickName)
        val textActingAddress = holder.getView<TextView>(R.id.text_acting_address)
        val textInviteUserCount = holder.getView<TextView>(R.id.text_invite_user_count)
        val textTeamUserCount = holder.getView<TextView>(R.id.text_team_user_count)
        val layoutQrCode = holder.getView<LinearLayout>(R.id.layout_qr_code)
        val textLowerLevel = holder.getView<TextView>(R.id.text_lower_level)
        val progress = holder.getView<SeekBar>(R.id.progress)
        val hintCount = holder.getView<TextView>(R.id.text_hint_mission_progress_count)
        val textProgressValue = holder.getView<TextView>(R.id.text_progress_value)
        val textResigningAgent = holder.getView<TextView>(R.id.text_resigning_agent)
        val layoutResigningAgent = holder.getView<LinearLayout>(R.id.layout_resigning_agent)
        val layoutPhone = holder.getView<LinearLayout>(R.id.layout_phone)
        val layoutChat = holder.getView<LinearLayout>(R.id.layout_chat)
        val layoutSMS = holder.getView<View>(R.id.layout_sms)
        val layoutProgress = holder.getView<LinearLayout>(R.id.layout_progress)
        val layoutMenu = holder.getView<LinearLayout>(R.id.layout_menu)
        val imageCanceAgency = holder.getView<ImageView>(R.id.img_cancel_agency)
        // 进度条仅展示，不响应触摸
        progress.setOnTouchListener { v, event -> true }

        // Chat entry visibility depends on the global real-name check from DataManager, not on the
        // item, so every row shows or hides it alike.
        if (DataManager.isRealName()) {
            layoutChat.visibility = View.VISIBLE
        } else {
            layoutChat.visibility = View.GONE
        }

        layoutChat.setOnClickListener {
            // 功能暂未开放
            ToastUtils.showShort(context.resources.getString(R.string.coming_soon))
        }

        textNickName.text = item.userName
        GlideUtil.loadImage(
            imageView = imgAvatar,
            directUrl = item.portrait,
            cornerSize = 12
        )
        // 团队用户
        textTeamUserCount.text = item.userTeamNum.toString()
        // 直推用户
        textInviteUserCount.text = item.inviteNum.toString()

        // Only taskRunning equal to 1 shows the progress block; any other value, including null,
        // hides it.
        if (item.taskRunning != 1) {
            layoutProgress.visibility = View.GONE
        } else {
            layoutProgress.visibility = View.VISIBLE
            // 进度条
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                hintCount.text = Html.fromHtml(
                    "<font color=\"#FFFFFF\">还差</font><font color=\"#00E1FF\">${
                        getNeedCountText(
                            item.agentConfigNum!!,
                            item.agentNum!!
                        )
                    }</font><font color=\"#FFFFFF\">名${getConditionLevelText(item.conditionGrade!!)}</font>",
                    Html.FROM_HTML_MODE_LEGACY
                )
            } else {
                hintCount.text = Html.fromHtml(
                    "<font color=\"#FFFFFF\">还差</font><font color=\"#00E1FF\">${
                        getNeedCountText(
                            item.agentConfigNum!!,
                            item.agentNum!!
                        )
                    }</font><font color=\"#FFFFFF\">名${getConditionLevelText(item.conditionGrade!!)}</font>"
                )
            }
            // With max 100 the bar shows a percentage: agentNum 3 of agentConfigNum 10 gives 3.0 /
            // 10 * 100 = 30, computed in Double and truncated by toInt.
            progress.max = 100
            try {
                progress.progress =
                    (item.agentNum!!.toDouble() / item.agentConfigNum!! * 100.0).toInt()

            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Raw counts as done/required, for example "3/10", shown beside the bar.
            textProgressValue.text = "${item.agentNum}/${item.agentConfigNum}"
        }

        // 代理级别与区域 (cleared first, so a recycled row shows none without a grade)
        textActingAddress.text = ""
        // A null agentGrade leaves the address blank from the line above; otherwise the grade
        // label is shown alone, or joined to the region with a hyphen when the region is
        // non-empty, so grade 1 with region X gives the city label followed by "-X".
        item.agentGrade?.let {
            level = it
            if (item.agentRegion.isNullOrEmpty()) {
                textActingAddress.text = getLevelText(level.toInt())

            } else {
                textActingAddress.text = "${getLevelText(level)}-${item.agentRegion}"
            }
        }

        // Any non-zero showDetail shows the detail view, and 0 hides it.
        if (item.showDetail != 0) {
            textDetail.visibility = View.VISIBLE
        } else {
            textDetail.visibility = View.GONE
        }

        // State 0 shows the SMS entry, and any other value hides it.
        if (item.state==0) {
            layoutSMS.visibility = View.VISIBLE
        } else {
            layoutSMS.visibility = View.GONE
        }

        // Only the first level gets resign/appoint controls and the second level hides them; a
        // type matching neither leaves the layout as the recycled view had it.
        if (type == HolderType.LEVEL_FIRST.value) {
            layoutResigningAgent?.visibility = View.VISIBLE
            // appoint 1 enables resigning, 0 shows it disabled, and 2 switches to the appoint
            // action; other values leave icon, text and enabled state unchanged from the recycled
            // row.
            when (item.appoint) {
                1 -> {//可辞代
                    imageCanceAgency.setImageResource(R.mipmap.ic_cancel_agency_enable)
                    textResigningAgent.isEnabled = true
                    textResigningAgent.text =
                        context.resources.getString(R.string.resigning_agent)
                }

                0 -> {//不可辞代
                    imageCanceAgency.setImageResource(R.mipmap.ic_cancel_agency_not_enable)
                    textResigningAgent.isEnabled = false
                    textResigningAgent.text =
                        context.resources.getString(R.string.resigning_agent)
                }

                2 -> {//任命代办
                    imageCanceAgency.setImageResource(R.mipmap.ic_mine_menu_10)
                    textResigningAgent.isEnabled = true
                    textResigningAgent.text =
                        context.resources.getString(R.string.appointment_acting)
                }
            }
        } else if (type == HolderType.LEVEL_SECOND.value) {
            layoutResigningAgent.visibility = View.GONE
        }
    }

    /**
     * Integer codes passed to the constructor as type.
     */
    enum class HolderType(val value: Int) {
        LEVEL_FIRST(0),
        LEVEL_SECOND(1)
    }


    /**
     * Remaining agents needed, floored at zero: required 10 with 12 already gives "0", and with 7
     * gives "3".
     */
    private fun getNeedCountText(agentConfigNum: Int, agentNum: Int): String {
        val result = agentConfigNum - agentNum
        return if (result > 0) {
            result.toString()
        } else {
            "0"
        }
    }

    // 达标升级代理信息
    private fun getConditionLevelText(level: Int): String {
        // Maps target grades 0 to 4 to an agent label for the hint, and any other number falls
        // back to the direct-invite label.
        when (level) {
            0 -> return "省代"
            1 -> return "市代"
            2 -> return "区县代"
            3 -> return "乡镇代"
            4 -> return "村代"
            else -> return "直邀用户"
        }
    }

    // 代理级别名称
    private fun getLevelText(level: Int): String {
        // Covers the same grades 0 to 4 as the hint lookup, with shorter labels for 2 and 3;
        // unknown grades, such as the default level of 5, give an empty string.
        return when (level) {
            0 -> "省代"
            1 -> "市代"
            2 -> "区县"
            3 -> "乡镇"
            4 -> "村代"
            else -> ""
        }
    }

}
