/*
 * Shows the congratulation screen after an agency upgrade, using the AgencyConfigBean in the
 * serializable extra "areaBean". onInit returns early when the extra is missing. Otherwise it
 * builds one coloured HTML sentence from the area, getLevelText, getRewardText, an optional
 * other-grade note and the speed per hour, then picks a logo by grade.
 */
package com.valmelor.mine.ui.agency

import android.os.Bundle
import android.text.Html
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.valmelor.ad_base.base.BaseActivity
import app.config.LayoutConfig
import com.valmelor.ad_base.databinding.BaseLayoutTitleBinding
import com.valmelor.mine.entity.AgencyConfigBean
import com.valmelor.qm_mine.R

@Route(path = "/mine/agency_update_suc")
class AgencyUpdateSucActivity : BaseActivity(){

    lateinit var areaBean: AgencyConfigBean

    /**
     * Grades 1 to 4 map to city, district, town and village. Grade 0 and every unknown grade fall
     * through to province, whereas in the logo choice below an unknown grade gets the default
     * logo.
     */
    private fun getLevelText(grade:Int):String{
        val text = when {
            grade==1 -> "市"
            grade==2 -> "区县"
            grade==3 -> "乡镇"
            grade==4 -> "村"
            else -> "省"
        }
        return text
    }

    /**
     * Values below 10000 are truncated, so 8500.7 gives 8500. Larger values are divided by 10000,
     * truncated and given the 万 suffix, so 25000 gives 2万 and 10000 gives 1万.
     */
    private fun getRewardText(agentReward:Double):String{
        return if (agentReward<10000){
            agentReward.toInt().toString()
        }else{
            "${(agentReward.div(10000)).toInt()}万"
        }
    }
    override fun configTitleLayout(appbarBinding: BaseLayoutTitleBinding?) {
        appbarBinding?.appbarLayout?.apply {
            setBackgroundColor(this@AgencyUpdateSucActivity.baseContext.resources.getColor(R.color.base_bg_black))
        }
        appbarBinding?.tvTitle?.setTextColor(baseContext.resources.getColor(R.color.white))
    }


    override fun getLayoutConfig(): LayoutConfig {
        return LayoutConfig(R.layout.activity_agency_update_suc)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // If the extra is missing, the method returns here, before any view is touched.
        areaBean=intent.getSerializableExtra("areaBean") as AgencyConfigBean? ?: return
        var str = ""
        areaBean?.apply {
            // When other is true, otherGrade is wrapped in full-width parentheses; otherwise this
            // part is empty.
            str = if (other) "（${otherGrade}）" else ""
            // Fixed words are drawn white and values cyan. agentSpeed is truncated and prefixed
            // with a plus sign, so 12.9 is rendered as +12s/h.
            val tvContine = Html.fromHtml(
                "<font color=\"#FFFFFF\">恭喜您成为</font><font color=\"#00E1FF\">${area}</font><font color=\"#FFFFFF\">的</font><font color=\"#00E1FF\">${
                    getLevelText(
                        grade
                    )
                }代理</font><font color=\"#FFFFFF\">获得</font><font color=\"#00E1FF\">${
                    getRewardText(
                        agentReward
                    )
                }</font><font color=\"#FFFFFF\">$str</font><font color=\"#00E1FF\">+${agentSpeed.toInt()}s/h</font>"
            )
            findViewById<TextView>(R.id.tvHint).text = tvContine
            val mipmap= when (grade) {
                0 -> R.mipmap.img_agency_logo0
                1 -> R.mipmap.img_agency_logo1
                2 -> R.mipmap.img_agency_logo2
                3 -> R.mipmap.img_agency_logo3
                4 -> R.mipmap.img_agency_logo4
                else -> R.mipmap.logo
            }
            findViewById<ImageView>(R.id.ivLogo).apply {
                setImageResource(mipmap)
            }
        }
    }
}
