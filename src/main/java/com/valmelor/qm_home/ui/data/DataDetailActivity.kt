/*
 * Shows a detail screen for a quantity passed in the intent, above a paged log list that can be
 * filtered by a date range and by a status tab, with pull-to-refresh and load-more. Each filter
 * change or refresh calls presenter.loadData with the current startTime, endTime and status and
 * refresh set to true, while load-more passes false. The presenter answers through onDataSuccess,
 * which rebuilds the adapter on a refresh and appends rows otherwise. The filter fields are shared
 * state read by every request, so each handler sets them before it calls loadData.
 */
package com.valmelor.qm_home.ui.data

import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.valmelor.ad_base.base.BaseActivity
import app.config.LayoutConfig
import com.valmelor.ad_base.utils.AdUtils
import com.valmelor.ad_base.utils.DateUtils
import com.valmelor.ad_base.utils.RouteUtil
import com.valmelor.ad_base.utils.UIHelper
import com.valmelor.ad_base.view.ViewHelper
import com.valmelor.qm_home.R
import com.valmelor.qm_home.adapter.DataLogAdapter
import com.valmelor.qm_home.bean.DataDetailBean

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView

import kotlinx.android.synthetic.main.activity_data_detail.*

import java.util.Calendar

@Route(path = "/home/data_detail")
class DataDetailActivity : BaseActivity(), DataDetailContract.View{
    var quantity = 0.0
    var expand = false
    /**
     * These stay null until a date is picked and are passed to the presenter as they are.
     */
    var startTime: String? = null
    var endTime: String? = null
    /**
     * Null means the all tab, 1 the tvIncome tab and 0 the tvExpose tab.
     */
    var status: Int? = null
    /**
     * Zero means no date has been picked yet, and showPicker checks for it before it compares the
     * two dates.
     */
    var startTimeStamp: Long? = 0
    var endTimeStamp: Long? = 0

    override var presenter: DataDetailContract.Presenter = DataDetailPresenter(this)
    lateinit var adapter : DataLogAdapter

    override fun getLayoutConfig(): LayoutConfig = LayoutConfig(R.layout.activity_data_detail)

    override fun onInit(savedInstanceState: Bundle?) {
        quantity = intent.getDoubleExtra("quantity", 0.0)
        ViewHelper.applyFont(tvData, mContext)
        tvData.text = UIHelper.formatNumber(quantity)
        setClick()
        // The first request asks for a refresh, which is what creates the adapter; onDataSuccess
        // with refresh false needs an adapter that already exists.
        presenter.loadData(startTime, endTime, status, true)
    }

    private fun setClick() {
        tvAll.isSelected = true
        swipe.setColorSchemeColors(resources.getColor(R.color.main_blue))
        swipe.setOnRefreshListener {
            presenter.loadData(startTime, endTime, status, true)
        }
        // Refresh is enabled only while the app bar is fully expanded at offset 0. Once it
        // collapses the offset is negative, so downward drags scroll the list instead of starting
        // a refresh.
        appBarLayout.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            swipe.isEnabled = verticalOffset >= 0
        }

        tvStartTime.setOnClickListener { showPicker(1) }
        tvEndTime.setOnClickListener { showPicker(2) }
        // expand records whether llToggle is currently shown; each tap flips it and swaps the
        // trailing arrow to match.
        tvToggle.setOnClickListener {
            if (expand) {
                llToggle.visibility = View.GONE
                tvToggle.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    Resources.ID_NULL,
                    Resources.ID_NULL,
                    R.mipmap.ic_arrow_down,
                    Resources.ID_NULL
                )
                expand = false
            } else {
                llToggle.visibility = View.VISIBLE
                tvToggle.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    Resources.ID_NULL,
                    Resources.ID_NULL,
                    R.mipmap.ic_arrow_up,
                    Resources.ID_NULL
                )
                expand = true
            }
        }
        // The three tabs act as one radio group: each clears the other two, sets status and
        // reloads from the first page.
        tvAll.setOnClickListener {
            tvAll.isSelected = true
            tvIncome.isSelected = false
            tvExpose.isSelected = false
            status = null
            presenter.loadData(startTime, endTime, status, true)
        }
        tvIncome.setOnClickListener {
            tvAll.isSelected = false
            tvIncome.isSelected = true
            tvExpose.isSelected = false
            status = 1
            presenter.loadData(startTime, endTime, status, true)
        }
        tvExpose.setOnClickListener {
            tvAll.isSelected = false
            tvIncome.isSelected = false
            tvExpose.isSelected = true
            status = 0
            presenter.loadData(startTime, endTime, status, true)
        }
    }

    /**
     * A flag of 1 edits the start date, and any other value edits the end date.
     */
    private fun showPicker(flag: Int) {
        val pickerView: TimePickerView
        val builder = TimePickerBuilder(this) { date, v ->
                if (flag == 1) {
                    startTimeStamp = date.time
                    // Both bounds get the same midnight time suffix, so endTime also points to the
                    // start of its day.
                    startTime = DateUtils.formatDate(startTimeStamp!!) + " 00:00:00"
                    tvStartTime.text = DateUtils.formatDate(startTimeStamp!!)
                    // A request is sent only once both dates are set and start is not after end.
                    // For example, picking a start while endTimeStamp is still 0 just stores it.
                    // If start is after end, a toast is shown and nothing loads, but the new date
                    // stays stored.
                    if ( endTimeStamp != null && endTimeStamp!! != 0L) {
                        if (startTimeStamp!! > endTimeStamp!!) {
                            showToast("开始时间不可大于结束时间")
                        } else {
                            presenter.loadData(startTime, endTime, status, true)
                        }
                    }
                } else {
                    endTimeStamp = date.time
                    endTime = DateUtils.formatDate(endTimeStamp!!) + " 00:00:00"
                    tvEndTime.text = DateUtils.formatDate(endTimeStamp!!)
                    if ( startTimeStamp != null  && startTimeStamp!! != 0L) {
                        if (startTimeStamp!! > endTimeStamp!!) {
                            showToast("开始时间不可大于结束时间")
                        } else {
                            presenter.loadData(startTime, endTime, status, true)
                        }
                    }
                }
            }
        // Picker title, button texts, text sizes and colours
        builder.setTitleText("选择时间")
            .setSubmitText("确定")
            .setCancelText("取消")
            .setSubCalSize(18)
            .setTitleSize(18)
            .setTitleColor(Color.WHITE)
            .setSubmitColor(Color.parseColor("#1272EC"))
            .setCancelColor(Color.parseColor("#666666"))
            .setTitleBgColor(Color.parseColor("#1A1F54"))
            .setBgColor(Color.parseColor("#2D3A5A"))
            .setContentTextSize(18)
            .setTextColorCenter(Color.parseColor("#FFFFFF"))
            .setTextColorOut(Color.parseColor("#666666"))
            .isCyclic(false)
        // Only year, month and day columns are shown.
        builder.setType(booleanArrayOf(true, true, true, false, false, false))
        // Selectable dates run from ten years ago up to today
        val mNow = Calendar.getInstance()
        val mYear = mNow[Calendar.YEAR]
        val mMonth = mNow[Calendar.MONTH]
        val mDay = mNow[Calendar.DAY_OF_MONTH]
        val startDate = Calendar.getInstance()
        // Calendar.set with three fields keeps the current time of day. mMonth is zero-based and
        // is passed back unchanged, so picking on day 5 of a month gives a range from day 5 of
        // that month ten years earlier.
        startDate.set(mYear - 10,mMonth,mDay)
        val endDate = Calendar.getInstance()
        endDate.set(mYear,mMonth,mDay)
        // The picker always opens on today, not on the date chosen before.
        builder.setDate(endDate)
        builder.setRangDate(startDate, endDate)
        pickerView = builder.build()
        pickerView.show()
    }

    override fun showAd() {
        AdUtils.showBanner(this, adFrame, "BANNER_DATA")
        RouteUtil.insertAd("/base/insert", "INSERT_DATA")
    }

    override fun onDataSuccess(total: Int?, refresh: Boolean, data: MutableList<DataDetailBean.Row>?) {
        // This stops the refresh spinner for both refresh and load-more results.
        swipe.isRefreshing = false
        if (refresh) {
            // A refresh replaces the layout manager and adapter, which drops the old rows and
            // restarts paging.
            rvDataLog.layoutManager = LinearLayoutManager(mContext)
            adapter = DataLogAdapter()
            adapter.addData(data!!)
            adapter
                .apply {
                    animationEnable = true
                    loadMoreModule.isAutoLoadMore = true
                    loadMoreModule.isEnableLoadMoreIfNotFullPage = true
                    loadMoreModule.setOnLoadMoreListener {
                        presenter.loadData(startTime, endTime, status, false)
                    }
                    UIHelper.setEmptyView(this, "暂时没有数据")
                }
            rvDataLog.adapter = adapter
        } else {
            adapter.addData(data!!)
        }
        // For example, with total 25, a first page of 20 rows calls loadMoreComplete so the next
        // page can load. Once 25 rows are present, loadMoreEnd stops further requests.
        if (adapter.data.size >= total!!) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
    }
}
