/*
 * Lazily builds one shared Retrofit with Gson and RxJava2 support and creates service proxies from
 * it. Each request gets identity headers from DataManager, then debug-only logging; baseUrl feeds
 * both the client and the isOwnHost check.
 */
package com.valmelor.ad_base.net

import android.net.Uri
import com.blankj.utilcode.util.AppUtils
import com.valmelor.ad_base.utils.DataManager
import com.valmelor.ad_base.utils.RSAUtils
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object ApiManager {

    private var retrofit: Retrofit? = null

    private fun getRetrofit(): Retrofit
    {
        // A built instance returns without locking; the first build runs under a lock on the class
        // object.
        return retrofit?: synchronized(ApiManager::class.java)
        {
            val okHttpClientBuilder = OkHttpClient.Builder()
                .readTimeout(20 * 1000.toLong(), TimeUnit.MILLISECONDS) // 设置读的超时时间
                .connectTimeout(20 * 1000.toLong(), TimeUnit.MILLISECONDS) // 设置连接超时时间
                .writeTimeout(20 * 1000.toLong(), TimeUnit.MILLISECONDS) //设置写的超时时间
                .retryOnConnectionFailure(true)
                .addInterceptor { chain ->
                    val time = System.currentTimeMillis()
                    // Headers are rebuilt per request from current DataManager values; the
                    // millisecond time joined by '#' to user id and phone makes those encrypted
                    // values change on each call, and header() replaces any same-named header.
                    chain.proceed(
                        chain.request().newBuilder()
                            .header("token",DataManager.getPersonalToken()) // 添加请求头
                            .header("VALIDATED", RSAUtils.encrypt("${DataManager.getUserId()}#$time"))
                            .header("FILTERVALIDATED", RSAUtils.encrypt("${DataManager.getPhone()}#$time"))
                            .header("id", DataManager.getUserId())
                            .header("phone", RSAUtils.encrypt(DataManager.getPhone()))
                            .build()
                    )
                }
            // 设置请求日志 (only a debuggable build logs headers and bodies)
            val httpLoggingInterceptor = HttpLoggingInterceptor()
            httpLoggingInterceptor.level = if (AppUtils.isAppDebug()) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
            // As a network interceptor it logs requests after the headers above are added.
            okHttpClientBuilder.addNetworkInterceptor(httpLoggingInterceptor)

            val okHttpClient = okHttpClientBuilder.build()

            retrofit = Retrofit.Builder()
                .baseUrl(baseUrl())
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()

            retrofit!!
        }

    }


    /**
     * Read on each call, but Retrofit keeps only the value seen at its first build.
     */
    fun baseUrl(): String = System.getProperty("api.base_url", "https://api.example/")

    /**
     * True for a url on the app's own site: the API host or a host under its parent domain
     * (api.example gives h5.example and static.app.example too).
     */
    fun isOwnHost(url: String?): Boolean {
        // A null or hostless url gives false.
        val host = Uri.parse(url ?: "").host ?: return false
        val own = Uri.parse(baseUrl()).host ?: return false
        // With no dot in the API host, substringAfter returns it whole, so for localhost the host
        // x.localhost also matches.
        return host == own || host.endsWith("." + own.substringAfter('.'))
    }

    fun <T> create(clazz: Class<T>):T
    {
        return getRetrofit().create(clazz)
    }

}
