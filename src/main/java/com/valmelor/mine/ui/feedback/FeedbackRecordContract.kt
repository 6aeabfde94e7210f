package com.valmelor.mine.ui.feedback

import app.base.BasePresenter
import app.base.BaseView
import com.valmelor.mine.entity.FeedbackInfo

interface FeedbackRecordContract {
    interface View : BaseView<Presenter> {
        /** The records, or null when they could not be loaded. */
        fun setData(data: ArrayList<FeedbackInfo.DataBean>?)
    }

    interface Presenter : BasePresenter {
        fun loadRecords()
    }
}
