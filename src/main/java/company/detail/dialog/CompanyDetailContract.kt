package company.detail.dialog

import android.app.Activity
import android.content.Context
import app.base.BaseView
import com.valmelor.qm_company.bean.CompanyDetailBean

interface CompanyDetailContract {
    interface View : BaseView<Presenter> {
        fun onCompanyDetail(bean: CompanyDetailBean?)
    }

    interface Presenter {
        /** Loads company id's detail, with the loading hint when isDialog. */
        fun getCompanyDetail(id: String?, isDialog: Boolean)

        fun showCouponRule(context: Context)

        /** Offers the reward video that earns the company's coupons. */
        fun showPlayAdDialog(activity: Activity, id: String?, info: CompanyDetailBean)
    }
}
