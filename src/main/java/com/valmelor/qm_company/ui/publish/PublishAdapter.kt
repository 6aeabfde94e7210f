/*
 * Renders one row per published enterprise entry in a list that can load more pages. `convert`
 * fills the name, uppercased code, formatted remaining count and participant count, then hands the
 * short-name badge to `setShortName`. The badge gets a two-letter label and a rounded background
 * whose colour is drawn at random from a string-array resource on every bind, so it is not tied to
 * the item.
 */
package com.valmelor.qm_company.ui.publish

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmelor.ad_base.utils.UIHelper
import com.valmelor.qm_company.R
import com.valmelor.qm_company.bean.PublishListBean
import java.util.Locale
import kotlin.random.Random

class PublishAdapter : BaseQuickAdapter<PublishListBean.Row, BaseViewHolder>(R.layout.item_list_publish), LoadMoreModule {

    private fun setShortName(view: TextView, row: PublishListBean.Row) {
        val code = row.enterpriseCode
        // A two-letter code shows the enterprise name, any other code its first two letters
        val shortCode = if (code != null && code.length == 2) row.enterpriseName?.uppercase(Locale.ROOT) else row.enterpriseCode?.take(2)?.uppercase(Locale.ROOT)
        view.text = shortCode
        // Each entry must be a colour string that `Color.parseColor` accepts, and the array must
        // not be empty, or `Random.nextInt` throws.
        val colors = context.resources.getStringArray(R.array.colorNames)
        view.background = GradientDrawable().apply {
            // 2dp is converted to pixels because `cornerRadius` takes pixels.
            cornerRadius = ConvertUtils.dp2px(2.0f).toFloat()
            setColor(Color.parseColor(colors[Random.nextInt(colors.size)]))
        }
    }

    /**
     * `Locale.ROOT` keeps uppercasing independent of the device language.
     */
    override fun convert(holder: BaseViewHolder, item: PublishListBean.Row) {
        holder.setText(R.id.tvName, item.enterpriseName)
            .setText(R.id.tvNumber, item.enterpriseCode?.uppercase(Locale.ROOT))
            .setText(R.id.tvRemain, UIHelper.formatNumber(item.surplusNum))
            .setText(R.id.tvCount, item.peopleNum.toString())
        setShortName(holder.getView(R.id.tvShortName), item)
    }
}
