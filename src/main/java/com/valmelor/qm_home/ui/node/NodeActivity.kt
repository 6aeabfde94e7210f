/*
 * Shows progress toward a 12-person total goal and a 3-invite goal, plus a list of invited users,
 * each with their own 3-invite progress. onInit wires the refresh, back, share and hint-dialog
 * controls, then calls getNodeDetail. Each successful response is stored in mBean, and initUI
 * rebuilds every label, both progress bars and the list from it. setTitle fills the two amount
 * labels from DataManager and runs only when onEventRefresh receives its message code.
 */
package com.valmelor.qm_home.ui.node

import android.app.AlertDialog
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Message
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmelor.ad_base.base.BaseActivity
import app.config.LayoutConfig
import com.valmelor.ad_base.ext.loadHead
import com.valmelor.ad_base.ext.setFontTypeBold
import com.valmelor.ad_base.net.ApiManager
import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.ad_base.net.HttpObserver
import com.valmelor.ad_base.net.RxRequest
import com.valmelor.ad_base.utils.AdUtils
import com.valmelor.ad_base.utils.DataManager
import com.valmelor.ad_base.utils.RouteUtil
import com.valmelor.ad_base.utils.UIHelper
import com.valmelor.qm_home.R
import com.valmelor.qm_home.api.NodeApi
import com.valmelor.qm_home.bean.NodeDetailBean
import com.valmelor.qm_home.widget.SportsView
import kotlinx.android.synthetic.main.activity_node.*

@Route(path = "/home/node")
class NodeActivity : BaseActivity() {

    // Holds the last successful response. initUI reads it and force-unwraps its integers list, so
    // it must be set before initUI runs.
    var mBean: NodeDetailBean? = null
    override fun getLayoutConfig(): LayoutConfig = LayoutConfig(R.layout.activity_node, false)

    override fun showAd() {
        AdUtils.showBanner(this, adFrame, "BANNER_TEAM")
        RouteUtil.insertAd("/base/insert", "INSERT_TEAM")
    }

    override fun onEventRefresh(message: Message) {
        when (message.what) {
            // Only this what code is handled; any other message is ignored.
            2110211939 -> setTitle()
        }
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setFontTypeBold(tv_int, mContext)
        setFontTypeBold(tv_double, mContext)
        // The `!!` throws if resources is null.
        swipe.setColorSchemeColors(resources?.getColor(R.color.main_blue)!!)
        swipe.setOnRefreshListener {
            getNodeDetail()
        }

        iv_back.setOnClickListener {
            finish()
        }

        tvShare.setOnClickListener {
            RouteUtil.navigate("/mine/share")
        }

        tvNodeHint.setOnClickListener {
            // A new dialog is built on each tap. Its window gravity, background and 300 dp width
            // are set after show() and then written back to the window.
            val dia = AlertDialog.Builder(this@NodeActivity).create()
            val view = LayoutInflater.from(dia.context).inflate(R.layout.layout_rule_node_hint,null)
            dia.setView(view)
            view.findViewById<ImageView>(R.id.ivX).setOnClickListener {
                dia.dismiss()
            }
            view.findViewById<TextView>(R.id.tvSure).setOnClickListener {
                dia.dismiss()
            }
            dia.setCanceledOnTouchOutside(true)
            dia.show()
            dia.window?.setGravity(Gravity.CENTER)
            dia.window?.setBackgroundDrawable(BitmapDrawable())
            val params = dia.window?.attributes
            params?.width = ConvertUtils.dp2px(300f)
            params?.height = WindowManager.LayoutParams.WRAP_CONTENT
            dia.window?.attributes = params
        }
        // Initial load; the swipe listener calls the same method to reload.
        getNodeDetail()
    }

    private fun getNodeDetail() {
        RxRequest.get(ApiManager.create(NodeApi::class.java).nodeDetail())!!.subscribe(object : HttpObserver<NodeDetailBean>() {
            override fun onSuccess(t: BaseResponse<NodeDetailBean>?) {
                // The spinner is stopped on both the success and error paths.
                swipe.isRefreshing = false
                // A null response or resultObj returns before initUI, leaving mBean and the screen
                // as they were.
                mBean = t?.resultObj ?: return
                initUI()
            }

            override fun onError(code: String, msg: String?) {
                swipe.isRefreshing = false
            }

        })
    }


    private fun setTitle()
    {
        // Requires the amount to contain a dot: "12.345" puts "12." in tv_int and "345" in
        // tv_double; any further pieces are ignored.
        val strArray = DataManager.getNodeAmount().split(".")
        tv_int.text = "${strArray[0]}."
        tv_double.text = strArray[1]
    }


    fun initUI() {
        // The formatted nodeSpeedConfig value is placed into the template.
        tvNodeHint.text = String.format("完成一个数据中心即可获得%ss/h贡献力", UIHelper.formatNumber(mBean?.nodeSpeedConfig))


        // 总进度：目标 12 人
        var pb: Int = 0
        // An empty list shows 0 of 12, with the full 12 still needed.
        if ((mBean?.integers?.size == 0)) {
            pb = 0
            tvAllHint.text = Html.fromHtml("还差<font color = \"#00E1FF\">${12}人</font>")
            tvPb1Hint.text = Html.fromHtml("<font color = \"#00E1FF\">${0}</font>/${12}")
        } else {

            // Each entry in integers adds its value plus one toward the 12-person goal. For
            // example, [2, 1] gives people = 5, so the bar is at 500 / 12 = 41 (integer division) and
            // the hint says 7 people are still needed.
            val people = mBean?.integers!!.sum() + mBean?.integers!!.size
            // The value is not clamped: people = 14 gives 116 and a remaining count of -2.
            pb = people * 100 / 12
            tvAllHint.text = Html.fromHtml("还差<font color = \"#00E1FF\">${12 - people}人</font>")
            tvPb1Hint.text = Html.fromHtml("<font color = \"#00E1FF\">${people}</font>/${12}")
        }
        pb1.progress = pb

        // The second bar counts entries against 3: two entries give 200 / 3 = 66, and four give
        // 133 with no cap here.
        pb2.progress = mBean?.integers!!.size * 100 / 3
        tvInviteHint.text = if (mBean?.integers!!.size >= 3) "已完成" else String.format("还差%s人", 3 - (mBean?.integers!!.size))
        if (mBean?.integers!!.size < 3) {
            val hint = SpannableString(tvInviteHint.text.toString())
            // Only shown when fewer than 3 invites. It colors from index 2 to the end, so the
            // two-character prefix keeps its default color and only the count and unit are tinted.
            hint.setSpan(ForegroundColorSpan(resources!!.getColor(R.color.main_cyan)), 2, hint.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvInviteHint.text = hint
        }

        // A fresh adapter is built from userNodes on every successful refresh.
        val adapter = object : BaseQuickAdapter<NodeDetailBean.UserNode, BaseViewHolder>(R.layout.item_list_node_frient, mBean?.userNodes) {
            override fun convert(helper: BaseViewHolder, item: NodeDetailBean.UserNode) {
                // Each row shows name, invite count and the remaining-to-3 hint. Only positions 0
                // to 2 get a tag image; other rows set resource 0.
                helper.setText(R.id.tvName, item.username)
                        .setText(R.id.tvCount, "已邀请：" + item.inviteNum + "人")
                        .setText(R.id.tvHint, if (item.inviteNum >= 3) "已完成" else "还差${3 - item.inviteNum}人")
                        .setImageResource(
                                R.id.ivTag, when (helper.layoutPosition) {
                            0 -> R.mipmap.img_node_a
                            1 -> R.mipmap.img_node_b
                            2 -> R.mipmap.img_node_c
                            else -> 0
                        }
                        )
                loadHead(helper.getView<ImageView>(R.id.ivHead), item.portrait)
                val pb = helper.getView<SportsView>(R.id.sportView)

                // Capped at 100 once three invites are reached; one invite gives 100 / 3 = 33.
                pb.progress = if (item.inviteNum >= 3) 100 else item.inviteNum * 100 / 3
            }
        }
        // Reuses the activity's shared mBundle, overwriting these three keys on every click. It
        // then opens the same share route as tvShare, but with this row's invite data.
        adapter.setOnItemClickListener { _, _, position ->
            mBundle.putString("url", adapter.getItem(position).inviteUrl)
            mBundle.putString("header", adapter.getItem(position).portrait)
            mBundle.putString("code", adapter.getItem(position).inviteCode)
            RouteUtil.navigate("/mine/share", mBundle)
        }

        rvFriend.layoutManager = LinearLayoutManager(mContext)
        rvFriend.isNestedScrollingEnabled = false

        //适配器空页面
        UIHelper.setEmptyView(adapter, "暂时没有数据")
        rvFriend.adapter = adapter

    }
}
