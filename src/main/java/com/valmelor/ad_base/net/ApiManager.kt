package com.valmelor.ad_base.net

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
        // Later calls reuse the cached instance once it is set; the client and Retrofit are built
        // only while it is null.
        return retrofit?: synchronized(ApiManager::class.java)
        {
            val okHttpClientBuilder = OkHttpClient.Builder()
                .readTimeout(20 * 1000.toLong(), TimeUnit.MILLISECONDS) // 设置读的超时时间
                .connectTimeout(20 * 1000.toLong(), TimeUnit.MILLISECONDS) // 设置连接超时时间
                .writeTimeout(20 * 1000.toLong(), TimeUnit.MILLISECONDS) //设置写的超时时间
                .retryOnConnectionFailure(true)
                .addInterceptor { chain ->
                    val time = System.currentTimeMillis()
                    // Every request gets these headers. One millisecond time is shared, so
                    // VALIDATED encrypts "<userId>#<millis>" and FILTERVALIDATED encrypts
                    // "<phone>#<millis>".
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
            // 设置请求日志
            val httpLoggingInterceptor = HttpLoggingInterceptor()
            httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
            // As a network interceptor it runs after the header interceptor above, so the logged
            // request includes those headers.
            okHttpClientBuilder.addNetworkInterceptor(httpLoggingInterceptor)

            val okHttpClient = okHttpClientBuilder.build()

            retrofit = Retrofit.Builder()
                .baseUrl(System.getProperty("api.base_url", "https://api.example/"))
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()

            retrofit!!
        }

    }


    /**
     * Returns a Retrofit implementation of the service interface clazz, built on the shared
     * client.
     */
    fun <T> create(clazz: Class<T>):T
    {
        return getRetrofit().create(clazz)
    }

}
