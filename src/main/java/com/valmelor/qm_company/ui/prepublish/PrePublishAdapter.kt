/*
 * Binds each publish-list row into a list item. convert fills the name, the uppercased code, the
 * total count and the divideTime text. It then calls setShortName, which writes a short badge
 * label and gives the badge a rounded background in a color picked at random from a string array
 * resource. LoadMoreModule lets the hosting screen attach paging to this adapter.
 */
package com.valmelor.qm_company.ui.prepublish

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmelor.qm_company.R
import com.valmelor.qm_company.bean.PublishListBean

import kotlin.random.Random

class PrePublishAdapter : BaseQuickAdapter<PublishListBean.Row, BaseViewHolder>(R.layout.item_list_pre_publish),
    LoadMoreModule {

    fun setShortName(textView: TextView, item: PublishListBean.Row) {
        // An exactly two-character code shows the uppercased name; any other code shows its first
        // two characters (or fewer) uppercased, e.g. "ab12" gives "AB". A null code leaves the text null.
        val name = if (item.enterpriseCode?.length == 2) {
            item.enterpriseName?.uppercase()
        } else {
            item.enterpriseCode?.take(2)?.uppercase()
        }
        textView.text = name

        // A new color is drawn on every bind, so a rebound row can change color. Each array entry
        // must be a string Color.parseColor accepts, or the bind throws IllegalArgumentException.
        // An empty array makes Random.nextInt throw.
        val colorArr = context.resources.getStringArray(R.array.colorNames)
        //设置圆角
        val background = GradientDrawable()
        background.cornerRadius = ConvertUtils.dp2px(2f).toFloat()
        background.setColor(
            Color.parseColor(
                colorArr[Random.nextInt(colorArr.size)]
            )
        )
        textView.background = background
    }

    override fun convert(holder: BaseViewHolder, item: PublishListBean.Row) {
        holder.setText(R.id.tvName, item.enterpriseName)
            .setText(R.id.tvNumber, item.enterpriseCode?.uppercase())
            .setText(R.id.tvCount, item.totalNum.toString())
            .setText(R.id.tvTime, item.divideTime)

        setShortName(holder.getView(R.id.tvShortName), item)
    }
}
