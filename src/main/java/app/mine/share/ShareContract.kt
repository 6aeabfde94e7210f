/*
 * Pairs a share view with its presenter: the presenter loads link text and offers a choice, and
 * the view receives both through setData and onShare.
 */
package app.mine.share

import android.content.Context
import app.base.BasePresenter
import app.base.BaseView

interface ShareContract {
    interface View : BaseView<Presenter> {
        //1 链接 2 海报
        fun onShare(content: Int)
        fun setData(data: String)
    }

    interface Presenter : BasePresenter {
        fun queryShareLink(code: String)
        fun showShareTypeDialog(context: Context)
    }
}
