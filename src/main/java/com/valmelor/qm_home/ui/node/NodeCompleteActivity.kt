/*
 * Shows a completion screen for the node task: it fills an integer label and a fractional label
 * from the stored node amount when a matching refresh message arrives, opens a rules dialog, and
 * lets the user claim a node speed reward. The claim button is hidden when DataManager reports the
 * reward as already received. A successful claim request stores a flag, shows the server's message
 * and closes the screen. Banner and interstitial ads are shown through the base class hook.
 */
package com.valmelor.qm_home.ui.node

import android.app.AlertDialog
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ConvertUtils
import com.valmelor.ad_base.base.BaseActivity
import app.config.LayoutConfig
import com.valmelor.ad_base.net.ApiManager
import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.ad_base.net.HttpObserver
import com.valmelor.ad_base.net.RxRequest
import com.valmelor.ad_base.utils.AdUtils
import com.valmelor.ad_base.utils.DataManager
import com.valmelor.ad_base.utils.RouteUtil
import com.valmelor.ad_base.utils.UIHelper
import com.valmelor.qm_home.R
import com.valmelor.qm_home.api.HomeApi

import kotlinx.android.synthetic.main.activity_node_complete.*

@Route(path = "/home/team_complete")
class NodeCompleteActivity : BaseActivity() {
    override fun getLayoutConfig() = LayoutConfig(R.layout.activity_node_complete, false)
    override fun onEventRefresh(message: Message) {
        when (message.what) {
            // Only this message code redraws the amount; any other code is ignored.
            2110211939 -> {
                setTitle()
            }
        }
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // Visibility is decided once at init, so the button keeps this state for as long as the
        // screen stays open.
        tvReceive.visibility = if (DataManager.isNodeSpeedReceived()) View.GONE else View.VISIBLE
        tv_int.typeface = UIHelper.getTypeface(mContext, "ttf/harmony.ttf")
        tv_double.typeface = UIHelper.getTypeface(mContext, "ttf/harmony.ttf")
        iv_back.setOnClickListener {
            finish()
        }
        tvNodeHint.setOnClickListener {
            // A new dialog is built on each tap; the close icon and the confirm button both only
            // dismiss it.
            val mDialog = AlertDialog.Builder(this).create()
            val view: View = LayoutInflater.from(mDialog.context).inflate(R.layout.layout_rule_node_hint, null)
            mDialog.setView(view)
            view.findViewById<ImageView>(R.id.ivX).setOnClickListener {
                mDialog.dismiss()
            }
            view.findViewById<TextView>(R.id.tvSure).setOnClickListener {
                mDialog.dismiss()

            }
            mDialog.setCanceledOnTouchOutside(true)
            mDialog.show()
            // Gravity, background and size are applied after show(); the width is 300 dp converted
            // to pixels and the height wraps the content.
            mDialog.window?.setGravity(Gravity.CENTER)
            mDialog.window?.setBackgroundDrawable(BitmapDrawable())
            val params: WindowManager.LayoutParams? = mDialog.window?.attributes
            params?.width = ConvertUtils.dp2px(300f)
            params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            mDialog.window?.attributes = params
        }
        tvReceive.setOnClickListener {
            // The non-null assertion throws if RxRequest.get returns null; only onSuccess is
            // overridden, so failures go to HttpObserver's own handling.
            RxRequest.get(ApiManager.create(HomeApi::class.java).receiveNodeSpeed())!!
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSuccess(response: BaseResponse<Any>?) {
                        showToast(response?.msg)
                        DataManager.putBoolean("IS_RECEIVE_NODE_SPEED", true)
                        finish()
                    }
                })


        }
    }

    private fun setTitle() {
        // The amount is split on the dot, so "12.50" shows "12." in the integer label and "50" in
        // the fractional label.
        tv_int.text = DataManager.getNodeAmount().split(".")[0] + "."
        tv_double.text = DataManager.getNodeAmount().split(".")[1]
    }

    override fun showAd() {
        AdUtils.showBanner(this, adFrame, "BANNER_NODE")
        RouteUtil.insertAd("/base/insert", "INSERT_NODE")
    }
}
