/*
 * Shows a wrap-content popup menu with three option layouts, each of which reports its view id to
 * an optional listener and then closes the popup. Construction inflates the layout, makes it the
 * content, configures window behavior, then finds the three layouts and wires their clicks. The
 * listener can be set at any time after construction.
 */
package com.valmelor.mine.dialog2

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import com.valmelor.qm_mine.R

class AgencyTypePopWindow(context: Context?) : PopupWindow(context) {
    private var layoutAll: ConstraintLayout? = null
    private var layoutAppointment: ConstraintLayout? = null
    private var layoutResigning: ConstraintLayout? = null

    interface OnViewClickListener {
        fun onViewClick(id: Int)
    }

    fun setOnViewClickListener(listener: OnViewClickListener) {
        mListener = listener
    }

    /**
     * All three handlers work the same way: if a listener is set, it gets the clicked view's id,
     * and the popup is dismissed whether or not a listener exists.
     */
    private fun onLayoutAllClick(v: View) {
        if(mListener != null){
            mListener!!.onViewClick(v.id)
        }
        dismiss()
    }

    private fun onAppointmentClick(v: View) {
        if (mListener != null) {
            mListener!!.onViewClick(v.id)
        }
        dismiss()
    }

    private fun onResigningClick(v: View) {
        if(mListener != null){
            mListener!!.onViewClick(v.id)
        }
        dismiss()
    }

    private fun initPop(){
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isClippingEnabled = true
        isTouchable = true
        isFocusable = true
        isOutsideTouchable = true
        inputMethodMode = INPUT_METHOD_NEEDED
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        // The background drawable works with outside touchability so that a tap outside the popup
        // closes it.
        setBackgroundDrawable(BitmapDrawable())
    }

    private fun initView(contentView: View?){
        // Lookups read from the inflated content, so a missing id leaves its field null and that
        // option gets no click handler.
        layoutAll = contentView?.findViewById(R.id.layout_all)
        layoutAppointment = contentView?.findViewById(R.id.layout_agency_appointment)
        layoutResigning = contentView?.findViewById(R.id.layout_resigning_agent)
    }


    private var mListener:OnViewClickListener? = null

    init {
        val mMenuView = LayoutInflater.from(context).inflate(R.layout.pop_type, null)
        contentView = mMenuView
        // 设置外部可点击
        initPop()
        // This has to run after contentView is assigned, because the lookups read from it.
        initView(contentView)
        layoutAll?.setOnClickListener { onLayoutAllClick(it) }
        layoutAppointment?.setOnClickListener { onAppointmentClick(it) }
        layoutResigning?.setOnClickListener { onResigningClick(it) }
    }
}
