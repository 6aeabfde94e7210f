/*
 * Shows one system message passed in the launching intent's "data" extra. onInit casts the extra
 * to SystemMessageInfo and fills the title, push-time and content text views once. If the extra is
 * absent, the field stays null and every view keeps its layout default.
 */
package com.valmelor.message.ui.messagedetail

import android.os.Bundle
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.valmelor.ad_base.base.BaseActivity
import app.config.LayoutConfig
import com.valmelor.ad_base.database.SystemMessageInfo
import com.valmelor.qm_message.R

@Route(path = "/message/messageDetail")
class MessageDetailActivity : BaseActivity() {

    private var data: SystemMessageInfo? = null


    override fun getLayoutConfig() = LayoutConfig(R.layout.activity_message_detail)

    override fun onInit(savedInstanceState: Bundle?) {
        intent.getSerializableExtra("data")?.let {
            data = it as SystemMessageInfo
            findViewById<TextView>(R.id.tv_detail_title).text = data!!.title
            findViewById<TextView>(R.id.tv_detail_time).text = data!!.pushTime
            findViewById<TextView>(R.id.tv_detail_content).text = data!!.content
        }
    }


}
