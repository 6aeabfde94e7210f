/*
 * Shows the about page: onInit writes the current version into the version label and makes this
 * activity the click listener for the version row and the two agreement links, and onClick
 * branches on which of those views was tapped. Taps on the version row are counted in clickTime,
 * and a version query only starts once that count has passed ten while DataManager reports no
 * download or update in progress. Each link opens the /base/web route with a fixed page address
 * and a localized title.
 */
package com.valmelor.mine.ui.about

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.AppUtils
import com.valmelor.ad_base.base.BaseActivity
import app.config.LayoutConfig
import com.valmelor.ad_base.utils.DataManager
import com.valmelor.ad_base.utils.UIHelper
import com.valmelor.qm_mine.R

@Route(path = "/mine/about")
class AboutActivity:BaseActivity(),View.OnClickListener {



    override fun getLayoutConfig(): LayoutConfig {
        return LayoutConfig(R.layout.activity_about)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        val textVersion = findViewById<TextView?>(R.id.text_version)
        textVersion?.apply {
            // The version name gets a "v" prefix before it fills the current_version format
            // string, so a version name of 1.2.0 is shown as v1.2.0.
            text=String.format(baseContext.resources.getString(R.string.current_version),"v"+AppUtils.getAppVersionName())
        }
        findViewById<RelativeLayout>(R.id.layout_version).setOnClickListener(this)
        findViewById<TextView>(R.id.text_user_agreement).setOnClickListener(this)
        findViewById<TextView>(R.id.text_privacy_policy).setOnClickListener(this)
    }

     /**
      * Tracing onClick: taps one to eleven raise this counter to 11, and the twelfth tap is the
      * first one that queries. The counter is only ever increased.
      */
     private var clickTime=0


    override fun onClick(v: View?) {
        // Each branch looks its view up again by id and compares it with the tapped view, so a tap
        // on any other view does nothing.
        if (v == findViewById<RelativeLayout>(R.id.layout_version)) {
            // 连续点击超过10次后才查询新版本
            if(clickTime>10 && !DataManager.isDownloading() && !DataManager.isUpdating()){
                queryNewVersion()
            }else{
                clickTime++
            }


        }else if(v== findViewById<TextView>(R.id.text_user_agreement)){
            ARouter.getInstance().build("/base/web")
                .withString("url","http://picture.app.example/sqh5/new_share/dist/index.html#/agreement")
                .withString("title",baseContext.resources.getString(R.string.user_agreement))
                .navigation()
        }else if(v== findViewById<TextView>(R.id.text_privacy_policy)){
            ARouter.getInstance().build("/base/web")
                .withString("url","http://picture.app.example/sqh5/new_share/dist/index.html#/privacyAgreement")
                .withString("title",baseContext.resources.getString(R.string.privacy_policy))
                .navigation()
        }
    }

    private fun queryNewVersion(){
        UIHelper.showLoadingDialog(this)
    }
}
