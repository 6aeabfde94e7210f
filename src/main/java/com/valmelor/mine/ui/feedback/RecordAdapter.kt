/*
 * Binds each feedback record into a row: problem name, content and creation time are shown as
 * given, while the numeric state sets both the status text and the status view's selected flag.
 */
package com.valmelor.mine.ui.feedback

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmelor.mine.entity.FeedbackInfo
import com.valmelor.qm_mine.R

class RecordAdapter : BaseQuickAdapter<FeedbackInfo.DataBean, BaseViewHolder>(R.layout.item_feedback_list){

    override fun convert(holder: BaseViewHolder, item: FeedbackInfo.DataBean) {

        val title = holder.getView<TextView>(R.id.text_title)
        val state = holder.getView<TextView>(R.id.text_state)
        val content = holder.getView<TextView>(R.id.text_content)
        val date = holder.getView<TextView>(R.id.text_date)

        title.text = item.problemName

        // State 0 shows the submitted label unselected; any other value shows the processed label
        // and sets selected so the layout can style it differently.
        if(item.state == 0){
            state.apply {
                text = this@RecordAdapter.context.resources.getString(R.string.is_submit)
                isSelected = false
            }
        }else{
            state.apply {
                text = this@RecordAdapter.context.resources.getString(R.string.is_progressed)
                isSelected = true
            }
        }

        date.text = item.createTime
        content.text = item.problemContent

    }
}
