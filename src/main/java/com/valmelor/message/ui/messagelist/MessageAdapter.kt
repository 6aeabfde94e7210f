/*
 * Adapter for the system message list, built on BaseQuickAdapter, which calls convert for each
 * row.
 */
package com.valmelor.message.ui.messagelist

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmelor.ad_base.database.SystemMessageInfo
import com.valmelor.qm_message.R

/** One system message a row: title, push time and content; an empty list shows layout_message_empty. */
class MessageAdapter : BaseQuickAdapter<SystemMessageInfo, BaseViewHolder>(R.layout.item_message) {

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Set each time the adapter is attached to a RecyclerView, so the empty layout is in place
        // before any data arrives.
        setEmptyView(R.layout.layout_message_empty)
    }

    override fun convert(holder: BaseViewHolder, item: SystemMessageInfo) {
        holder.setText(R.id.tv_msg_title, item.title)
            .setText(R.id.tv_msg_time, item.pushTime)
            .setText(R.id.tv_msg_content, item.content)
    }
}
