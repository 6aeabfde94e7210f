/*
 * The presenter fetches an article by id, and the view shows either HTML text or a URL.
 */
package com.valmelor.ad_base.ui.web

import app.base.BasePresenter
import app.base.BaseView

interface WebContract {
    interface Presenter : BasePresenter {
        fun queryNewsDetail(id: Int)
    }

    interface View : BaseView<Presenter> {
        fun loadHtmlBody(data: String)
        fun loadUrl(url: String)
    }
}
