/*
 * Screen for entering and binding an inviter code. onInit labels the bottom button and wires its
 * tap to check the input and then hand off to the presenter, and configTitleLayout sets the title.
 * The activity is also the contract view, so the presenter is built with it and can use
 * bindSuccess and getInputInviterCode.
 */
package com.valmelor.mine.ui.bindinviter

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.valmelor.ad_base.base.BaseActivity
import app.config.LayoutConfig
import com.valmelor.ad_base.databinding.BaseLayoutTitleBinding
import com.valmelor.qm_mine.R

/**
 * @description: 绑定邀请码
 */
@Route(path = "/mine/bindInviter")
class BindInviterActivity  : BaseActivity(), BindInviterContract.View {
    /**
     * Created when the activity is constructed, with this activity as its view, so it exists
     * before onInit wires the button.
     */
    override var presenter: BindInviterContract.Presenter = BindInviterPresenter(this)

    override fun getLayoutConfig(): LayoutConfig = LayoutConfig(R.layout.activity_bind_inviter)

    override fun onInit(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.bottom_menu)?.text = baseContext.resources.getString(R.string.bind_now)
        findViewById<TextView>(R.id.bottom_menu).setOnClickListener {
            val inviter = getInputInviterCode()
            // Only an empty string is rejected here; input made only of spaces passes this check
            // and reaches the presenter.
            if (inviter.isEmpty()) {
                ToastUtils.showShort(baseContext.resources.getString(R.string.hint_input_inviter))
                return@setOnClickListener
            }
            // The code checked above is not passed on; getInputInviterCode reads the same field
            // again whenever it is called.
            presenter.bindInviter()
        }
    }

    override fun configTitleLayout(binding: BaseLayoutTitleBinding?) {
        binding?.tvTitle?.text = baseContext.resources.getString(R.string.my_inviter)
    }

    override fun bindSuccess() {
        ToastUtils.showShort("绑定成功")
        // finish closes this screen right after the success toast, so the user cannot bind a
        // second time from it.
        finish()
    }

    override fun getInputInviterCode(): String = findViewById<EditText>(R.id.edit_inviter).text.toString()
}
