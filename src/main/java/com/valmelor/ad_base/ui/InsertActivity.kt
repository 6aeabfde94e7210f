package com.valmelor.ad_base.ui

import android.os.Bundle
import app.config.RouteConfig
import com.alibaba.android.arouter.facade.annotation.Route
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.valmelor.ad_base.utils.AdUtils

/** The interstitial ad of the position in the extra "key", over the screen below; closing it returns there. */
@Route(path = RouteConfig.BASE.BASE_INSERT)
class InsertActivity : RxAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AdUtils.showInsert(this, intent.getStringExtra("key") ?: "") { finish() }
    }
}
