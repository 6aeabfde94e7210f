/*
 * Dialog fragment that shows an optional customer-service account and a QR image. The fragment is
 * the single click listener for close, copy and save. It tells them apart by comparing the clicked
 * view with lookups in its own layout. onCreateView removes the title and clears the window
 * background before inflating, and onStart sizes the window to wrap its content, centred.
 * onViewCreated wires the listeners and formats the account text. A null account leaves the text
 * unset and makes copy do nothing.
 */
package com.valmelor.mine.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.blankj.utilcode.util.ToastUtils
import com.valmelor.ad_base.utils.ImageUtil
import com.valmelor.qm_mine.R

class CustomerServiceDialog constructor(private val account: String? = null) : DialogFragment(), View.OnClickListener {


    /**
     * Draws the view's current appearance into a new ARGB_8888 bitmap of its laid-out size. A view
     * with zero width or height makes createBitmap throw IllegalArgumentException.
     */
    fun convertViewToBitmap(view: View): Bitmap? {
        val bitmap =
            Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }


    override fun onClick(v: View?) {
        // If the fragment has no view, every lookup yields null and no branch matches a non-null
        // click.
        if (v == view?.findViewById<View>(R.id.img_close)) {
            dismiss()
        } else if (v == view?.findViewById<View>(R.id.text_copy)) {
            // The clipboard receives the raw account, not the formatted text shown in the dialog.
            account?.let {
                val clipData: ClipData = ClipData.newPlainText("Label", account)
                val cm = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cm.setPrimaryClip(clipData)
                ToastUtils.showShort("复制成功")
            }


        } else if (v == view?.findViewById<View>(R.id.text_save_qr_code)) {
            // The toast reflects only the boolean returned by ImageUtil.saveBitmap.
            if (ImageUtil.saveBitmap(
                    convertViewToBitmap(view?.findViewById<View>(R.id.img_qr_code)!!)!!,
                    "customerservice",
                    requireContext()
                )
            ) {
                ToastUtils.showShort("保存成功")
            } else {
                ToastUtils.showShort("保存失败")
            }

        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // requestFeature must run before content is added to the window, which is why it comes
        // before inflation.
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return LayoutInflater.from(context).inflate(R.layout.dialog_customer_service, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The attributes object is edited and then assigned back, and that assignment is what
        // makes the window apply the new size and gravity.
        val layoutParams = dialog!!.window!!.attributes
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.gravity = Gravity.CENTER

        dialog!!.window!!.attributes = layoutParams
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val imgClose = this.view?.findViewById<ImageView>(R.id.img_close)
        imgClose?.setOnClickListener(this)

        val textCopy = this.view?.findViewById<TextView>(R.id.text_copy)
        textCopy?.setOnClickListener(this)

        val textSaveQRCode = this.view?.findViewById<TextView>(R.id.text_save_qr_code)
        textSaveQRCode?.setOnClickListener(this)

        account?.let {
            // The string resource serves as a format pattern with the account substituted.
            this.view?.findViewById<TextView>(R.id.text_wechat_number)?.text =
                requireContext().resources.getString(R.string.wechat_number_unit).format(it)
        }

    }

    /**
     * An empty commit followed by executePendingTransactions flushes queued transactions, so
     * isAdded also reflects an earlier show that was still pending. This stops the same instance
     * from being added twice. Any exception is printed and swallowed, so the dialog simply does
     * not appear.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft: FragmentTransaction = manager.beginTransaction()
            // commitAllowingStateLoss does not throw when the manager's state is already saved.
            ft.commitAllowingStateLoss()
            manager.executePendingTransactions()
            if (isAdded) {
                return
            }
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
