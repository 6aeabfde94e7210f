/*
 * Defines the wallet screen's view and presenter. The presenter loads the balance, fee ratio,
 * amounts and pay types, and submits withdrawals, and the view receives each result. A withdrawal
 * may first need an authorisation, so the presenter has forms that carry the code the view got
 * back.
 */
package com.valmelor.mine.ui.wallet

import app.base.BasePresenter
import app.base.BaseView
import com.valmelor.ad_base.bean.PaymentMethodBean
import com.valmelor.mine.entity.FundingDetailInfo
import com.valmelor.mine.entity.PriceMenuInfo
import com.valmelor.mine.entity.WalletInfo

interface WalletContract {
    interface View : BaseView<Presenter> {
        fun getWalletInfo(): WalletInfo?
        fun queryWalletSuccess(walletInfo: WalletInfo)
        fun setFeeRatio(ratio: String?)
        fun setPriceMenuData(data: ArrayList<PriceMenuInfo>)
        fun setPaymentTypeData(data: ArrayList<PaymentMethodBean>)
        fun withdrawSuccess(dataBean: FundingDetailInfo.DataBean)
        /** The signed request to start Alipay's authorisation with. */
        fun getAliPaySignSuccess(authInfo: String)
    }

    interface Presenter : BasePresenter {
        fun queryWallet()
        /** the fee ratio */
        fun loadWithdrawSettings()
        /** the amounts and the pay types */
        fun loadWithdrawOptions()
        /**
         * The first try, sent without any auth code.
         */
        fun withdraw(price: Double, type: String)
        /**
         * The retry after WeChat's authorisation, with the code it returned.
         */
        fun withdrawWithWeChatAuth(code: String, price: Double, type: String)
        fun withdrawWithAliAuth(code: String, price: Double, type: String)
    }
}
