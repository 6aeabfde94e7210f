/*
 * Takes a real name and ID number, checks neither is empty, and passes them to
 * CertificationPresenter, which saves the answer and then calls certifyAnswered. A pass routes to
 * the success screen and closes this one. A refusal routes to the fail screen with the counts and
 * message, and this screen is kept only while surplusAuthNum is above zero.
 */
package com.valmelor.auth.ui.certification

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import app.config.LayoutConfig
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.valmelor.ad_base.base.BaseActivity
import com.valmelor.ad_base.bean.CertificationAuthBean
import com.valmelor.ad_base.databinding.BaseLayoutTitleBinding
import com.valmelor.auth.widget.CertificationHeaderView
import com.valmelor.qm_auth.R

/** The user's real name and ID number, sent to the server as one try. */
@Route(path = "/auth/certification")
class CertificationActivity : BaseActivity(), CertificationContract.View {
    /**
     * The presenter casts this view to RxAppCompatActivity, so this activity must be one for
     * certify to run.
     */
    override var presenter: CertificationContract.Presenter = CertificationPresenter(this)

    override fun configTitleLayout(binding: BaseLayoutTitleBinding?) {
        binding?.tvTitle?.text = baseContext.resources.getString(R.string.verified)
    }

    override fun getLayoutConfig(): LayoutConfig = LayoutConfig(R.layout.activity_certification)

    override fun onInit(savedInstanceState: Bundle?) {
        // State 0 puts the header at the input step, so only the first step shows the done colour.
        findViewById<CertificationHeaderView>(R.id.layout_header).setState(CertificationHeaderView.StateType.INPUT.state, mContext)
        findViewById<TextView>(R.id.text_bottom_menu).setOnClickListener {
            val realName = findViewById<EditText>(R.id.edit_real_name).text.toString().trim()
            val idCard = findViewById<EditText>(R.id.edit_id_number).text.toString().trim()
            // The name is checked first, so with both fields empty only the name hint shows.
            when {
                realName.isEmpty() -> ToastUtils.showShort(R.string.hint_input_real_name)
                idCard.isEmpty() -> ToastUtils.showShort(R.string.hint_input_id_number)
                else -> presenter.certify(realName, idCard)
            }
        }
    }

    /**
     * Passed: the success screen shows the identity read-only. Refused: the fail screen with the tries left today and in all;
     * this screen stays under it for "recertify" while a try is left today.
     */
    override fun certifyAnswered(bean: CertificationAuthBean) {
        if (bean.authStatus == 1) {
            ARouter.getInstance().build("/auth/certificationSuccess").withInt("type", 1).navigation()
            finish()
            return
        }
        ARouter.getInstance().build("/auth/certificationFail")
            .withInt("chanceCount", bean.surplusAuthNum)
            .withInt("totalAuthNum", bean.surplusTotalAuthNum)
            .withString("msg", bean.result)
            .navigation()
        // Example: surplusAuthNum 2 keeps this screen under the fail screen for another try, while
        // 0 finishes it, so going back from the fail screen skips the form.
        if (bean.surplusAuthNum <= 0) finish()
    }
}
