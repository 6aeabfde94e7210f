/*
 * Renders funding history rows, turning type and status codes into labels through lookup maps
 * filled once in init. Each bind builds the title from those maps, hides the divider under the
 * last row, shows the reason only when present, and marks non-positive amounts through the price
 * view's selected state.
 */
package com.valmelor.mine.ui.funding

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmelor.mine.entity.FundingDetailInfo
import com.valmelor.qm_mine.R

class DetailAdapter : BaseQuickAdapter<FundingDetailInfo.DataBean, BaseViewHolder>(R.layout.item_funding_detail) {


    var withdrawMap: HashMap<String, String>? = null
    var businessMap: HashMap<String, String>? = null
    var statusMap: HashMap<String, String>? = null


    /**
     * Keys are the enum value strings, so item.type and item.status must carry those same strings
     * for a lookup to find a label.
     */
    init {
        //withdrawMap
        withdrawMap = HashMap()
        withdrawMap!![FundingDetailInfo.WithdrawType.ALIPAY.value] = "支付宝"
        withdrawMap!![FundingDetailInfo.WithdrawType.WXPAY.value] = "微信"

        //businessMap
        businessMap = HashMap()
        businessMap!![FundingDetailInfo.BusinessType.COUPON.value] = "分红券取出"
        businessMap!![FundingDetailInfo.BusinessType.WITHDRAW.value] = "提现"

        //statusMap
        statusMap = HashMap()
        statusMap!![FundingDetailInfo.Status.WITHDRAWING.value] = "提现中"
        statusMap!![FundingDetailInfo.Status.WITHDRAW_SUCCESS.value] = "提现成功"
        statusMap!![FundingDetailInfo.Status.WITHDRAW_FAILE.value] = "提现失败"
        statusMap!![FundingDetailInfo.Status.UN_AUDIT.value] = "待审核"
        statusMap!![FundingDetailInfo.Status.AUDIT_REFUSE.value] = "拒绝审核"

    }

    override fun convert(holder: BaseViewHolder, item: FundingDetailInfo.DataBean) {

        val title = holder.getView<TextView>(R.id.text_title)
        val date = holder.getView<TextView>(R.id.text_date)
        val price = holder.getView<TextView>(R.id.text_price)
        val event = holder.getView<TextView>(R.id.text_event)
        val line = holder.getView<View>(R.id.line)

        // Reset first because views are recycled. The divider is hidden only on the final row and
        // only when there are at least two rows; with 5 rows, position 4 hides it, while a single
        // row keeps it.
        line.visibility = View.VISIBLE
        if(data.size > 1){
            if(holder.layoutPosition == data.size - 1){
                line.visibility = View.GONE
            }
        }

        // Withdrawals append their status label in parentheses after the business label; every
        // other type shows the business label alone.
        if(item.type == FundingDetailInfo.BusinessType.WITHDRAW.value){
            title.apply {

                text = businessMap!![item.type!!]
                    .toString() + "(" + statusMap!![item.status] + ")"
            }
        }else{
            title.text = businessMap!![item.type!!].toString()
        }

        if(item.reason.isNullOrEmpty()){
            event.visibility = View.GONE
        }else{
            event.apply {
                visibility = View.VISIBLE
                text = item.reason
            }
        }

        date.text = item.createTime
        price.apply {
            text = item.amount
            // amount must be a non-null numeric string; "-20.00" or "0" select the view, "15.5"
            // does not.
            isSelected = item.amount!!.toDouble() <= 0
        }

    }
}
