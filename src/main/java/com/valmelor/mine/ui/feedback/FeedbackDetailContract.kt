/*
 * Lets the detail screen ask for one feedback record by its id and receive it.
 */
package com.valmelor.mine.ui.feedback

import app.base.BasePresenter
import app.base.BaseView
import com.valmelor.mine.entity.FeedbackInfo

interface FeedbackDetailContract {
    interface View : BaseView<Presenter> {
        fun setData(data: FeedbackInfo.DataBean)
    }

    interface Presenter : BasePresenter {
        fun loadDetail(problemId: String)
    }
}
