/*
 * Provides a base activity that sets up shared screen plumbing before handing control to
 * subclasses. onCreate first runs init, which sets up the status bar, registers with EventBus and
 * the network listener, and starts a lifecycle-bound timer. It then asks getLayoutConfig whether
 * to wrap the content in activity_base with a title bar, and stores the resulting binding in
 * rootBinding. Only then are onInit and showAd called, so subclasses can rely on the bindings. The
 * EventBus and network registrations are released in onDestroy.
 */
package com.valmelor.ad_base.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.config.LayoutConfig
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.valmelor.ad_base.R
import com.valmelor.ad_base.databinding.ActivityBaseBinding
import com.valmelor.ad_base.databinding.BaseLayoutTitleBinding
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import io.reactivex.Observable
import me.jessyan.autosize.AutoSizeCompat
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.concurrent.TimeUnit

/**
 * Subclasses must supply getLayoutConfig and onInit; network status callbacks are forwarded to
 * onNetConnect and onNetDisConnect.
 */
abstract class BaseActivity : RxAppCompatActivity(), NetworkUtils.OnNetworkStatusChangedListener {

    lateinit var mContext: Context
    lateinit var mBundle: Bundle
    lateinit var mImmersionBar: ImmersionBar
    /**
     * Stays null when the config hides the appbar or selects style 1, since only the light layout
     * inflates it.
     */
    open var appbarBinding: BaseLayoutTitleBinding? = null
    var rootBinding: ViewDataBinding? = null

    abstract fun getLayoutConfig(): LayoutConfig

    @SuppressLint("CheckResult")
    private fun init() {
        mContext = this
        mBundle = Bundle()
        NetworkUtils.registerNetworkStatusChangedListener(this)
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar.transparentStatusBar().fitsSystemWindows(false).statusBarDarkFont(false).init()
        // Paired with EventBus unregister in onDestroy.
        EventBus.getDefault().register(this)
        // Emits once per second and does nothing; bindToLifecycle disposes it at the lifecycle
        // event opposite to where it was bound, here onDestroy.
        Observable.interval(1, TimeUnit.SECONDS)
            .doOnNext { }
            .compose(this.bindToLifecycle<Any>())
            .subscribe { }
    }

    private fun setAppbarLightLayout(parentLayout: ViewGroup) {
        // attachToRoot true adds the title bar straight into parentLayout.
        appbarBinding = DataBindingUtil.inflate(
            LayoutInflater.from(this),
            R.layout.base_layout_title,
            parentLayout,
            true
        )
        appbarBinding?.ivBack?.setOnClickListener {
            onBackPressed()
        }
        appbarBinding?.tvTitle?.apply { text = title }
        // Called after the back button and title are set, so overrides can replace them.
        configTitleLayout(appbarBinding)
    }

    open fun configTitleLayout(binding: BaseLayoutTitleBinding?) {

    }

    private fun setAppbarDarkLayout(parentLayout: ViewGroup) {

    }

    abstract fun onInit(savedInstanceState: Bundle?)

    open fun showAd() {

    }

    /**
     * An EditText at left 100 and width 200 gives right 300, so a touch at rawX 300 counts as
     * outside; any view that is not an EditText returns false.
     */
    private fun shouldHideKeyboard(v: View, event: MotionEvent): Boolean {
        if (v is EditText) {
            val location = intArrayOf(0, 0)
            v.getLocationOnScreen(location)
            val left = location[0]
            val right = left + v.width
            val top = location[1]
            val bottom = top + v.height
            return event.rawX <= left || event.rawX >= right || event.rawY <= top || event.rawY >= bottom
        }
        return false
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only ACTION_DOWN is checked, and the event always goes on to super, so hiding the
        // keyboard never consumes the touch.
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            // 获得当前落点的焦点所在View
            val focused = currentFocus
            if (focused != null && shouldHideKeyboard(focused, ev)) {
                // 隐藏键盘
                KeyboardUtils.hideSoftInput(this)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Receives Message events posted on the default EventBus, which works only because init
     * registered this activity.
     */
    @Subscribe
    open fun onEventRefresh(message: Message) {
    }

    fun showToast(s: String?) {
        // Null strings are ignored rather than shown.
        s?.let {
            ToastUtils.showShort(s)
        }
    }

    fun setTabLayoutTitle(title: String?) {
        title?.let {
            // Has no effect when no title bar was inflated.
            appbarBinding?.tvTitle?.apply { text = title }
        }
    }

    override fun onPause() {
        super.onPause()
        KeyboardUtils.hideSoftInput(this)
    }

    open fun onNetConnect() {
    }

    open fun onNetDisConnect() {
    }

    override fun onDisconnected() {
        onNetDisConnect()
    }

    override fun onConnected(networkType: NetworkUtils.NetworkType?) {
        onNetConnect()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        NetworkUtils.unregisterNetworkStatusChangedListener(this)
    }

    override fun getResources(): Resources {
        // runOnUiThread runs the density conversion at once on the UI thread and posts it
        // otherwise, so the returned resources may not be converted yet off the UI thread.
        runOnUiThread {
            AutoSizeCompat.autoConvertDensityOfGlobal(
                super.getResources()
            )
        }
        return super.getResources()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Passing null means the framework restores no saved view or fragment state; the real
        // bundle still reaches onInit.
        super.onCreate(null)
        init()
        val layoutConfig = getLayoutConfig()
        if (layoutConfig.showAppbar()) {
            val binding: ActivityBaseBinding =
                DataBindingUtil.setContentView(this, R.layout.activity_base)
            // Style 1 goes to the dark layout, which adds nothing, so appbarBinding stays null.
            if (layoutConfig.appbarStyle() == 1) {
                setAppbarDarkLayout(binding.qmFlAppbar)
            } else {
                setAppbarLightLayout(binding.qmFlAppbar)
            }
            //contentLayoutRes 如果设置了默认自动加载，没设置就不加载
            rootBinding = if (layoutConfig.contentLayoutRes() == 0) {
                binding
            } else {
                DataBindingUtil.inflate<ViewDataBinding>(
                    LayoutInflater.from(this), layoutConfig.contentLayoutRes(), binding.qmFlContent, true
                )
            }
        } else {
            // Without an appbar, the content layout becomes the whole content view, or the bare
            // base frame when it is 0.
            rootBinding = if (layoutConfig.contentLayoutRes() == 0) {
                DataBindingUtil.setContentView(this, R.layout.activity_base)
            } else {
                DataBindingUtil.setContentView(this, layoutConfig.contentLayoutRes())
            }
        }
        // Lets LiveData used in layout expressions follow this activity's lifecycle.
        rootBinding?.setLifecycleOwner(this)

        // Runs after all bindings exist; showAd follows it.
        onInit(savedInstanceState)
        showAd()
    }


}
