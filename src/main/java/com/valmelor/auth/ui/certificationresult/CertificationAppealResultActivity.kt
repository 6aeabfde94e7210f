/*
 * Shows the outcome of a certification appeal. onInit reads a "type" extra and shows either a
 * pending screen or a failure screen, which carries the reason from a "msg" extra. The failure
 * screen has a re-appeal button that routes to the appeal page. Both screens route home from the
 * bottom menu, and each navigation finishes this activity so it does not stay on the back stack.
 */
package com.valmelor.auth.ui.certificationresult

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valmelor.ad_base.base.BaseActivity
import app.config.LayoutConfig
import com.valmelor.ad_base.databinding.BaseLayoutTitleBinding
import com.valmelor.qm_auth.R

@Route(path = "/auth/certificationAppealResult")
class CertificationAppealResultActivity : BaseActivity() {
    /**
     * Only the Int values are compared against the extra; the enum constants themselves are never
     * stored.
     */
    enum class ResultTye(val value: Int) {
        APPEAL_PROGRESS(0),
        APPEAL_FAIL(1)
    }

    private var type = ResultTye.APPEAL_PROGRESS.value

    private var msg: String? = ""

    override fun configTitleLayout(appbarBinding: BaseLayoutTitleBinding?) {
        appbarBinding?.tvTitle?.text = baseContext.resources.getString(R.string.verified)
    }

    override fun getLayoutConfig(): LayoutConfig {
        return LayoutConfig(R.layout.activity_appeal_result)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // A missing extra defaults to 0, which selects the pending screen.
        type = intent.getIntExtra("type", 0)
        msg = intent.getStringExtra("msg")
        // Only 0 selects the pending screen; any other value, such as 1 or 5, falls through to the
        // failure branch.
        if (type == ResultTye.APPEAL_PROGRESS.value) {
            findViewById<ImageView>(R.id.img_appeal_state).setImageResource(R.mipmap.empty_appeal)
            findViewById<TextView>(R.id.text_appeal_state).apply {
                isEnabled = true
                text = baseContext.resources.getString(R.string.approval_pending)
            }
            findViewById<TextView>(R.id.text_reason).apply {
                isEnabled = false
                text = baseContext.resources.getString(R.string.hint_appeal_info_commit)
            }
            findViewById<TextView>(R.id.text_reappeal).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.img_appeal_state).setImageResource(R.mipmap.empty_appeal_fail)
            findViewById<TextView>(R.id.text_appeal_state).apply {
                isEnabled = false
                text = baseContext.resources.getString(R.string.appeal_fail)
            }
            findViewById<TextView>(R.id.text_reason).apply {
                isEnabled = true
                // getStringExtra returns null when "msg" is absent, and the reason view then keeps
                // the text from the layout.
                msg?.let { text = it }
            }
            findViewById<TextView>(R.id.text_reappeal).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    ARouter.getInstance().build("/auth/certificationAppeal").navigation()
                    finish()
                }
            }
        }
        // This listener is set after both branches, so every state can return home.
        findViewById<TextView>(R.id.text_bottom_menu).setOnClickListener {
            ARouter.getInstance().build("/app/app_main").navigation()
            finish()
        }
    }


}
