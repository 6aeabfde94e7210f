/*
 * Shows the certified identity page, with the header always in its success state. A "type" extra
 * picks the body. A value of 1 reveals read-only ID-number and real-name fields filled from
 * DataManager. A value of 0 shows an empty placeholder with a button that routes home and finishes
 * this activity.
 */
package com.valmelor.auth.ui.certificationsuccess

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valmelor.ad_base.base.BaseActivity
import app.config.LayoutConfig
import com.valmelor.ad_base.databinding.BaseLayoutTitleBinding
import com.valmelor.ad_base.utils.DataManager
import com.valmelor.auth.widget.CertificationHeaderView
import com.valmelor.qm_auth.R

@Route(path = "/auth/certificationSuccess")
class CertificationSuccessActivity : BaseActivity() {
    enum class Type(val value: Int) {
        PROGRESS_SUCCESS(0),
        SUCCESS(1)
    }

    /**
     * Holds the raw Int extra rather than a Type, and is compared against the Type values.
     */
    private var type: Int = 0

    override fun configTitleLayout(appbarBinding: BaseLayoutTitleBinding?) {
        appbarBinding?.tvTitle?.text = baseContext.resources.getString(R.string.verified)
    }

    override fun getLayoutConfig(): LayoutConfig {
        return LayoutConfig(R.layout.activity_certification_success)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // This runs before the type check, so the header shows success whatever type arrives.
        findViewById<CertificationHeaderView>(R.id.layout_header).setState(
            CertificationHeaderView.StateType.SUCCESS.state,mContext
        )
        // A missing extra defaults to 0, which selects the placeholder view.
        type = intent.getIntExtra("type",0)
        // Values other than 0 and 1 match neither branch, so both layouts keep their XML
        // visibility and the home button gets no listener.
        if (type == Type.SUCCESS.value) {
            findViewById<LinearLayout>(R.id.layout_empty).visibility = View.GONE
            findViewById<View>(R.id.layout_input_info).visibility = View.VISIBLE

            // The fields are disabled, so the stored identity is shown but cannot be edited on
            // this screen.
            findViewById<EditText>(R.id.edit_id_number)?.isEnabled = false
            findViewById<EditText>(R.id.edit_real_name)?.isEnabled = false
            findViewById<TextView>(R.id.text_input_title)?.text = baseContext.resources.getString(R.string.identity_info)
            findViewById<EditText>(R.id.edit_id_number)?.setText(DataManager.instance.idNumber())
            findViewById<EditText>(R.id.edit_real_name)?.setText(DataManager.instance.realName())
        } else if (type == Type.PROGRESS_SUCCESS.value) {
            findViewById<LinearLayout>(R.id.layout_empty).visibility = View.VISIBLE
            findViewById<View>(R.id.layout_input_info).visibility = View.GONE
            findViewById<TextView>(R.id.text_back_to_home)?.setOnClickListener {
                ARouter.getInstance().build("/app/app_main").navigation()
                finish()
            }
        }

    }
}
