/*
 * Collects a real name, ID number and appeal reason, checks each is non-empty, and hands them to
 * CertificationAppealPresenter, which posts them and calls appealSuccess back on this activity.
 * appealSuccess then opens the appeal result screen and closes this one.
 */
package com.valmelor.auth.ui.appeal

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import app.config.LayoutConfig
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.valmelor.ad_base.base.BaseActivity
import com.valmelor.ad_base.databinding.BaseLayoutTitleBinding
import com.valmelor.qm_auth.R

/** An appeal once the tries are used up: name, ID number and a reason for the reviewer. */
@Route(path = "/auth/certificationAppeal")
class CertificationAppealActivity : BaseActivity(), CertificationAppealContract.View {
    /**
     * The presenter casts its view to RxAppCompatActivity, so this activity must be one for appeal
     * to run.
     */
    override var presenter: CertificationAppealContract.Presenter = CertificationAppealPresenter(this)

    override fun configTitleLayout(binding: BaseLayoutTitleBinding?) {
        binding?.tvTitle?.text = baseContext.resources.getString(R.string.certification_appeal)
    }

    override fun getLayoutConfig(): LayoutConfig = LayoutConfig(R.layout.activity_certification_appeal)

    override fun onInit(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.text_bottom_menu).setOnClickListener {
            val realName = findViewById<EditText>(R.id.edit_real_name).text.toString().trim()
            val idCard = findViewById<EditText>(R.id.edit_id_number).text.toString().trim()
            val reason = findViewById<EditText>(R.id.edit_reason).text.toString().trim()
            // Only the first empty field is reported, so a form with all three empty shows just
            // the name hint; the request goes out only when all three hold text after trimming.
            when {
                realName.isEmpty() -> ToastUtils.showShort(R.string.hint_input_real_name)
                idCard.isEmpty() -> ToastUtils.showShort(R.string.hint_input_id_number)
                reason.isEmpty() -> ToastUtils.showShort(R.string.hint_input_appeal_reason)
                else -> presenter.appeal(realName, idCard, reason)
            }
        }
    }

    override fun appealSuccess() {
        // Type 0 goes to the result route, and finish() drops this form so going back does not
        // return to it.
        ARouter.getInstance().build("/auth/certificationAppealResult").withInt("type", 0).navigation()
        finish()
    }
}
