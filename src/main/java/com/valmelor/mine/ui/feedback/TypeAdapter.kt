/*
 * Binds each problem type into a row: the parent layout mirrors the item's selected flag, the
 * label is shown as text, and Glide loads the item's image into the icon.
 */
package com.valmelor.mine.ui.feedback

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmelor.mine.entity.ProblemTypeInfo
import com.valmelor.qm_mine.R

class TypeAdapter : BaseQuickAdapter<ProblemTypeInfo,BaseViewHolder>(R.layout.item_problem_type) {

    /**
     * One set of options shared by every row: caches the decoded resource on disk and shows the
     * app logo both while loading and when loading fails.
     */
    private var option: RequestOptions =  RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        .placeholder(R.mipmap.ic_logo)
        .error(R.mipmap.ic_logo)

    override fun convert(holder: BaseViewHolder, item: ProblemTypeInfo) {

        val type = holder.getView<TextView>(R.id.text_type)
        val parent = holder.getView<LinearLayout>(R.id.layout_parent)
        val image = holder.getView<ImageView>(R.id.img_type)

        // Set on every bind so a recycled row never keeps the previous item's selection.
        parent.isSelected = item.selected
        type.text=item.label

        Glide.with (context).load(item.image).apply(this.option).into(image)

    }
}
