/*
 * Lists the agency grades from the server in a MissionAdapter and reloads them each time the
 * screen comes back to the front. Only the apply button of a row reacts, and only for status 1 or
 * 2, so a held grade opens nothing.
 */
package com.valmelor.mine.ui.agency

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.LayoutConfig
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valmelor.ad_base.base.BaseActivity
import com.valmelor.ad_base.net.ApiManager
import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.ad_base.net.HttpObserver
import com.valmelor.ad_base.net.RxRequest
import com.valmelor.mine.api.AgencyApi
import com.valmelor.mine.entity.AgencyHomeConfigInfo
import com.valmelor.qm_mine.R

/** The agency home: each grade's mission; apply or upgrade opens the apply screen with the grade as "data". */
@Route(path = "/mine/agency")
class AgencyActivity : BaseActivity() {
    private val adapter = MissionAdapter()

    override fun getLayoutConfig(): LayoutConfig = LayoutConfig(R.layout.activity_agency)

    override fun onInit(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.recycler_view_mission).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        // Child clicks fire only for views registered here, so the listener below sees just the
        // apply button.
        adapter.addChildClickViewIds(R.id.text_apply)
        adapter.setOnItemChildClickListener { _, _, position ->
            val item = adapter.data[position]
            // Status 3 (held) falls through, and so does a null status.
            if (item.status == 1 || item.status == 2) {
                ARouter.getInstance().build("/mine/agencyApply").withSerializable("data", item).navigation()
            }
        }
        // onRestart does not run on the first start, so the first load happens here.
        load()
    }

    /** Back from applying, the grades show what the user holds now. */
    override fun onRestart() {
        super.onRestart()
        load()
    }

    private fun load() {
        RxRequest.get(ApiManager.create(AgencyApi::class.java).getAgencyConfig(), this)!!
            .subscribe(object : HttpObserver<ArrayList<AgencyHomeConfigInfo>>() {
                override fun onSuccess(response: BaseResponse<ArrayList<AgencyHomeConfigInfo>>?) {
                    // Replaces the whole list, so a reload never duplicates rows.
                    adapter.setNewInstance(response?.resultObj)
                }
            })
    }
}
