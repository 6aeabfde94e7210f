/*
 * Shows the result screen after an agency application, using the AgencyConfigBean passed in the
 * serializable extra "areaBean". onInit fills in the grade label, area, team size and duration,
 * then names the required team level through getMissionLevelText. The commit button routes to
 * /mine/share, and the customer-service text opens a CustomerServiceDialog that is created once
 * and then reused. configTitleLayout gives the title bar a dark background and white title text.
 */
package com.valmelor.mine.ui.agency

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.alibaba.android.arouter.facade.annotation.Route
import com.valmelor.ad_base.base.BaseActivity
import app.config.LayoutConfig
import com.valmelor.ad_base.databinding.BaseLayoutTitleBinding
import com.valmelor.ad_base.utils.RouteUtil
import com.valmelor.mine.dialog.CustomerServiceDialog
import com.valmelor.mine.entity.AgencyConfigBean
import com.valmelor.qm_mine.R

@Route(path = "/mine/agency_apply_suc")
class AgencyApplySucActivity : BaseActivity(){

    private var dialog:CustomerServiceDialog?=null
    /**
     * This field is assigned only when the extra is present. Without the extra it stays
     * uninitialized, and reading it would throw.
     */
    lateinit var areaBean: AgencyConfigBean

    /**
     * Grades 0 to 4 map to agent levels from province down to village. Any other grade returns an
     * empty string, so the condition label then reads without a level name.
     */
    private fun getMissionLevelText(level:Int):String{
        return when(level){
            0->"省级代理"
            1->"市级代理"
            2->"区县级代理"
            3->"镇级代理"
            4->"村级代理"
            else -> ""
        }
    }

    override fun configTitleLayout(appbarBinding: BaseLayoutTitleBinding?) {
        appbarBinding?.appbarLayout?.apply {
            setBackgroundColor(baseContext.resources.getColor(R.color.base_bg_black))
        }
        appbarBinding?.tvTitle?.setTextColor(baseContext.resources.getColor(R.color.white))
    }


    override fun getLayoutConfig(): LayoutConfig {
        return LayoutConfig(R.layout.activity_agency_apply_suc)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // If the extra is missing, the cast yields null. That skips all of the field filling, but
        // both click handlers below are still wired.
        val bean = intent.getSerializableExtra("areaBean") as AgencyConfigBean?
        if (bean != null) {
            areaBean = bean
            // An unmatched grade falls to a label meaning no agency, so grade 7, for example,
            // shows that label.
            findViewById<TextView>(R.id.tvTaskLevel).text=when (areaBean.grade) {
                0 -> "省代"
                1 -> "市代"
                2 -> "区县"
                3 -> "乡镇"
                4 -> "村代"
                else -> "暂无代理"
            }
            findViewById<TextView>(R.id.tvTaskArea).text=areaBean.area
            findViewById<TextView>(R.id.tvTaskNum).text=areaBean.teamNum.toString()
            // The time gets a leading space and a day unit, so a time of 30 is shown as " 30天".
            findViewById<TextView>(R.id.tvTaskTime).text= " ${areaBean.time}天"

            areaBean.let {
                val conditionText = getMissionLevelText(it.conditionGrade)
                findViewById<TextView>(R.id.text_condition_level)?.text = "团队${conditionText}人数"
            }
        }

        //跳转分享页
        findViewById<AppCompatButton>(R.id.btnCommit).setOnClickListener{
            RouteUtil.routePath("/mine/share")
        }

        findViewById<TextView>(R.id.text_add_customer_service).setOnClickListener {
            showCustomerServiceDialog()
        }
    }
    private fun showCustomerServiceDialog() {
        if (dialog == null) {
            dialog = CustomerServiceDialog()
        }
        dialog?.show(supportFragmentManager,"customerService")

    }
}
