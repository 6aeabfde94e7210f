/*
 * Shows one feedback entry. onInit reads the problemId extra and asks the presenter to load it.
 * setData, the view callback, fills the title, content, dates, state label and reply, and builds a
 * horizontal thumbnail list. Tapping a thumbnail opens a full-screen viewer over the same list at
 * the tapped position. The viewer is created in onInit and released in onDestroy, so it lives
 * exactly as long as the activity.
 */
package com.valmelor.mine.ui.feedback

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.LogUtils
import com.hitomi.glideloader.GlideImageLoader
import com.hitomi.tilibrary.transfer.TransferConfig
import com.hitomi.tilibrary.transfer.Transferee
import com.valmelor.ad_base.base.BaseActivity
import app.config.LayoutConfig
import com.valmelor.ad_base.databinding.BaseLayoutTitleBinding
import com.valmelor.mine.entity.FeedbackInfo
import com.valmelor.qm_mine.R

/**
 * @description: 反馈详情
 */
@Route(path = "/mine/feedbackDetail")
class FeedbackDetailActivity : BaseActivity(), FeedbackDetailContract.View {
    override var presenter: FeedbackDetailContract.Presenter = FeedbackDetailPresenter(this)
    /**
     * Null until onInit creates it.
     */
    private var transfer: Transferee? = null
    /**
     * The empty default is overwritten by the intent extra, which can be null; a null id means no
     * load is requested and the screen keeps its layout defaults.
     */
    private var problemId: String? = ""
    /**
     * Rebuilt on each setData call and read by the click handler, so the viewer opens on the list
     * currently shown.
     */
    private var imgList: ArrayList<String>? = null

    override fun getLayoutConfig(): LayoutConfig = LayoutConfig(R.layout.activity_feedback_detail)

    override fun onDestroy() {
        super.onDestroy()
        // The safe call covers an activity destroyed before onInit ran.
        transfer?.destroy()
    }

    override fun onInit(savedInstanceState: Bundle?) {
        transfer = Transferee.getDefault(this)
        problemId = intent.getStringExtra("problemId")
        problemId?.let {
            presenter.loadDetail(it)
        }
    }

    override fun configTitleLayout(binding: BaseLayoutTitleBinding?) {
        binding?.tvTitle?.text = baseContext.resources.getString(R.string.feedback_progress)
    }

    override fun setData(data: FeedbackInfo.DataBean ) {
        // A null or empty image string hides the list, and any exception while building the list
        // hides it too instead of crashing.
        if (!data.problemImages.isNullOrEmpty()){
            try{
                findViewById<RecyclerView>(R.id.recycler_view_img).visibility = View.VISIBLE
                imgList = ArrayList()
                // Images arrive as one comma-separated string, e.g. "a.jpg,b.jpg" becomes two
                // items; parts are not trimmed, so a space after a comma stays in the path.
                imgList?.addAll(data.problemImages!!.split(","))
                LogUtils.e("imgList:$imgList")
                // false hides the delete icon on every thumbnail, since these images are only
                // viewed here.
                val adapter = ImagesAdapter(false)
                findViewById<RecyclerView>(R.id.recycler_view_img).layoutManager = LinearLayoutManager(baseContext, LinearLayoutManager.HORIZONTAL, false)
                findViewById<RecyclerView>(R.id.recycler_view_img).adapter = adapter
                adapter.setNewInstance(imgList)

                // The tapped position i becomes the viewer's start index, e.g. tapping the second
                // thumbnail opens at index 1 of the full list.
                adapter.setOnItemClickListener { adapter, view, i ->
                    transfer?.apply(
                        TransferConfig.build()
                            .setImageLoader(GlideImageLoader.with(this@FeedbackDetailActivity))
                            .setSourceUrlList(imgList)
                            .setNowThumbnailIndex(i)
                            .create()
                    )!!.show()
                }
            }catch (e:Exception){
                e.printStackTrace()
                findViewById<RecyclerView>(R.id.recycler_view_img).visibility = View.GONE
            }
        }else{
            findViewById<RecyclerView>(R.id.recycler_view_img).visibility = View.GONE
        }
        // Each field below is written only when present, so a missing value leaves the layout's
        // default text in place.
        data.problemName?.apply {
            findViewById<TextView>(R.id.text_title)?.text = data.problemName
        }
        data.problemContent?.apply {
            findViewById<TextView>(R.id.text_content)?.text = data.problemContent
        }

        data.createTime?.apply {
            findViewById<TextView>(R.id.text_submit_date)?.apply {
                val submitTime = baseContext.resources.getString(R.string.submit_date)
                // The resource string is a format pattern whose placeholder receives the
                // createTime text unchanged.
                text = String.format(submitTime, data.createTime)
            }
        }
        data.state.apply {
            // Only 0 counts as unprocessed, and any other value shows the processed label;
            // isSelected lets the layout style the two cases differently.
            if (data.state == 0) {
                findViewById<TextView>(R.id.text_state)?.isSelected = false
                findViewById<TextView>(R.id.text_state)?.text = baseContext.resources.getString(R.string.not_progressed)
            } else {
                findViewById<TextView>(R.id.text_state)?.isSelected = true
                findViewById<TextView>(R.id.text_state)?.text = baseContext.resources.getString(R.string.is_progressed)
            }
        }
        data.reply?.apply {
            findViewById<TextView>(R.id.text_content_reply).text = data.reply
        }
        data.updateTime?.apply {
            findViewById<TextView>(R.id.text_reply_date)?.apply {
                val submitTime = baseContext.resources.getString(R.string.progressed_date)
                text = String.format(submitTime, data.updateTime)
            }
        }
    }
}
