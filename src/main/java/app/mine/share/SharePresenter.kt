/*
 * Share-screen presenter that fetches a share link for a code and hands the returned string to the
 * view. It also builds a dialog pinned to the bottom of the screen with two options. Link reports
 * 1 and poster reports 2 through onShare, and each option dismisses the dialog after it is tapped.
 */
package app.mine.share

import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import com.valmelor.mine.api.AgencyApi
import com.valmelor.ad_base.net.ApiManager
import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.ad_base.net.HttpObserver
import com.valmelor.ad_base.net.RxRequest
import com.valmelor.qm_mine.R
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class SharePresenter(val activity: ShareContract.View) : ShareContract.Presenter {
    override  fun queryShareLink(code: String) {
        val api = ApiManager.create(AgencyApi::class.java)
        // The view must be an RxAppCompatActivity, or the cast throws before any request is sent.
        RxRequest.get(api.queryShareLink(code), activity as RxAppCompatActivity)!!.subscribe(object : HttpObserver<Any>() {
            override protected fun  onSuccess(response: BaseResponse<Any>?) {
                response?.let {
                    if (it.resultObj != null) {
                        // Unchecked cast: a non-String resultObj throws ClassCastException, while
                        // a null result skips the call.
                        activity.setData(it.resultObj as String)
                    }

                }
            }
        })
    }

    override  fun showShareTypeDialog(context: Context) {
        val builder = AlertDialog.Builder(context)
        // The dialog is created before the layout is wired, so both click listeners can capture it
        // and dismiss it.
        val alertDialog = builder.create()
        val inflater = LayoutInflater.from(context)
        val layout = inflater.inflate(R.layout.layout_dialog_share_type, null)
        alertDialog.setView(layout)
        val shareLink = layout.findViewById<TextView>(R.id.tv_link)
        shareLink.setOnClickListener {
            activity.onShare(1)
            alertDialog.dismiss()
        }
        val sharePoster = layout.findViewById<TextView>(R.id.tv_poster)
        sharePoster.setOnClickListener {
            activity.onShare(2)
            alertDialog.dismiss()
        }
        alertDialog.setCanceledOnTouchOutside(true)
        // The window is configured after show(), so the gravity, background and size apply to the
        // displayed dialog window.
        alertDialog.show()
        alertDialog.window?.setGravity(Gravity.BOTTOM)
        // An empty BitmapDrawable replaces the default dialog background.
        alertDialog.window?.setBackgroundDrawable(BitmapDrawable())
        val params = alertDialog.window?.attributes
        // Full screen width, with the height wrapping the layout; the changed attributes only take
        // effect once written back to the window below.
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        alertDialog.window?.attributes = params
    }
}
