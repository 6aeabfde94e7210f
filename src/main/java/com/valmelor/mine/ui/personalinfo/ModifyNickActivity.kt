/*
 * Lets the user type a new nickname and submit it through the presenter. The title bar's menu item
 * works as the submit button and is enabled only while the field is non-empty. A tap checks the
 * text against a pattern and calls presenter.submit() only on a match; otherwise it shows a toast.
 * getInputNick gives the field's current text through the View contract, and modifySuccess closes
 * the screen.
 */
package com.valmelor.mine.ui.personalinfo

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.valmelor.ad_base.base.BaseActivity
import app.config.LayoutConfig
import com.valmelor.ad_base.databinding.BaseLayoutTitleBinding
import com.valmelor.qm_mine.R

class ModifyNickActivity : BaseActivity(), ModifyNickContract.View {

    override var presenter: ModifyNickContract.Presenter = ModifyNickPresenter(this)
    private var menu: TextView? = null

    override fun configTitleLayout(baseLayoutTitleBinding: BaseLayoutTitleBinding?) {
        baseLayoutTitleBinding?.tvTitle?.text = baseContext.resources.getString(R.string.modify_nick)
        // onInit attaches the submit click listener through this field, and menu?. does nothing
        // while it is null, so this must run before that listener is set.
        menu = baseLayoutTitleBinding?.tvMenu
        menu?.visibility = View.VISIBLE
        // Starts disabled because the field is empty until the user types.
        menu?.isEnabled = false
    }

    override fun getInputNick(): String {
        return findViewById<EditText>(R.id.edit_nick).text.toString()
    }

    override fun getLayoutConfig(): LayoutConfig {

        return LayoutConfig(
            contentLayoutId = R.layout.activity_modify_nick
        )
    }

    override fun modifySuccess() {
        finish()
    }

    override fun onInit(savedInstanceState: Bundle?) {
        findViewById<EditText>(R.id.edit_nick)?.apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Any character, even a space, enables the button: "" disables it and " "
                    // enables it. The pattern check on tap is what rejects bad input.
                    menu?.isEnabled = !(s == null || s.isEmpty())
                }

                override fun afterTextChanged(s: Editable?) {


                }
            })
        }


        menu?.setOnClickListener {

            // 1 to 12 letters, digits, underscores or CJK characters, not ending with an underscore
            val pattern = "^[\\d\\w\\u4e00-\\u9fa5]{1,12}(?<!_)$"
            // \w already covers letters, digits and underscore. "abc_1" passes, "abc_" fails the
            // closing lookbehind, and a 13-character name fails the {1,12} bound.
            if (RegexUtils.isMatch(pattern, getInputNick())) {
                presenter.submit()
            } else {
                ToastUtils.showShort("输入字符格式不正确")
            }

        }
    }
}
