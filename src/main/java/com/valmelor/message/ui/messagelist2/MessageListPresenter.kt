/*
 * Loads system messages from the database on a background thread and passes them to the view on
 * the UI thread.
 */
package com.valmelor.message.ui.messagelist2

import com.valmelor.ad_base.database.SystemMessageInfo
import com.valmelor.ad_base.utils.DBManager
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class MessageListPresenter(
    val view: MessageListContract.View
) : MessageListContract.Presenter {

    private fun fetchData() {
        val data = DBManager.querySystemMessages()
        // A null query result leaves the view untouched, and the view must be an
        // RxAppCompatActivity for the cast that posts back.
        data?.let {
            val activity = view as RxAppCompatActivity
            activity.runOnUiThread { updateView(data) }
        }
    }


    private fun updateView(data: List<SystemMessageInfo>) {
        view.setData(data)
    }

    override fun queryData() {
        Thread { fetchData() }.start()
    }
}
