/*
 * Shows no layout of its own. It asks the server for the customer-service account and shows that
 * account in a CustomerServiceDialog. Because destroying any fragment of this activity finishes
 * it, dismissing the dialog also closes the screen.
 */
package com.valmelor.mine.ui.customerservice

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.config.LayoutConfig
import app.config.RouteConfig
import com.alibaba.android.arouter.facade.annotation.Route
import com.valmelor.ad_base.base.BaseActivity
import com.valmelor.ad_base.net.ApiManager
import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.ad_base.net.HttpObserver
import com.valmelor.ad_base.net.RxRequest
import com.valmelor.mine.api.AgencyApi
import com.valmelor.mine.dialog.CustomerServiceDialog

/** The customer-service card with the account the server gives; closing the card closes the screen. */
@Route(path = RouteConfig.Mine.MINE_CUSTOMER_SERVICE)
class CustomerServiceActivity : BaseActivity() {
    override fun getLayoutConfig() = LayoutConfig(0)

    override fun onInit(savedInstanceState: Bundle?) {
        // Registered before the dialog exists; false limits the callback to this manager's
        // fragments, not their children.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) = finish()
        }, false)
        RxRequest.get(ApiManager.create(AgencyApi::class.java).queryCustomerService(), this)!!.subscribe(object : HttpObserver<String>() {
            override fun onSuccess(response: BaseResponse<String>?) {
                // A null account is still handed to the dialog.
                CustomerServiceDialog(response?.resultObj).show(supportFragmentManager, "customerService")
            }
        })
    }
}
