/*
 * Bottom-anchored dialog with two linked wheels for picking a province and then one of its cities
 * from a list of AreaBean passed in the arguments. The province wheel lists every area name.
 * Moving it refills the city wheel from that area's city list and resets the city index.
 * groupPosition and childPosition track the current wheel indexes, and the confirm button reports
 * names looked up in data through those indexes rather than the wheel texts. Confirm does nothing
 * until a listener has been registered with setOnSelectConfirmListener.
 */
package com.valmelor.qm_company.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.valmelor.qm_company.R
import com.valmelor.qm_company.bean.AreaBean
import com.valmelor.qm_company.widget.WheelView.WheelView

class PickerDialog() : DialogFragment() {

    // The areas live in the arguments, so the system can recreate the dialog without them.
    constructor(data: ArrayList<AreaBean>) : this() {
        arguments = Bundle().apply { putSerializable("data", data) }
    }

    /**
     * Read from requireArguments on every access, so it throws if the dialog was built with the
     * empty constructor and never given arguments.
     */
    @Suppress("UNCHECKED_CAST")
    val data: ArrayList<AreaBean> get() = requireArguments().getSerializable("data") as ArrayList<AreaBean>

    private var provinceList: ArrayList<String>? = null
    private var cityList: ArrayList<String>? = null

    /**
     * These are indexes into data and into data[groupPosition].city. Both start at 0 to match
     * setDefault(0) on the two wheels.
     */
    private var groupPosition = 0
    private var childPosition = 0

    private var selectConfirmListener: OnSelectConfirmListener? = null

    interface OnSelectConfirmListener {
        fun onConfirm(province: String, city: String)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Title removal is requested here, before the inflated view becomes the dialog's content.
        // The fully transparent background lets only the layout's own drawing show.
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(0))
        return LayoutInflater.from(context).inflate(R.layout.layout_city_picker, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Applied in onStart after super.onStart, so the window spans the full width, sits at the
        // bottom and is only as tall as its content.
        val params = dialog!!.window!!.attributes;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM
        dialog!!.window!!.attributes = params;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        /**
         * 获取省市 数据源
         */
        provinceList = ArrayList()
        cityList = ArrayList()

        // Every area name must be non-null, because a null name throws at the !! here.
        for (i in 0..data.size - 1) {
            provinceList!!.add(data[i].name!!)
        }

        getView()?.findViewById<WheelView>(R.id.province_wv)!!.setData(provinceList)
        getView()?.findViewById<WheelView>(R.id.province_wv)!!.setDefault(0)
        // The city wheel starts on the first area's cities, matching groupPosition 0.
        getView()?.findViewById<WheelView>(R.id.city_wv)!!.setData(getCityList(0))
        getView()?.findViewById<WheelView>(R.id.city_wv)!!.setDefault(0)

        getView()?.findViewById<WheelView>(R.id.province_wv)!!.setOnSelectListener(object : WheelView.OnSelectListener {
            override fun endSelect(index: Int, text: String?) {
            }

            // Each province change refills the city wheel and moves it, and childPosition, back to
            // its first entry.
            override fun selecting(index: Int, text: String?) {
                groupPosition = index
                getView()?.findViewById<WheelView>(R.id.city_wv)!!.setData(getCityList(groupPosition));
                getView()?.findViewById<WheelView>(R.id.city_wv)!!.setDefault(0);
                childPosition = 0
            }
        })

        getView()?.findViewById<WheelView>(R.id.city_wv)!!.setOnSelectListener(object : WheelView.OnSelectListener {
            override fun selecting(index: Int, text: String?) {
                childPosition = index
            }

            override fun endSelect(index: Int, text: String?) {
            }
        });

        getView()?.findViewById<TextView>(R.id.text_cancel)!!.setOnClickListener {
            dismiss()
        }

        getView()?.findViewById<TextView>(R.id.text_confirm)!!.setOnClickListener {
            if (selectConfirmListener != null) {
                // The city falls back to an empty string when the area has no city list or
                // childPosition is past its end. Without a listener the dialog stays open.
                selectConfirmListener!!.onConfirm(data[groupPosition].name!!, data[groupPosition].city?.getOrNull(childPosition)?.name ?: "")
                dismiss()
            }
        }
    }

    fun setOnSelectConfirmListener(selectConfirmListener: OnSelectConfirmListener) {
        this.selectConfirmListener = selectConfirmListener
    }

    /**
     * Clears and refills the shared cityList from data[groupPosition].city (left empty when that is
     * null), so every call returns the same list instance.
     */
    private fun getCityList(groupPosition: Int): ArrayList<String> {
        cityList?.clear()

        // Loops over all areas and copies only from the one whose index equals groupPosition. For
        // example, groupPosition 2 copies the names in data[2].city, and an index outside data
        // leaves the list empty.
        for (i in 0..data.size - 1) {
            if (groupPosition == i) {
                data[i].city?.let { list ->
                    for (j in 0..list.size - 1) {
                        // Each city name must be non-null, or the !! throws while the wheel is
                        // refilled.
                        cityList?.add(list[j].name!!)
                    }
                }
            }
        }

        // cityList is created in onViewCreated before the first call, which is what keeps this !!
        // from failing.
        return cityList!!
    }

}
