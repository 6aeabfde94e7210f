/*
 * Shows the user's wallet balance and lets them pick a withdrawal amount and method, then submits
 * a withdrawal through the presenter. onInit builds the two lists and asks the presenter for the
 * wallet. queryWalletSuccess clears earlier choices, shows the balance and requests the withdraw
 * settings and options, whose results arrive through setFeeRatio, setPriceMenuData and
 * setPaymentTypeData. Taps on the lists write mWithdrawPrice and mWithdrawType, which onClick
 * checks before any withdrawal and which the auth-event handler reuses. Coming back to the screen
 * through onRestart queries the wallet again, which resets both choices.
 */
package com.valmelor.mine.ui.wallet

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valmelor.ad_base.base.BaseActivity
import com.valmelor.ad_base.bean.EventBusMessage
import com.valmelor.ad_base.bean.PaymentMethodBean
import app.config.LayoutConfig
import com.valmelor.ad_base.databinding.BaseLayoutTitleBinding
import com.valmelor.ad_base.dialog.ConfirmHintDialog
import com.valmelor.ad_base.utils.AdUtils
import com.valmelor.ad_base.utils.BaseAuthUtils
import com.valmelor.ad_base.utils.DataManager
import com.valmelor.ad_base.utils.RouteUtil
import com.valmelor.mine.entity.FundingDetailInfo
import com.valmelor.mine.entity.PriceMenuInfo
import com.valmelor.mine.entity.WalletInfo
import com.valmelor.mine.ui.funding.FundingDetailActivity
import com.valmelor.qm_mine.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/mine/wallet")
class WalletActivity : BaseActivity(), View.OnClickListener, WalletContract.View {

    /**
     * The presenter is created with this activity as its view when the activity is constructed,
     * before onInit runs.
     */
    override var presenter: WalletContract.Presenter = WalletPresenter(this)
    private var mWalletInfo: WalletInfo? = null //余额信息

    private var hintDialog: ConfirmHintDialog? = null

    /**
     * Copied from the wallet amount in queryWalletSuccess; onClick rejects any chosen price above
     * it.
     */
    private var balance = 0.0//账户余额
    /**
     * Holds a fraction, not a percent: setFeeRatio turns "5" into 0.05, and it stays 0.0 when no
     * ratio is given.
     */
    private var mRatio: Double = 0.0//提现手续费
    private var priceAdapter: PriceAdapter? = null//提现价格 menu adapter
    private var withdrawTypeAdapter: WithdrawTypeAdapter? = null  //提现类型adapter

    /**
     * 0.0 means no price is picked; queryWalletSuccess resets it, so each wallet query clears the
     * selection.
     */
    private var mWithdrawPrice = 0.0  //提现价格
    /**
     * Empty means no withdraw type is picked, which onClick reports as missing.
     */
    private var mWithdrawType = ""   //提现类型



    /**
     * 认证提示框
     */
    private fun showCertificationHintDialog() {
        // One dialog instance is shared with showNodeHintDialog, and each call overwrites its text
        // and confirm action, so the method that ran last decides where the confirm button leads.
        if (hintDialog == null) {
            hintDialog = ConfirmHintDialog()
        }
        hintDialog!!.setHintString(baseContext.resources.getString(R.string.hint_auth_state_not_satisfy))
        hintDialog!!.setConfirmText(baseContext.resources.getString(R.string.go_to_complete))
        hintDialog!!.setOnConfirmClickListener(object : ConfirmHintDialog.OnConfirmClickListener {
            override fun onConfirmClick() {
                ARouter.getInstance().build("/auth/certification").navigation()
            }
        })
        hintDialog!!.show(supportFragmentManager, "hintAuth")
    }

    /**
     * 节点提示框
     */
    private fun showNodeHintDialog() {
        if (hintDialog == null) {
            hintDialog = ConfirmHintDialog()
        }
        hintDialog!!.setHintString(baseContext.resources.getString(R.string.hint_node_state_not_satisfy))
        hintDialog!!.setConfirmText(baseContext.resources.getString(R.string.go_to_complete))
        hintDialog!!.setOnConfirmClickListener(object : ConfirmHintDialog.OnConfirmClickListener {
            override fun onConfirmClick() {
                ARouter.getInstance().build("/home/node")
                    .navigation()
            }
        })
        hintDialog!!.show(supportFragmentManager, "hintNode")
    }


    override fun getLayoutConfig(): LayoutConfig {
        return LayoutConfig(R.layout.activity_wallet)
    }


    override fun configTitleLayout(layout: BaseLayoutTitleBinding?) {
        layout?.tvTitle?.text = baseContext.resources.getString(R.string.my_wallet)
        layout?.tvAction?.visibility = View.VISIBLE
        layout?.tvAction?.text = baseContext.resources.getString(R.string.detail)
        layout?.tvAction?.setOnClickListener {
            startActivity(
                    Intent(
                            baseContext,
                            FundingDetailActivity::class.java
                    )
            )
        }
    }


    override fun onInit(savedInstanceState: Bundle?) {
        val tvBottomMenu = findViewById<TextView>(R.id.bottom_menu)
        tvBottomMenu.text = baseContext.resources.getString(R.string.withdraw_now)

        presenter.queryWallet()

        tvBottomMenu.setOnClickListener(this)

        priceAdapter = PriceAdapter()
        findViewById<RecyclerView>(R.id.recycler_view_price).setLayoutManager(
                GridLayoutManager(
                        baseContext,
                        3,
                        RecyclerView.VERTICAL,
                        false
                )
        )
        findViewById<RecyclerView>(R.id.recycler_view_price).setAdapter(priceAdapter)

        withdrawTypeAdapter = WithdrawTypeAdapter()
        findViewById<RecyclerView>(R.id.recycler_view_type).setLayoutManager(LinearLayoutManager(baseContext))
        findViewById<RecyclerView>(R.id.recycler_view_type).setAdapter(withdrawTypeAdapter)

    }

    override fun onClick(v: View?) {
        // The activity itself is the click listener, so the tapped view is matched by identity
        // against the bottom button.
        if (v === findViewById<View>(R.id.bottom_menu)) {
            // Checks run in order and stop at the first failure: price chosen, type chosen, price
            // within balance, node user, then auth state. For example, price 50 with balance 30
            // shows the not-enough toast without consulting DataManager.
            if (mWithdrawPrice <= 0.0) {
                ToastUtils.showShort(baseContext.resources.getString(R.string.select_withdraw_price))
            } else if (mWithdrawType.isEmpty()) {
                ToastUtils.showShort(baseContext.resources.getString(R.string.withdraw_type_title))
            } else if (mWithdrawPrice > balance) {
                ToastUtils.showShort(baseContext.resources.getString(R.string.hint_balance_not_enough))
            } else {
                if (!DataManager.isNodeUser()) {
                    showNodeHintDialog()
                } else if (DataManager.getAuthState() != 1) {
                    showCertificationHintDialog()
                } else {
                    presenter.withdraw(mWithdrawPrice, mWithdrawType)
                }
            }
        }
    }

    override fun getWalletInfo(): WalletInfo? {
        return mWalletInfo
    }

    override fun queryWalletSuccess(walletInfo: WalletInfo) {
        // Clearing both choices before the lists reload makes the user pick again after every
        // wallet query, including the one from onRestart.
        mWithdrawType = ""
        mWithdrawPrice = 0.0
        mWalletInfo = walletInfo
        // Both the stored info and its amount are force-unwrapped, so a null amount throws here.
        balance = mWalletInfo!!.amount!!
        val textBalance = findViewById<TextView>(R.id.text_balance)
        textBalance?.text = balance.toString()

        // Settings and options are requested only after the balance is known.
        presenter.loadWithdrawSettings()
        presenter.loadWithdrawOptions()

    }

    override fun setFeeRatio(ratio: String?) {
        try {
            // A null or empty ratio sets 0.0 and leaves the hint text unchanged.
            if (ratio == null || ratio.isEmpty()) {
                mRatio = 0.0
            } else {
                val textView = findViewById<TextView>(R.id.text_hint)
                textView?.text =
                        String.format(
                                baseContext.resources.getString(R.string.withdraw_illustrate_content),
                                "$ratio%"
                        )
                // The hint is written before parsing, so a non-numeric ratio still appears in the
                // text while the caught exception leaves mRatio at its previous value.
                val value = ratio.toDouble()
                mRatio = value / 100
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun setPriceMenuData(data: ArrayList<PriceMenuInfo>) {
        priceAdapter?.setNewInstance(data)
        // The listener is attached again on each call and closes over this call's list, so
        // selection state always refers to the latest data.
        priceAdapter?.setOnItemClickListener(object :
                com.chad.library.adapter.base.listener.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                (0..data.size - 1).forEach {
                    // Single-select: the tapped row is marked and every other row is cleared, e.g.
                    // tapping position 1 of three rows gives false, true, false.
                    if (position == it) {
                        data[it].selected = true
                        try {
                            // The value is parsed through its string form; if parsing fails,
                            // mWithdrawPrice keeps its previous value while the row still shows as
                            // selected.
                            mWithdrawPrice = data[it].value.toString().toDouble()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else {
                        data[it].selected = false
                    }
                }
                // The whole list is redrawn because up to two rows change state.
                priceAdapter?.notifyDataSetChanged()

            }
        })

    }

    override fun setPaymentTypeData(data: ArrayList<PaymentMethodBean>) {
        (0..data.size - 1).forEach {
            // Takes the type from preselected rows. If several are checked the last one wins, and
            // if none is, mWithdrawType stays as it was. A checked row with a null payType throws.
            if (data[it].checked) {
                mWithdrawType = data[it].payType!!
            }
        }

        withdrawTypeAdapter?.setNewInstance(data)

        withdrawTypeAdapter?.setOnItemClickListener(object :
                com.chad.library.adapter.base.listener.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                (0..data.size - 1).forEach {
                    if (position == it) {
                        data[it].checked = true
                        // Same single-select pattern as the price list; a tap both updates the
                        // flags and records the type.
                        mWithdrawType = data[it].payType!!
                    } else {
                        data[it].checked = false
                    }
                }

                withdrawTypeAdapter?.notifyDataSetChanged()

            }
        })


    }

    override fun withdrawSuccess(dataBean: FundingDetailInfo.DataBean) {
        // Passes the returned record as a Serializable extra under "data".
        ARouter.getInstance().build("/mine/withdrawSuccess")
                .withSerializable("data", dataBean)
                .navigation()
    }


    override fun onRestart() {
        super.onRestart()
        // Refreshes the wallet whenever the activity returns from being stopped, for example after
        // another screen was opened over it.
        presenter.queryWallet()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventReceive(msg: EventBusMessage) {
        val messageType = msg.messageType
        // Auth results arrive as events carrying a code in messageValue. The withdrawal is retried
        // with the price and type still held from the earlier selection.
        if (messageType == EventBusMessage.MessageType.WE_CHAT_AUTH_SUCCESS.value) {
            val code = msg.messageValue.toString()
            presenter.withdrawWithWeChatAuth(code, mWithdrawPrice, mWithdrawType)
        } else if (messageType == EventBusMessage.MessageType.REQUEST_ALI_AUTH.value) {
            val code = msg.messageValue.toString()
            presenter.withdrawWithAliAuth(code, mWithdrawPrice, mWithdrawType)
        }

    }

    override fun getAliPaySignSuccess(authInfo: String) {
        // Hands the sign string to BaseAuthUtils to start Alipay authorization from this activity.
        BaseAuthUtils.aliPayAuth(authInfo, this)
    }


    override fun showAd() {
        // The banner goes into the adFrame container, and an interstitial is also requested by
        // route.
        AdUtils
                .showBanner(this, findViewById<FrameLayout>(R.id.adFrame), "BANNER_WALLET")
        RouteUtil.insertAd("/base/insert", "INSERT_WALLET")
    }


}
