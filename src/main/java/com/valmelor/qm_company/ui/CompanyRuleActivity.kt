/*
 * Shows a fixed help list of five question-and-answer pairs about bonus coupons in the rvRule
 * list, reached through the /company/rule route. onInit builds the list and binds it with an
 * anonymous adapter. showAd places a banner in adFrame and requests an interstitial through the
 * base insert route, passing placement keys used only by this rules screen.
 */
package com.valmelor.qm_company.ui

import android.os.Bundle
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.LayoutConfig
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmelor.ad_base.base.BaseActivity
import com.valmelor.ad_base.databinding.BaseLayoutTitleBinding
import com.valmelor.ad_base.utils.AdUtils
import com.valmelor.ad_base.utils.RouteUtil
import com.valmelor.qm_company.R
import com.valmelor.qm_company.bean.CompanyRuleBean

@Route(path = "/company/rule")
class CompanyRuleActivity : BaseActivity() {

    /**
     * Adds nothing to the base title setup; the override only delegates to super.
     */
    override fun configTitleLayout(titleBinding: BaseLayoutTitleBinding?) {
        super.configTitleLayout(titleBinding)

    }

    override fun getLayoutConfig(): LayoutConfig {
        return LayoutConfig(R.layout.activity_company_rule)
    }

    override fun onInit(bundle: Bundle?) {
        //初始化
        val list = mutableListOf(
            CompanyRuleBean("分红券是什么？", "分红券是企业发行，为用户提供的一种福利奖励，用户可通过数据兑换或者观看视频获取"),
            CompanyRuleBean("分红券怎么增值？", "用户每下一笔企业的商品订单，企业方奖励一笔奖励金放入分红奖池，企业销量越高，分红券价格也随之上涨"),
            CompanyRuleBean("品牌股如何增值？", "用户每下一笔淘宝商品订单，品牌方奖励一笔奖励金放入股池。品牌爆款销量越高，股单价也随之上涨"),
            CompanyRuleBean("分红券分红是什么？", "到达企业分红时间，用户可获得分红，到期分红后用户的分红券不会消失，处于冻结状态"),
            CompanyRuleBean("冻结分红券是什么？", "冻结中的分红券后期可用来兑换股份（暂未上线，敬请期待）")
        )
        // Each row binds one bean's question and answer into tvQuestion and tvAnswer of
        // item_list_company_rule. The entries are built in place above, so changing the help
        // content means editing that list.
        val adapter = object :
            BaseQuickAdapter<CompanyRuleBean, BaseViewHolder>(R.layout.item_list_company_rule, list) {
            override fun convert(helper: BaseViewHolder, item: CompanyRuleBean) {
                helper.setText(R.id.tvQuestion, item.question)
                    .setText(R.id.tvAnswer, item.answer)
            }

        }
        findViewById<RecyclerView>(R.id.rvRule).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rvRule).adapter = adapter
    }

    override fun showAd() {
        AdUtils.showBanner(this, findViewById<FrameLayout>(R.id.adFrame),
            "BANNER_RULE_COUPON")
        RouteUtil.insertAd("/base/insert", "INSERT_RULE_COUPON")
    }
}
