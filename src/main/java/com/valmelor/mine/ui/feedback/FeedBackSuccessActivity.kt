/*
 * Static confirmation screen titled with the feedback string, whose complete button just closes
 * it.
 */
package com.valmelor.mine.ui.feedback

import android.os.Bundle
import android.widget.TextView
import com.valmelor.ad_base.base.BaseActivity
import app.config.LayoutConfig
import com.valmelor.ad_base.databinding.BaseLayoutTitleBinding
import com.valmelor.qm_mine.R

class FeedBackSuccessActivity : BaseActivity() {

    override fun getLayoutConfig(): LayoutConfig = LayoutConfig(R.layout.activity_feedback_success)
    override fun onInit(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.text_complete).setOnClickListener {
            // finish ends only this activity, and no result is set for the caller.
            finish()
        }
    }
    override fun configTitleLayout(binding: BaseLayoutTitleBinding?) {
        binding?.tvTitle?.text = baseContext.resources.getString(R.string.feedback)
    }
}
