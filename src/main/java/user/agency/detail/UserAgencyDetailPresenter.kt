/*
 * Backs an agency detail screen. initData fetches a user's agency info through AgencyApi and hands
 * it to the view. When that info carries a grade, it styles the header through initSource and the
 * private level lookups. The remaining methods map numeric levels to fixed label strings, place
 * phone calls behind a CALL_PHONE permission and a confirm dialog, and post appointment or exit
 * requests. Each network call casts view to RxAppCompatActivity and each dialog casts it to
 * Activity, so the view must be such an activity.
 */
package user.agency.detail

import android.Manifest
import android.app.Activity
import android.graphics.drawable.Drawable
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
import android.content.Intent
import android.net.Uri
import com.valmelor.mine.api.AgencyApi

class UserAgencyDetailPresenter(val view: UserAgencyDetailContract.View) : UserAgencyDetailContract.Presenter {

    /**
     * Levels 1 to 4 each get their own color; level 0, negatives and anything above 4 all fall to
     * the last color.
     */
    private fun getSourceColor(level: Int): String {
        return when (level) {
            1 -> "#990064"
            2 -> "#005399"
            3 -> "#006662"
            4 -> "#006616"
            else -> "#664100"
        }
    }

    /**
     * Level 3 yields "level_3" and any level of 5 or more yields an empty path, but negative
     * levels still produce a name such as "level_-1".
     */
    private fun getLevelLottiePath(level: Int): String {
        return if (level >= 5) "" else "level_$level"
    }

    /**
     * Returns null for any level outside 0 to 4.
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
     * Covers the same 0 to 4 range as getLevelIcon, and the nullable result goes straight into
     * setHeaderSource.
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
     * Unlike the other lookups, this one never returns null: levels outside 0 to 4 fall back to
     * the apply-mission background.
     */
    private fun getSourceBackground(level: Int): Drawable {
        return when (level) {
            0 -> view.context.resources.getDrawable(R.drawable.bg_my_agency_header0)
            1 -> view.context.resources.getDrawable(R.drawable.bg_my_agency_header1)
            2 -> view.context.resources.getDrawable(R.drawable.bg_my_agency_header2)
            3 -> view.context.resources.getDrawable(R.drawable.bg_my_agency_header3)
            4 -> view.context.resources.getDrawable(R.drawable.bg_my_agency_header4)
            else -> view.context.resources.getDrawable(R.drawable.bg_agency_apply_mission)
        }
    }

    /**
     * 初始化
     */
    override fun initData(userId: Int) {
        RxRequest.get(ApiManager.create(AgencyApi::class.java).getH5AgentInfo(userId), view as RxAppCompatActivity)!!.subscribe(object : HttpObserver<AgencyInfo>() {
            override fun onSuccess(response: BaseResponse<AgencyInfo>?) {
                // A null response or resultObj leaves the view untouched; setData runs before
                // initSource, and a null agentGrade skips header styling entirely.
                response?.resultObj?.let {
                    view.setData(it)
                    it.agentGrade?.let { level ->
                        initSource(level)
                    }
                }
            }
        })
    }

    override fun initSource(level: Int) {
        // All four header values derive from the one level, e.g. level 2 gives "#005399",
        // bg_my_agency_header2, "level_2" and ic_agency_index2.
        view.setHeaderSource(getSourceColor(level), getSourceBackground(level), getLevelLottiePath(level), getLevelIndicator(level))
    }

    override fun callUser(phone: String?) {
        // A null or empty number returns before any permission prompt appears.
        if (phone.isNullOrEmpty()) return
        XXPermissions.with(view.context)
                .permission(Manifest.permission.CALL_PHONE)
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                        ADialog.Builder(view as Activity)
                                .hideTitle().setMessage("拨打电话：$phone").setListener(object : ADialog.Builder.DialogListener {
                                    // The dialog is dismissed first, then ACTION_CALL dials the
                                    // number directly, which needs the CALL_PHONE grant obtained
                                    // above.
                                    override fun onLeftClick(dialog: ADialog?) {
                                        dialog?.dismiss()
                                        val intent = Intent(Intent.ACTION_CALL)
                                        val data = Uri.parse("tel:$phone")
                                        intent.data = data
                                        view.context.startActivity(intent)
                                    }

                                    override fun onRightClick(dialog: ADialog?) {
                                        dialog?.dismiss()
                                    }

                                }).show()
                    }

                    override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
                        // A plain denial does nothing; only a permanent denial shows the long
                        // toast and, 2000 ms later, opens this app's system settings page.
                        if (never) {
                            ToastUtils.showLong("该功能需要使用拨打电话权限，请在应用设置>权限中开启拨打电话权限")
                            PosterHandler.getHandler()!!.postDelayed({
                                openAppSettings()
                            }, 2000)
                        }
                    }

                    private fun openAppSettings() {
                        PermissionUtils.launchAppDetailsSettings()
                    }
                })
    }

    override fun sendSms(phone: String?) {
        if (phone.isNullOrEmpty()) return
        // Non-empty numbers only get a short placeholder toast; no message is sent.
        ToastUtils.showShort("敬请期待")
    }

    override fun getChildLevelText(currentLevel: Int?): String? {
        // A null or out-of-range level yields an empty string. Labels for 0 to 3 equal
        // getCurrentLevelText one level higher, e.g. 0 here matches current level 1.
        return when (currentLevel) {
            0 -> "市代"
            1 -> "区县代"
            2 -> "乡镇代"
            3 -> "村代"
            4 -> "我的团队"
            else -> ""
        }
    }

    /**
     * Differs from getChildLevelText only in the level 4 label and in taking a non-null Int.
     */
    override fun getChildLevelTextInProgress(currentLevel: Int): String? {
        return when (currentLevel) {
            0 -> "市代"
            1 -> "区县代"
            2 -> "乡镇代"
            3 -> "村代"
            4 -> "直邀好友"
            else -> ""
        }
    }

    override fun getCurrentLevelText(currentLevel: Int): String? {
        return when (currentLevel) {
            0 -> "省代"
            1 -> "市代"
            2 -> "区县代"
            3 -> "乡镇代"
            4 -> "村代"
            else -> ""
        }
    }

    /**
     * Matches getCurrentLevelText for 0 to 4 and adds a label for level 5.
     */
    override fun getConditionLevelText(level: Int): String? {
        return when (level) {
            0 -> "省代"
            1 -> "市代"
            2 -> "区县代"
            3 -> "乡镇代"
            4 -> "村代"
            5 -> "直邀用户"
            else -> ""
        }
    }

    override fun getNeedCountText(sum: Int, current: Int): String? {
        // sum 10 and current 7 give "3"; sum 5 and current 8 give -3, which is returned as "0", so
        // the text is never negative.
        val need = sum.minus(current)
        return if (need > 0) need.toString() else "0"
    }

    override fun appointment(userId: Any) {
        RxRequest.get(ApiManager.create(AgencyApi::class.java).appointmentInvite(userId), view as RxAppCompatActivity)!!.subscribe(object : HttpObserver<Any>() {
            override fun onSuccess(response: BaseResponse<Any>?) {
                // appointmentSuccess fires only when msg is non-null; an empty msg skips the toast
                // but still notifies the view.
                response?.msg?.let { msg ->
                    if (msg.isNotEmpty()) {
                        ToastUtils.showShort(msg)
                    }
                    view.appointmentSuccess()
                }
            }
        })
    }

    override fun resigning(id: Int) {
        RxRequest.get(ApiManager.create(AgencyApi::class.java).exitAgent(id), view as RxAppCompatActivity)!!.subscribe(object : HttpObserver<Any>() {
            override fun onSuccess(response: BaseResponse<Any>?) {
                // Unlike appointment, resigningSuccess runs even when the response or its msg is
                // null.
                if (response?.msg?.isNotEmpty() == true) {
                    ToastUtils.showShort(response?.msg)
                }
                view.resigningSuccess()
            }
        })
    }
}
