/*
 * Hosts a Tencent X5 WebView screen reached through the router path "/base/web". It shows an HTML
 * fragment from the "body" extra, a URL from the "url" extra, or content the presenter fetches for
 * the "id" extra. The activity registers itself as the script object "JSHandle", so page scripts
 * can call its annotated methods to go back, open router pages, show toasts, launch links and save
 * images. WebClient keeps own-host links inside the view, hands other links to the system and
 * cancels loads on SSL errors.
 */
package com.valmelor.ad_base.ui.web

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.webkit.JavascriptInterface
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.valmelor.ad_base.R
import com.valmelor.ad_base.base.BaseActivity
import com.valmelor.ad_base.net.ApiManager
import app.config.LayoutConfig
import com.valmelor.ad_base.utils.ImageUtil
import com.valmelor.ad_base.utils.LogUtil
import com.valmelor.ad_base.utils.RouteUtil
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.activity_web.*

@Route(path = "/base/web")
class WebActivity : BaseActivity(), WebContract.View {

    private var mUrl: String? = null
    private var mTitle: String? = null
    // Defaults to 0 when the "id" extra is missing, and is read only when neither body nor url is
    // given.
    private var mId:Int = 0

    private var mHtmlBody: String? = null

    override var presenter: WebContract.Presenter = WebPresenter(this)

    //返回
    @JavascriptInterface
    fun back() = runOnUiThread {
        // JavaScript interface calls arrive off the main thread, so WebView access is wrapped in
        // runOnUiThread; the history-then-finish logic matches onBackPressed.
        if(webView!!.canGoBack()){
            webView!!.goBack()
        }else{
            finish()
        }
    }

    @JavascriptInterface
    fun toGoodsDetail(id: String) {
       // toLong throws NumberFormatException for a non-numeric id such as "12a"; mBundle is a
       // shared field, so keys from earlier calls stay in it.
       val goodsId = id.toLong()
        mBundle.putLong("goodsId",goodsId)
        RouteUtil.router.navigate("/convert/goods_detail",mBundle)
    }

    @JavascriptInterface
    fun loadApk(url: String?){
        // A null or empty url returns without any feedback; otherwise the system picks an app for
        // ACTION_VIEW.
        if(TextUtils.isEmpty(url)) return
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }


    /**
     * 图片流进行保存
     */
    @JavascriptInterface
    fun imgStream(stream:String){
        //data:image/jpeg;base64,xxxxxxxx
        val split = stream.split(",")
        // Index 1 is the text after the first comma, the base64 payload; input without a comma
        // throws IndexOutOfBoundsException.
        val base64 = split[1]
        val bitmap: Bitmap = ImageUtil.base64ToBitmap(base64)
        val saveBitmap = ImageUtil.saveBitmap(bitmap,"poster",mContext)
        if (saveBitmap) showToast("保存图片成功")
        else showToast("保存图片失败")
    }

    /**
     * 图片链接进行保存
     */
    @JavascriptInterface
    fun imgUrl(url:String) = runOnUiThread {
        // Glide requires into() to be called on the main thread, hence runOnUiThread; no failure
        // callback is overridden, so a failed load shows no toast.
        Glide.with(mContext).asBitmap().load(url)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        val saveBitmap = ImageUtil.saveBitmap(resource,"qrCode",mContext)
                        if (saveBitmap) showToast("保存图片成功")
                        else showToast("保存图片失败")
                    }
                })


    }

    //去认证
    @JavascriptInterface
    fun toAuth(){
        RouteUtil.router.navigate("/auth/certification")
    }

    //toast
    @JavascriptInterface
    fun toast(content: String?){
        showToast(content)
    }

    //去分享
    @JavascriptInterface
    fun toShare(){
       RouteUtil.router.navigate("/mine/share")
    }

    override fun getLayoutConfig(): LayoutConfig = LayoutConfig(R.layout.activity_web)

    override fun onInit(bundle: Bundle?) {
        mUrl = intent.getStringExtra("url")
        mTitle  = intent.getStringExtra("title")
        mId  = intent.getIntExtra("id", 0)
        mHtmlBody  = intent.getStringExtra("body")
        // Registered before any load, so the first page can already call JSHandle.
        webView?.addJavascriptInterface(this,"JSHandle")
        webView?.webViewClient = WebClient()
        webView?.webChromeClient = WebChromeClient()
        webView?.settings?.javaScriptEnabled = true
        webView?.settings?.domStorageEnabled = true
        webView?.settings?.cacheMode = WebSettings.LOAD_NO_CACHE  //关闭webview中缓存

        LogUtil.info("url:$mUrl")

        // Branch order sets priority: a non-null body wins even when empty, then a non-empty url,
        // else the presenter with mId. For example, body "" plus a url shows a blank page.
        when{
            mHtmlBody!=null -> {
                loadHtmlBody(mHtmlBody!!)
            }
            !mUrl.isNullOrEmpty() -> {
                loadUrl(mUrl!!)
            }
            else -> {
                presenter.queryNewsDetail(mId)
            }
        }

        super.setTabLayoutTitle(mTitle)
    }

    // Wraps the fragment in a minimal document; with a null base URL, relative links in the
    // fragment have no site to resolve against.
    override fun loadHtmlBody(data:String){
        // 读取body中的内容，转换成HTML代码
        val html = StringBuilder()
        html.append("<html>")
        html.append("<head>")
        html.append("<title>Hello</title>")
        html.append("</head>")
        html.append("<body>")
        html.append(data)
        html.append("</body>")
        html.append("</html>")
        // 显示数据
        webView?.loadDataWithBaseURL(null,html.toString(), "text/html", "utf-8", null)
    }

    override fun loadUrl(url: String){
        webView?.loadUrl(url)
    }

    override fun onBackPressed() {
        // Walks back through the WebView history first and finishes only from the first page.
        if(webView!!.canGoBack()){
            webView!!.goBack()
        }else{
            finish()
        }
    }

    // A nested, not inner, class, so it has no reference to the activity and reaches a Context
    // through the view instead.
    open class WebClient: WebViewClient() {
        override fun onReceivedError(webView: WebView, webResourceRequest: WebResourceRequest, webResourceError: WebResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError)
            LogUtil.error("加载失败 :")
        }
        //重写WebViewClient：本站页面留在WebView，其他网站交给系统浏览器，不带JSHandle
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Returning true in both branches stops the default loading; external links open
            // outside this WebView, away from JSHandle.
            if (ApiManager.isOwnHost(url)) view.loadUrl(url) //使用WebView加载显示url
            else view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            return true
        }

        //SSL证书错误时取消加载
        override fun onReceivedSslError(webView: WebView, sslErrorHandler: SslErrorHandler, sslError: SslError) {
            LogUtil.error("sslError: $sslError")
            // Cancelling blocks the page rather than proceeding past an invalid certificate.
            sslErrorHandler.cancel()
        }
    }

}
