/*
 * Shows a full-width dialog that can't be cancelled by outside touches or back presses. Its
 * scrolling body text turns two bracketed document titles into links, and each link opens
 * WebActivity with a url and a title in a Bundle. All view setup runs from init, so the window
 * attributes, layout and spans exist as soon as the dialog is constructed. The agree and exit
 * buttons respond only after setDialogListener gets a non-null listener. onClick then passes the
 * tapped view to that listener and cancels the dialog for either button.
 */
package com.valmelor.ad_base.widget

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valmelor.ad_base.R
import com.valmelor.ad_base.ui.web.WebActivity

/**
 * 服务协议和隐私政策
 */
class ServicePrivacyDialog(private val context: Context) : Dialog(context, R.style.DialogTheme), View.OnClickListener {

    /**
     * Both buttons are looked up at the end of initViews, and setDialogListener dereferences them,
     * so that call must come after construction; init makes sure they are set by then.
     */
    private var agreeButton: TextView? = null
    private var exitButton: TextView? = null
    private var listener: DialogSelectListener? = null


    init {
        initViews()
    }

    /**
     * 初始化控件
     */
    private fun initViews() {
        val view = View.inflate(context, R.layout.service_privacy_dialog_layout, null)
        view.findViewById<TextView>(R.id.tv_content).movementMethod = ScrollingMovementMethod.getInstance()
        window!!.decorView.setPadding(0, 0, 0, 0)
        window!!.setBackgroundDrawableResource(R.color.transparent)
        val attributes = window!!.attributes
        //设置横向全屏
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        //设置高度
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window!!.attributes = attributes
        // Outside touches and the back key can't close the dialog, so once listeners are attached
        // the two buttons are the only way out.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        window!!.setGravity(Gravity.CENTER)
        // The content view must be set before the findViewById calls below, because they search
        // it.
        setContentView(view)


        val tvPrivacy = findViewById<TextView>(R.id.tv_content)
        val content = tvPrivacy.text.toString()
        val style = SpannableString(content)

        // The span runs from the title's first index to index+10, which is exactly the 10
        // characters of the bracketed service-agreement title. The layout text must contain that
        // title, because a missing one makes indexOf return -1 and gives a negative start.
        style.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                val bundle = Bundle()
                bundle.putString("url", "http://h5.example/sqh5/new_share/dist/index.html#/agreement")
                bundle.putString("title", "用户协议")
                val intent = Intent(context, WebActivity::class.java)
                intent.putExtras(bundle)
                context.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = context.resources.getColor(R.color.main_blue)
                ds.isUnderlineText = true
            }
        }, content.indexOf("《全民数据服务协议》"), 10 + content.indexOf("《全民数据服务协议》"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)


        // This link is set up the same way for the privacy title, whose bracketed form is 11
        // characters long, hence the +11 end offset.
        style.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                val bundle = Bundle()
                bundle.putString("url", "http://h5.example/sqh5/new_share/dist/index.html#/privacyAgreement")
                bundle.putString("title", "隐私政策")
                val intent = Intent(context, WebActivity::class.java)
                intent.putExtras(bundle)
                context.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = context.resources.getColor(R.color.main_blue)
                ds.isUnderlineText = true
            }
        }, content.indexOf("《全民数据隐私权政策》"), 11 + content.indexOf("《全民数据隐私权政策》"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)


        tvPrivacy.setText(style)
        // This replaces the scrolling method set earlier. LinkMovementMethod extends
        // ScrollingMovementMethod, so the text still scrolls and the spans also become clickable.
        tvPrivacy.movementMethod = LinkMovementMethod.getInstance()
        agreeButton = findViewById(R.id.agreeBtn)
        exitButton = findViewById(R.id.notAgreeExitBtn)
    }


    fun setDialogListener(listener: DialogSelectListener?) {
        this.listener = listener
        if (this.listener != null) {
            agreeButton!!.setOnClickListener(this)
            exitButton!!.setOnClickListener(this)
        }
    }

    /**
     * The listener sees the click first, and then either button closes the dialog. With no
     * listener, a click does nothing.
     */
    override fun onClick(view: View) {
        if (null != listener) {
            listener!!.onChildViewClick(view)
            when (view.id) {
                R.id.agreeBtn -> cancel()
                R.id.notAgreeExitBtn -> cancel()
            }
        }
    }

    /**
     * 弹窗特殊点击事件
     */
    interface DialogSelectListener {
        fun onChildViewClick(view: View?)
    }
}
