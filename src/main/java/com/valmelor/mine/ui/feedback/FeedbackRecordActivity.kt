/*
 * Shows the user's feedback records in a list under a pull-to-refresh layout. The automatic
 * refresh makes the first load, and each pull asks the presenter again; the presenter answers
 * through setData, which ends the refresh in every case. Tapping a row routes to the detail screen
 * with the record's id as problemId.
 */
package com.valmelor.mine.ui.feedback

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.LayoutConfig
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.valmelor.ad_base.base.BaseActivity
import com.valmelor.ad_base.databinding.BaseLayoutTitleBinding
import com.valmelor.ad_base.utils.UIHelper
import com.valmelor.mine.entity.FeedbackInfo
import com.valmelor.qm_mine.R

/** The user's feedback, newest first; pull to reload; a row opens its detail with the reply. */
class FeedbackRecordActivity : BaseActivity(), FeedbackRecordContract.View {
    /**
     * Created with this activity, which the presenter casts to an RxAppCompatActivity for its
     * requests.
     */
    override var presenter: FeedbackRecordContract.Presenter = FeedbackRecordPresenter(this)
    private val recordAdapter = RecordAdapter()

    override fun getLayoutConfig() = LayoutConfig(R.layout.activity_list)

    override fun configTitleLayout(binding: BaseLayoutTitleBinding?) {
        binding?.tvTitle?.text = baseContext.resources.getString(R.string.record)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.recycler_view_list).apply {
            layoutManager = LinearLayoutManager(baseContext)
            adapter = recordAdapter
        }
        recordAdapter.setOnItemClickListener { _, _, position ->
            ARouter.getInstance().build("/mine/feedbackDetail").withString("problemId", recordAdapter.data[position].id).navigation()
        }
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).apply {
            // The records come as one list, so loading more is off and its callback does nothing.
            setEnableLoadMore(false)
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) = presenter.loadRecords()
                override fun onLoadMore(refreshLayout: RefreshLayout) {}
            })
            // Triggers onRefresh, which makes the first request.
            autoRefresh()
        }
    }

    override fun setData(data: ArrayList<FeedbackInfo.DataBean>?) {
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
        // A failed load (null) keeps the rows already shown; an empty list still replaces them and
        // shows the empty view.
        data ?: return
        UIHelper.setEmptyView(recordAdapter, baseContext.resources.getString(R.string.no_feedback_record))
        recordAdapter.setNewInstance(data)
    }
}
