/*
 * Binds one team member per row of item_list_team. It fills in the name, tag, team and invite
 * counts, agency label and online status. It then restyles the icons, divider, arrow and selected
 * state depending on whether the member is the viewer's inviter. BaseQuickAdapter calls convert
 * for each visible row on recycled holders, so each branch sets its states explicitly. convert
 * reads item.isOpenExpand but never changes it, so the expand panel only changes when the item is
 * updated and rebound. Any exception in binding is printed and swallowed.
 */
package com.valmelor.qm_home.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmelor.ad_base.image.ImageLoader
import com.valmelor.ad_base.utils.DataManager
import com.valmelor.ad_base.utils.DensityUtil
import com.valmelor.qm_home.R
import com.valmelor.qm_home.bean.TeamDetailBean

class TeamAdapter(data: MutableList<TeamDetailBean.UserDetail>) :
    BaseQuickAdapter<TeamDetailBean.UserDetail, BaseViewHolder>(R.layout.item_list_team, data) {

    /**
     * Replaced on every bind, so after binding it refers only to the divider made for the most
     * recently bound row.
     */
    var line =  GradientDrawable()

    override fun convert(holder: BaseViewHolder, item: TeamDetailBean.UserDetail) {
        val llExpand = holder.getView<LinearLayout>(R.id.llExpand)
        val ivToggle = holder.getView<ImageView>(R.id.ivToggle)
        val ivHead = holder.getView<ImageView>(R.id.ivHead)
        ImageLoader.load(ivHead, item.portrait, 8)
        val tvUserName = holder.getView<TextView>(R.id.tvName)
        val tvAgency = holder.getView<TextView>(R.id.tvAgency)
        val tvDataNum = holder.getView<TextView>(R.id.tvDataNum)
        val tvDataNumTitle = holder.getView<TextView>(R.id.tvDataNumTitle)
        val tvFriendNum = holder.getView<TextView>(R.id.tvFriendNum)
        val tvFriendNumTitle = holder.getView<TextView>(R.id.tvFriendNumTitle)
        val text_phone = holder.getView<TextView>(R.id.text_phone)
        val text_sms = holder.getView<TextView>(R.id.text_sms)
        val text_chat = holder.getView<TextView>(R.id.text_chat)
        val ivQr = holder.getView<ImageView>(R.id.ivQr)
        val llSms = holder.getView<LinearLayout>(R.id.llSms)
        val llChat = holder.getView<LinearLayout>(R.id.llChat)
        val view_line = holder.getView<RelativeLayout>(R.id.view_line)
        val layout_menu_parent = holder.getView<LinearLayoutCompat>(R.id.layout_menu_parent)
        try {
            // The tag text and the later selected states all come from item.invitor, which marks
            // the viewer's inviter.
            holder.setText(R.id.tvName, item.username)
                .setText(R.id.tvTag, if (item.invitor) "您的推荐人" else "(直邀)")
                .setText(R.id.tvDataNum, item.teamNum.toString())
                .setText(R.id.tvFriendNum, item.inviteNum.toString())
            // Codes 0 to 4 give five level labels, each followed by item.area; identify 2 with
            // area "A" gives "区县 - A". Any other code, including a negative one, gets the
            // no-agency label without an area.
            val str = when (item.identify) {
                0 -> "省代 - " + item.area
                1 -> "市代 - " + item.area
                2 -> "区县 - " + item.area
                3 -> "乡镇 - " + item.area
                4 -> "村代 - " + item.area
                else -> "暂未领取代理身份"
            }
            var llParent = holder.getView<LinearLayout>(R.id.layout_parent)
            // The selected state is written as true or false on every bind, so a recycled row
            // never keeps the previous item's highlight.
            llParent.isSelected = item.invitor
            holder.getView<TextView>(R.id.tvTag).isSelected = item.invitor
            text_phone.isSelected = item.invitor
            text_sms.isSelected = item.invitor
            text_chat.isSelected = item.invitor
            view_line.isSelected = item.invitor
            layout_menu_parent.isSelected = item.invitor
            tvAgency.setText(str)
            if (null != llChat) {
                // The chat entry depends only on whether the current user is an agent, not on the
                // member in the row.
                if (DataManager.isAgent()) {
                    llChat.visibility = View.VISIBLE
                } else {
                    llChat.visibility = View.GONE
                }
            }
            line = GradientDrawable() // one divider a row, so recolouring it leaves other rows' alone
            if (item.invitor) {
                line.setColor(Color.parseColor("#1A000000"))
                // The divider is 1dp wide and 50dp tall, converted to pixels; at a density of 3 it
                // measures 3 by 150 px.
                line.setSize(DensityUtil.dp2px(context, 1f),DensityUtil.dp2px(context, 50f));
                layout_menu_parent.setDividerDrawable(line)
                text_phone.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.img_team_phone_blue, 0, 0, 0)
                text_sms.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.img_team_sms_blue, 0, 0, 0)
                text_chat.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.img_team_chat_s_blue, 0, 0, 0)
                ivQr.setImageResource(R.mipmap.img_node_qr_black)
                // The arrow icon and llExpand's visibility change together: a down arrow with the
                // panel gone, an up arrow with it shown. The icon sets differ only in their dark
                // or light styling.
                if (!item.isOpenExpand) {
                    ivToggle.setImageResource(R.mipmap.img_team_arrow_down_black)
                    llExpand.visibility = View.GONE
                } else {
                    ivToggle.setImageResource(R.mipmap.img_team_arrow_up_balck)
                    llExpand.visibility = View.VISIBLE
                }
            } else {
                line.setColor(Color.parseColor("#1AFFFFFF"))
                line.setSize(DensityUtil.dp2px(context, 1f),DensityUtil.dp2px(context, 50f));
                text_phone.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.img_team_phone, 0, 0, 0)
                text_sms.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.img_team_sms, 0, 0, 0)
                text_chat.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.img_team_chat_s, 0, 0, 0)
                ivQr.setImageResource(R.mipmap.img_node_qr)
                if (!item.isOpenExpand) {
                    ivToggle.setImageResource(R.mipmap.img_team_arrow_down)
                    llExpand.visibility = View.GONE
                } else {
                    ivToggle.setImageResource(R.mipmap.img_team_arrow_up)
                    llExpand.visibility = View.VISIBLE
                }
            }
            //0:离线 //1:在线
            val tvStatus = holder.getView<TextView>(R.id.tvStatus)
            // Only status 0 counts as offline; any other value is shown as online.
            if (item.status == 0) {
                tvStatus.text = "离线"
                // Offline text and icon use dark styling for the inviter's row and light styling
                // for other rows.
                if (item.invitor) {
                    tvStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.img_team_offline_black, 0, 0, 0)
                    tvStatus.setTextColor(Color.parseColor("#333333"))
                }else{
                    tvStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.img_team_offlin, 0, 0, 0)
                    tvStatus.setTextColor(Color.parseColor("#80FFFFFF"))
                }
                // The SMS entry is shown for offline members and hidden for online ones.
                llSms.visibility = View.VISIBLE
            } else {
                tvStatus.text = "在线"
                // Online styling is the same for the inviter and for other members.
                tvStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.img_team_online, 0, 0, 0)
                tvStatus.setTextColor(Color.parseColor("#00C800"))
                llSms.visibility = View.GONE
            }
        } catch (e: Exception) {
            // If an exception is thrown partway through, views set before it keep their new values
            // and the rest keep whatever the recycled holder last showed.
            e.printStackTrace()
        }
    }
}
