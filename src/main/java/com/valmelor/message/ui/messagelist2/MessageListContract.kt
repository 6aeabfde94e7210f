/*
 * Declares the contract pairing a presenter that loads system messages with a view that displays
 * them.
 */
package com.valmelor.message.ui.messagelist2

import app.base.BasePresenter
import app.base.BaseView
import com.valmelor.ad_base.database.SystemMessageInfo

interface MessageListContract {
    interface Presenter : BasePresenter{
        fun queryData()
    }
    interface View : BaseView<Presenter>{
        fun setData(data: List<SystemMessageInfo>)
    }
}
