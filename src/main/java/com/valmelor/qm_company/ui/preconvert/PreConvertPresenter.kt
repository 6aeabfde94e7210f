/*
 * Runs the pre-conversion screen's logic: it loads configuration, shows a bottom-anchored picker
 * of bonus entries and submits a conversion request. Each step reports back through the contract
 * view (onConfig, onChoose, onTimeOut, finish), so the presenter keeps no state of its own beyond
 * that view reference. Both network calls are built with ApiManager and RxRequest and handled by
 * HttpObserver callbacks. On success, the convert path casts the view to PreConvertBonusActivity.
 */
package com.valmelor.qm_company.ui.preconvert

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmelor.ad_base.net.ApiManager
import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.ad_base.net.HttpObserver
import com.valmelor.ad_base.net.RequestBodyBuilder
import com.valmelor.ad_base.net.RxRequest
import com.valmelor.ad_base.utils.RouteUtil
import com.valmelor.ad_base.utils.UIHelper
import com.valmelor.ad_base.widget.ADialog
import com.valmelor.qm_company.PreConvertService
import com.valmelor.qm_company.R
import com.valmelor.qm_company.bean.MyBonusListBean
import com.valmelor.qm_company.bean.PreConvertConfigBean

class PreConvertPresenter(val view: PreConvertContract.View) : PreConvertContract.Presenter {

override fun preConvertConfig() {
            // Only onSuccess is overridden, so failures get HttpObserver's default handling. The
            // view can receive null when the response or its resultObj is missing.
            RxRequest.get(ApiManager.create(PreConvertService::class.java).preConvertConfig())!!.subscribe(object : HttpObserver<PreConvertConfigBean>() {
                override fun onSuccess(response: BaseResponse<PreConvertConfigBean>?) {
                    view.onConfig(response?.resultObj)
                }
            })
    }

  /**
   * curPos is an index into list that marks the current choice. With three entries and curPos 1,
   * only the second row shows its check image selected.
   */
  override fun showChooseDialog(context: Context, list: MutableList<MyBonusListBean.Page>, curPos: Int) {
            val alertDialog = AlertDialog.Builder(context).create()
            val content = LayoutInflater.from(context).inflate(R.layout.layout_convert_choose, null)
            alertDialog.setView(content)
            content.findViewById<ImageView>(R.id.ivX).setOnClickListener { alertDialog.dismiss() }
            val recyclerView = content.findViewById<RecyclerView>(R.id.rvCompany)
            val baseQuickAdapter = object : BaseQuickAdapter<MyBonusListBean.Page, BaseViewHolder>(R.layout.item_list_convert_company, list) {
                override fun convert(holder: BaseViewHolder, item: MyBonusListBean.Page) {
                    // The estimated money is formatted with the shared UIHelper formatter and then
                    // gets the "元" suffix.
                    holder.setText(R.id.tvName, item.enterpriseName)
                            .setText(R.id.tvValue, UIHelper.formatter.format(item.estimateMoney) + "元")
                    // Mark the currently chosen entry
                    holder.getView<ImageView>(R.id.ivCb).isSelected = holder.layoutPosition == curPos
                }
            }
            // position is the adapter index, which matches the index in list. The view is told
            // about the choice before the dialog closes.
            baseQuickAdapter.setOnItemClickListener { _, _, position ->
                view.onChoose(position)
                alertDialog.dismiss()
            }
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.adapter = baseQuickAdapter
            alertDialog.setCanceledOnTouchOutside(true)
            // The window changes come after show(), because the dialog's window is only fully set
            // up during show.
            alertDialog.show()
            alertDialog.window?.setGravity(Gravity.BOTTOM)
            // A BitmapDrawable with no bitmap draws nothing, so the inflated layout's own
            // background is what shows.
            alertDialog.window?.setBackgroundDrawable(BitmapDrawable())
            val attributes = alertDialog.window?.attributes
            // The picker spans the full screen width and is only as tall as its content.
            attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            alertDialog.window?.attributes = attributes
    }

  override fun convert(id: String?, amount: Double, scale: String?) {
            // The request body carries couponId, amount and scale under those exact keys.
            RxRequest.get(ApiManager.create(PreConvertService::class.java).convert(RequestBodyBuilder.create().add("couponId", id).add("amount", amount).add("scale", scale).build())
            )!!.subscribe(object : HttpObserver<Any?>() {
                override fun onError(code: String, message: String?) {
                    // The default error handling runs first; the extra dialog appears only for
                    // code "100181".
                    super.onError(code, message)
                    // The page stayed open too long; ask the user to reload
                    if ("100181" == code) {
                        // The dialog uses the top activity as its context rather than the view.
                        ADialog.Builder(ActivityUtils.getTopActivity())
                                .setTitle("温馨提示")
                                .setMessage("您在当前页面停留过久，请刷新重进")
                                .withButtons()
                                .setRightText("好的")
                                .setRightColor(Color.parseColor("#1272EC"))
                                .setListener(object : ADialog.Builder.DialogListener {
                                    // The right "好的" button reloads the page; the left one just
                                    // closes the dialog.
                                    override fun onLeftClick(dialog: ADialog?) {
                                        dialog?.dismiss()
                                    }

                                    override fun onRightClick(dialog: ADialog?) {
                                        dialog?.dismiss()
                                        view.onTimeOut()
                                    }
                                })
                                .show()
                    }
                }

                override fun onSuccess(response: BaseResponse<Any?>?) {
                    (view as PreConvertBonusActivity).showToast("兑换成功")
                    // The success route receives the coupon id, a type of 2 and the converted
                    // amount as price.
                    val bundle = Bundle()
                    bundle.putString("id", id)
                    bundle.putInt("type", 2)
                    bundle.putDouble("price", amount)
                    RouteUtil.router.navigate("/company/convert_success", bundle)
                    // The screen is finished after navigation, so it does not stay behind the
                    // success page.
                    view.finish()
                }
            })
    }
}
