/*
 * Binds each AgencyHomeConfigInfo row to item_apply_mission. The grade picks both the level icon
 * and the level label, and conditionGrade, agentEffectiveTime and teamNum build the task-condition
 * sentence. The status sets the text and enabled state of the apply button. Both grade and
 * conditionGrade are force-unwrapped, so each row must carry non-null values for them.
 */
package com.valmelor.mine.ui.agency

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmelor.mine.entity.AgencyHomeConfigInfo
import com.valmelor.qm_mine.R

class MissionAdapter : BaseQuickAdapter<AgencyHomeConfigInfo, BaseViewHolder>(R.layout.item_apply_mission) {

    /**
     * Grades 0 to 3 each get their own icon. Every other value, including 4 and negatives, falls
     * through to img_agency_logo4.
     */
    private fun getLevelIcon(grade: Int): Int {
        return when (grade) {
            0 -> { R.mipmap.img_agency_logo0 }
            1 -> { R.mipmap.img_agency_logo1 }
            2 -> { R.mipmap.img_agency_logo2 }
            3 -> { R.mipmap.img_agency_logo3 }
            else -> { R.mipmap.img_agency_logo4 }
        }
    }

    override fun convert(holder: BaseViewHolder, item: AgencyHomeConfigInfo) {
        holder.run {
            val imgActingLevel = getView<ImageView>(R.id.img_acting_level)
            val textActingLevel = getView<TextView>(R.id.text_acting_level)
            val textRule = getView<TextView>(R.id.text_rule)
            val textApply = getView<TextView>(R.id.text_apply)
            imgActingLevel.setImageResource(getLevelIcon(item.grade!!))
            textActingLevel.text = getCurrentLevelText(item.grade!!)
            // For example, agentEffectiveTime 30, teamNum 5 and conditionGrade 5 give
            // "任务条件：30天内完成5个直推".
            textRule.text = "任务条件：" + item.agentEffectiveTime.toString() +
                    "天内完成" + item.teamNum.toString() + "个" + getMissionLevelText(item.conditionGrade!!)
            // Only statuses 1 to 3 touch the button: 1 (apply) and 2 (update) leave it clickable,
            // and 3 (complete) disables it.
            when (item.status) {
                1 -> {
                    textApply.text = context.resources.getString(R.string.apply)
                    textApply.isEnabled = true
                }
                2 -> {
                    textApply.text = context.resources.getString(R.string.update)
                    textApply.isEnabled = true
                }
                3 -> {
                    textApply.text = context.resources.getString(R.string.is_complete)
                    textApply.isEnabled = false
                }
            }
        }

    }


    /*
     * @describe 获得当前申请理级别的文本显示
     */
    private fun getCurrentLevelText(grade: Int): String {
        // Covers the same 0 to 4 scale as the icons, from province down to village. Any other
        // grade reads as having no agency.
        return when (grade) {
            0 -> { "省代" }
            1 -> { "市代" }
            2 -> { "区县代" }
            3 -> { "乡镇代" }
            4 -> { "村代" }
            else -> { "暂无代理" }
        }
    }

    /*
   * @describe 获得申请理级别对应任务条件文本显示
   */
    private fun getMissionLevelText(grade: Int): String {
        // Uses the same scale as the level label, plus 5 for direct referrals. Any other value
        // gives an empty string, so the condition sentence ends right after "个".
        return when (grade) {
            0 -> { "有效省代" }
            1 -> { "有效市代" }
            2 -> { "有效区县代" }
            3 -> { "有效乡镇代" }
            4 -> { "有效村代" }
            5 -> { "直推" }
            else -> { "" }
        }
    }

}
