/*
 * Redirects a request carrying a baseUrl header to another host, chosen by the header's first
 * value, and drops that header before sending.
 */
package com.valmelor.ad_base.net

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/*
* 自定义基本url拦截器
* */
class ChangeBaseUrlInterceptor : Interceptor{


    override fun intercept(chain: Interceptor.Chain): Response {
        //获取老的请求
        var oldRequest = chain.request()
        var oldUrl = oldRequest.url()//拿到老的地址
        var builder = oldRequest.newBuilder()//拿到一个builder

        oldRequest.headers("baseUrl")?.let {//需要动态替换baseUrl
            if (it.size > 0){
                //一旦使用这个动态替换就移除header
                builder.removeHeader("baseUrl")

                //再构建一个builder
                var newUrl : HttpUrl? = null
                if(it[0] == "weather") {//移除的时候的值和 api接口地址的baseUrl比较
                    newUrl = HttpUrl.parse("https://restapi.amap.com/")
                }else{
                    newUrl = HttpUrl.parse("https://api.example/")
                }

                newUrl?.run {
                    // Only scheme, host and port change, so a path and query like /a/b?c=1 carry
                    // over to the new host.
                    var newBuilder = oldUrl.newBuilder().scheme(scheme()).host(host()).port(port())
                    return chain.proceed(builder.url(newBuilder.build()).build())
                }
            }
        }

        // With no baseUrl header, or if parsing gives null, the original request goes out
        // unchanged.
        return chain.proceed(oldRequest)
    }
}
