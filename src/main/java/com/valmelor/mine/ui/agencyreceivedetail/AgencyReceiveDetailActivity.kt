/*
 * Lets the user drill through administrative areas level by level, starting from id 0. The
 * presenter calls back onAreaData with the children of a requested id, which fill a 4-column grid.
 * Tapping an area below grade 4 appends it to the breadcrumb list mSelectedList and loads its
 * children. Tapping a grade-4 area only marks it selected, unless it was already received. Tapping
 * a breadcrumb trims the trail back to that entry, and the clear button restarts from the root.
 */
package com.valmelor.mine.ui.agencyreceivedetail

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.valmelor.ad_base.base.BaseActivity
import app.config.LayoutConfig
import com.valmelor.mine.adapter.AreaAdapter
import com.valmelor.mine.entity.AreaBean
import com.valmelor.mine.entity.SelectedAreaInfo
import com.valmelor.mine.widget.SelectedAreaEmptyView
import com.valmelor.qm_mine.R

import kotlinx.android.synthetic.main.activity_agency_apply_detail.*

/*
* 已领取的代理区域详情
* */
@Route(path = "/mine/agencyReceiveDetail")
class AgencyReceiveDetailActivity : BaseActivity(), AgencyReceiveDetailContract.View {

    override var presenter: AgencyReceiveDetailContract.Presenter = AgencyReceiveDetailPresenter(this)

    private var mAreaData: List<AreaBean>? = null
    private var mAreaAdapter: AreaAdapter? = null
    private var mSelectedAreaAdapter: SelectedAreaAdapter? = null
    // The adapter receives this exact list through setNewInstance, so adding to or removing from
    // it changes the adapter's data directly and only a notify is needed afterwards.
    private var mSelectedList: MutableList<SelectedAreaInfo>? = null
    private var emptyView: SelectedAreaEmptyView? = null
    private var emptyLayoutManager: LinearLayoutManager? = null
    private var flexboxLayoutManager: FlexboxLayoutManager? = null

    override fun getLayoutConfig(): LayoutConfig {
        return LayoutConfig(R.layout.activity_agency_apply_detail)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        recycler_view_area.layoutManager = GridLayoutManager(mContext, 4, RecyclerView.VERTICAL, false)
        mSelectedList = ArrayList()
        mSelectedAreaAdapter = SelectedAreaAdapter()
        emptyLayoutManager = LinearLayoutManager(baseContext, RecyclerView.HORIZONTAL, false)
        flexboxLayoutManager = FlexboxLayoutManager(
            baseContext,
            FlexDirection.ROW,
            FlexWrap.WRAP
        )
        // The breadcrumb row starts on a horizontal linear layout that shows the empty view. It
        // switches to the wrapping flexbox layout once an area is added.
        recycler_view_selected_area.layoutManager = emptyLayoutManager
        recycler_view_selected_area.adapter = mSelectedAreaAdapter
        emptyView = SelectedAreaEmptyView(baseContext)
        mSelectedAreaAdapter?.run {
            setNewInstance(mSelectedList)
            data?.clear()
            setEmptyView(emptyView!!)
            notifyDataSetChanged()
        }
        // For example, with [A, B, C, D] and B tapped at position 1, the range is fixed at 0..3.
        // At i=1 the children of B are requested, then at i=2 and i=3 the last entry is removed
        // each time, leaving [A, B].
        mSelectedAreaAdapter?.setOnItemClickListener { adapter, view, position ->
            // 当点击尾部省份时，什么也不做
            if (position == mSelectedList!!.size-1) return@setOnItemClickListener
            for (i in 0..mSelectedList!!.size -1) {
                if (i == position) {
                    // 刷新行政区数据
                    presenter.getAreaData(mSelectedList!![position].id)
                }
                // 移除当前显示城市列表后面存在的显示列表
                if (i>position && mSelectedList!=null) {
                    mSelectedList!!.removeLast()
                }
            }
            mSelectedAreaAdapter?.notifyDataSetChanged()
        }
        presenter.getAreaData(0)
        // Empties the trail, restores the empty-view layout and reloads the root level.
        text_clear.setOnClickListener {
            mSelectedList?.clear()
            if (recycler_view_selected_area.layoutManager is FlexboxLayoutManager) {
                recycler_view_selected_area.layoutManager = emptyLayoutManager
            }
            mSelectedAreaAdapter?.run {
                this.data?.clear()
                this.setEmptyView(emptyView!!)
                this.notifyDataSetChanged()
            }
            presenter.getAreaData(0)
            // The clear button stays disabled until another area below grade 4 is picked.
            text_clear.isEnabled = false
        }
    }

    // A null list leaves the grid as it was. The adapter is created only on the first load, and
    // later loads replace its list with a copy of the data.
    override fun onAreaData(data: List<AreaBean>?) {
        data?.let {
            mAreaData = data
            if (mAreaAdapter == null) {
                mAreaAdapter = AreaAdapter(mAreaData!!)
                recycler_view_area.adapter = mAreaAdapter
            } else {
                mAreaAdapter?.setNewInstance(data.toMutableList())
            }
        }
        // The listener is reattached on every load and reads mAreaData, which holds the latest
        // list, so positions match the rows on screen.
        mAreaAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
              // Grade 4 is the lowest level, and whetherReceive 1 marks an area as already taken.
              // The toast asks the user to pick another area.
              if (mAreaData!![position].grade == 4 && mAreaData!![position].whetherReceive == 1) {
                  showToast("该区域已被领取，请重新选择！")
              } else {
                  mAreaData!![position].run {
                      // Picking a higher-level area drills down: the area is recorded as a
                      // breadcrumb and its children replace the grid.
                      if (this.grade != 4) {
                          // 设置清除标签可点击
                          text_clear.isEnabled = true
                          // 设置成FlexboxLayoutManager可换行显示的样式
                          if (recycler_view_selected_area.layoutManager is LinearLayoutManager) {
                              recycler_view_selected_area.layoutManager = flexboxLayoutManager
                          }
                          // 存储点击数据
                          mSelectedList?.add(SelectedAreaInfo(id, name, grade))
                          mSelectedAreaAdapter?.notifyDataSetChanged()
                          // 更新行政数据
                          presenter.getAreaData(id)
                      } else {
                          // A free grade-4 area is only highlighted in the grid. Nothing is added
                          // to the trail and nothing is reloaded.
                          mAreaAdapter?.setSelect(position)
                      }
                  }
              }

            }

        })

    }

}
