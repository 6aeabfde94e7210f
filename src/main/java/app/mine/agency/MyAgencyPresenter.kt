/*
 * Drives the agency screen. It loads the paged agency list and its child agents through AgencyApi,
 * runs appointment and resignation requests, places phone calls after a runtime permission check,
 * and maps a zero-based agency level to header assets and label text. Every request goes through
 * RxRequest bound to the view, so the view must also be an RxAppCompatActivity. Results return
 * through MyAgencyContract.View, which also holds the list type and page number that the requests
 * read.
 */
package app.mine.agency

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import com.valmelor.mine.api.AgencyApi
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.valmelor.ad_base.net.ApiManager
import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.ad_base.net.HttpObserver
import com.valmelor.ad_base.net.RxRequest
import com.valmelor.ad_base.utils.PosterHandler
import com.valmelor.ad_base.widget.ADialog
import com.valmelor.mine.entity.AgencyInfo
import com.valmelor.qm_mine.R
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class MyAgencyPresenter(val view: MyAgencyContract.View) : MyAgencyContract.Presenter {

    /**
     * Builds the Lottie asset name with no range check, so any level gives a path; for example, 2
     * gives "level_2".
     */
    private fun getLevelLottiePath(level: Int): String {
        return "level_$level"
    }

    /**
     * Only levels 0 to 4 map to an icon; any other level returns null, which callers must handle.
     */
    private fun getLevelIcon(level: Int): Int? {
        return when (level) {
            0 -> R.mipmap.img_agency_logo0
            1 -> R.mipmap.img_agency_logo1
            2 -> R.mipmap.img_agency_logo2
            3 -> R.mipmap.img_agency_logo3
            4 -> R.mipmap.img_agency_logo4
            else -> null
        }
    }

    /**
     * Covers the same 0 to 4 range as the icons; outside it the header gets a null indicator.
     */
    private fun getLevelIndicator(level: Int): Int? {
        return when (level) {
            0 -> R.mipmap.ic_agency_index0
            1 -> R.mipmap.ic_agency_index1
            2 -> R.mipmap.ic_agency_index2
            3 -> R.mipmap.ic_agency_index3
            4 -> R.mipmap.ic_agency_index4
            else -> null
        }
    }

    /**
     * Resolves the drawable from the view's context on every call; levels outside 0 to 4 return
     * null.
     */
    private fun getSourceBackground(level: Int): Drawable? {
        return when (level) {
            0 -> view.getContext().resources.getDrawable(R.drawable.bg_my_agency_header0)
            1 -> view.getContext().resources.getDrawable(R.drawable.bg_my_agency_header1)
            2 -> view.getContext().resources.getDrawable(R.drawable.bg_my_agency_header2)
            3 -> view.getContext().resources.getDrawable(R.drawable.bg_my_agency_header3)
            4 -> view.getContext().resources.getDrawable(R.drawable.bg_my_agency_header4)
            else -> null
        }
    }

    /**
     * Always restarts at page 1 and then reads that page back from the view for the request.
     */
    override fun initData() {
        view.setPage(1)
        RxRequest.get(ApiManager.create(AgencyApi::class.java)
                .getAgencyList(view.listType, view.page), view as RxAppCompatActivity)!!
                .subscribe(object : HttpObserver<AgencyInfo>() {
                    override fun onSuccess(response: BaseResponse<AgencyInfo>?) {
                        response?.resultObj?.apply {
                            view.setData(this)
                            // Load-more is enabled only when the first page returned child agents;
                            // an empty first page turns paging off.
                            view.setLoadMoreEnable(!agentChildInfos.isNullOrEmpty())
                        }
                    }
                })
    }

    override fun initSource(level: Int) {
        // Sends the color, background, animation and indicator for one level in a single call. A
        // level outside 0 to 4 gives a null background and indicator and the fallback color.
        view.setHeaderSource(getSourceColor(level), getSourceBackground(level), getLevelLottiePath(level), getLevelIndicator(level))
    }

    override fun callUser(phone: String?) {
        if (phone.isNullOrEmpty()) return
        // The confirmation dialog appears only after CALL_PHONE is granted, and building it casts
        // the view to Activity.
        XXPermissions.with(view.getContext()).permission(Manifest.permission.CALL_PHONE).request(object : OnPermissionCallback {
            override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                ADialog.Builder(view as Activity)
                        .withDefaults()
                        .setMessage("拨打电话：$phone")
                        .setListener(object : ADialog.Builder.DialogListener {
                            // The left button is the confirm action. It starts ACTION_CALL with a
                            // "tel:" URI, which needs the permission granted above.
                            override fun onLeftClick(dialog: ADialog?) {
                                dialog?.dismiss()
                                val intent = Intent(Intent.ACTION_CALL)
                                intent.data = Uri.parse("tel:" + phone)
                                view.getContext().startActivity(intent)
                            }

                            override fun onRightClick(dialog: ADialog?) {
                                dialog?.dismiss()
                            }

                        })
                        .show()
            }

            override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
                // Acts only on a permanent denial. A plain denial does nothing, so the next tap
                // asks again.
                if (never) {
                    ToastUtils.showLong("该功能需要使用拨打电话权限，请在应用设置>权限中开启拨打电话权限" )
                    val handler = PosterHandler.instance.getHandler()!!
                    // The 2000 ms delay lets the toast show before the app settings page opens.
                    handler.postDelayed({ openAppSettings()}, 2000)
                }
            }

            private fun openAppSettings() {
                //打开系统权限设置页
                PermissionUtils.launchAppDetailsSettings()
            }

        })
    }

    override fun sendSms(phone: String?) {
        // An empty number is ignored; otherwise the method only shows a placeholder toast and
        // sends no SMS.
        if (phone.isNullOrEmpty()) return
        ToastUtils.showShort("敬请期待" )
    }

    /**
     * Clamps the remaining count at zero. For example, sum 10 and current 7 give "3", while
     * current 12 gives "0".
     */
    override fun getNeedCountText(sum: Int, current: Int): String? {
        val count = sum - current
        return if (count > 0) {
            count.toString()
        } else {
            "0"
        }
    }

    /**
     * Uses whatever page the view holds at the moment; this method does not advance the page.
     */
    override fun loadMoreData() {
        RxRequest.get(ApiManager.create(AgencyApi::class.java)
                .getAgencyList(view.listType, view.page), view as RxAppCompatActivity)!!
                .subscribe(object : HttpObserver<AgencyInfo>() {
                    override fun onSuccess(response: BaseResponse<AgencyInfo>?) {
                        // Runs before the result is checked, so the loading indicator stops on
                        // every success path.
                        view.finishRefreshLoadMore()
                        response?.resultObj?.apply {
                            // A null or empty child list is treated as the end of the data: the
                            // view marks load-more as failed and a toast is shown.
                            if (agentChildInfos.isNullOrEmpty()) {
                                view.loadMoreFail()
                                ToastUtils.showShort("没有更多数据了" )
                            }else {
                                if (agentChildInfos!!.size == 0) {
                                    view.loadMoreFail()
                                    ToastUtils.showShort("没有更多数据了" )
                                } else {
                                    view.loadMoreSuccess(agentChildInfos!!)
                                }
                            }
                        }
                    }
                    // The error path also stops the indicator and marks load-more as failed, just
                    // as an empty page does.
                    override fun onError(code: String, msg: String?) {
                        if (!msg.isNullOrEmpty()) ToastUtils.showShort(msg)
                        view.finishRefreshLoadMore()
                        view.loadMoreFail()
                    }
                })
    }

    override fun appointment(userId: Any) {
        // The API takes a list of ids, so the single user is wrapped in a one-item list.
        val list = ArrayList<Any>()
        list.add(userId)
        RxRequest.get(ApiManager.create(AgencyApi::class.java)
                .appoint(list), view as RxAppCompatActivity)!!
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSuccess(response: BaseResponse<Any>?) {
                        if (!response?.msg.isNullOrEmpty()) ToastUtils.showShort(response?.msg)
                        // After a successful appointment, the list reloads from the first page to
                        // show the change.
                        view.page = 1
                        initData()
                    }
                })
    }

    /**
     * Returns the label of the tier below the given level. Null or an unknown level gives an empty
     * string.
     */
    override fun getChildLevelText(currentLevel: Int?): String? {
        return when(currentLevel) {
            0 -> "市代"
            1 -> "区县代"
            2 -> "乡镇代"
            3 -> "村代"
            4 -> "我的团队"
            else -> ""
        }
    }

    override fun resigning(id: Int) {
        RxRequest.get(ApiManager.create(AgencyApi::class.java)
                .resign(id), view as RxAppCompatActivity)!!
                .subscribe(object : HttpObserver<Any>(){
                    // Shows the server message only when it is non-empty, then notifies the view
                    // whatever the message was.
                    override fun onSuccess(response: BaseResponse<Any>?) {
                        if (!response?.msg.isNullOrEmpty()) ToastUtils.showShort(response?.msg)
                        view.resigningSuccess()
                    }
                })
    }

    /**
     * Levels 1 to 4 have their own colors; 0 and every other value fall through to the else color.
     */
    override fun getSourceColor(level: Int): String? = when(level) {
        1 -> "#990064"
        2 -> "#005399"
        3 -> "#006662"
        4 -> "#006616"
        else -> "#664100"
    }

    /**
     * Zero-based like the grades: 0 gives "省代", 4 "村代", 5 the direct invitees.
     */
    override fun getConditionLevelText(level: Int): String? {
        return when(level) {
            0 -> {"省代"}
            1 -> {"市代"}
            2 -> {"区县代"}
            3 -> {"乡镇代"}
            4 -> {"村代"}
            5 -> {"直邀用户"}
            else -> { "" }
        }
    }

    /**
     * The target tier is one step up, so the level is shifted down by one. For example, 3 looks up
     * 2, and 0 looks up -1, which gives "".
     */
    override fun getUpgradeLevelText(level: Int): String = getGroupLevelText(level - 1) ?: ""
    override fun getGroupLevelText(level: Int): String? {
        return when(level) {
            0 -> {"省代"}
            1 -> {"市代"}
            2 -> {"区县代"}
            3 -> {"乡镇代"}
            4 -> {"村代"}
            5 -> {"直邀"}
            else -> { "" }
        }
    }

    /**
     * Shifted by one from getGroupLevelText: level 0 returns the second tier's label, and level 4
     * returns the direct-invite label.
     */
    override fun getChildLevelTextInProgress(level: Int): String? {
        return when(level) {
            0 -> {"市代"}
            1 -> {"区县代"}
            2 -> {"乡镇代"}
            3 -> {"村代"}
            4 -> {"直邀好友"}
            else -> { "" }
        }
    }
}
