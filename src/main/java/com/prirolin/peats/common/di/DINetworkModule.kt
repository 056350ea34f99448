/*
 * Dagger module that builds one shared OkHttpClient and two Retrofit instances, one for each
 * qualifier, that both send requests through it. A fixed header map is built once when the module
 * is created; per request, an interceptor replaces the header set with that map, adds userId from
 * DataStore and lang from the app's locale settings, then logs the request. After the call
 * proceeds, the interceptor reads the whole response body into a string and logs it, decrypting
 * where possible. It then returns a rebuilt response holding that string. Both Retrofit instances
 * put JsonOrStringConverterFactory ahead of Gson.
 */
package com.prirolin.peats.common.di

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.common.constant.NetBaseUrlConstant
import com.prirolin.peats.common.constant.SPKey
import com.prirolin.peats.peats.PeatsApplication
import com.prirolin.peats.peats.ktx.getLocaleParamByLanguage
import com.prirolin.peats.peats.ktx.formatVersionNumber
import com.prirolin.peats.peats.util.AesUtil

import dagger.Module
import dagger.Provides

import java.util.Locale
import java.util.concurrent.TimeUnit

import javax.inject.Singleton

import okhttp3.Headers.Companion.toHeaders
import okhttp3.OkHttpClient
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor

import okio.Buffer

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import timber.log.Timber

/**
 * 网络请求的依赖注入类
 */
@Module
class DINetworkModule {

    // 自定义 Headers
    private val headerMap = mapOf(
        "os" to "Android",
        "appVersion" to "1.9.31".formatVersionNumber(hasSymbolV = true),
        "model" to DeviceUtils.getModel(),
        "manufacturer" to DeviceUtils.getManufacturer(),
        "sdkVersion" to DeviceUtils.getSDKVersionCode().toString(),
        "appVersionCode" to AppUtils.getAppVersionCode().toString()
    )

    /**
     * Singleton client with 30-second connect, write and read timeouts. The interceptors run in
     * the order they are added: the logging interceptor first, then the header and Timber
     * interceptor.
     */
    @Provides
    @Singleton // 表示这是个单例
    fun provideOkHttpClient(): OkHttpClient {

        // With level NONE this interceptor prints nothing; request and response details are
        // written by the Timber calls in the next interceptor.
        val logging = HttpLoggingInterceptor().apply {
            // 关闭日志输出
            level = HttpLoggingInterceptor.Level.NONE
        }
        return OkHttpClient.Builder()
            .connectTimeout(30000, TimeUnit.MILLISECONDS) // 设置连接超时时间
            .writeTimeout(30000, TimeUnit.MILLISECONDS) // 设置写入超时时间
            .readTimeout(30000, TimeUnit.MILLISECONDS) // 设置读取超时时间
            .addInterceptor(logging)
            .addInterceptor { chain ->
                val userId = headUserId
                // Read on every request, so a language or user change takes effect on the next
                // call without rebuilding the client.
                val lang = getHeadLang()

                val originalRequest = chain.request()
                // headers() swaps the request's whole header set for headerMap before userId and
                // lang are added; method() keeps the original method and body.
                val updatedRequest = originalRequest.newBuilder()
                    .headers(headerMap.toHeaders())
                    .header("userId", userId)
                    .header("lang", lang)
                    .method(originalRequest.method, originalRequest.body)
                    .build()

                /***********打印请求内容************/
                Timber.tag("okhttp").d("Request URL: %s", updatedRequest.url)
                Timber.tag("okhttp").d("Request Headers: %s", updatedRequest.headers)
                Timber.tag("okhttp").d("Request Method: %s", updatedRequest.method)
                // 打印请求 body（如果存在）
                updatedRequest.body?.let {
                    // Writes the body into an okio Buffer so its bytes can be read as UTF-8 text
                    // for the log.
                    val buffer = Buffer()
                    it.writeTo(buffer)
                    val requestBodyString = buffer.readUtf8()
                    // runCatching turns any exception from AesUtil.decrypt into the fallback text,
                    // so a body that will not decrypt is logged raw rather than ending the
                    // request.
                    Timber.tag("okhttp").d("Request Body: %s", runCatching { AesUtil.decrypt(requestBodyString) }.getOrElse { "解密失败: buffer.readUtf8()=${requestBodyString}" })
                }

                // Sends the updated request on down the chain; everything after this point handles
                // the response.
                val response = chain.proceed(updatedRequest)

                Timber.tag("okhttp").d("Response Code: %s", response.code)
                Timber.tag("okhttp").d("Response Headers: %s", response.headers)

                // 打印响应体
                val responseBody = response.body
                // string() reads the whole body into memory and consumes it; when the body is
                // null, the text "null" is logged instead.
                val responseBodyString = responseBody?.string() ?: "null"
                // Uses the same fallback as the request body: if decryption throws, the raw
                // response text is logged.
                Timber.tag("okhttp").d("Response Body: %s", responseBodyString.runCatching { AesUtil.decrypt(responseBodyString) }.getOrElse { "解密失败: responseBodyString=${responseBodyString}" })
                /***********打印请求内容************/
                // 必须重新创建响应体，因为响应流只能读取一次
                val newResponseBody = responseBodyString.toResponseBody(responseBody?.contentType())
                // Returns a copy of the response carrying the new body, so converters downstream
                // can still read the content the interceptor consumed.
                return@addInterceptor response.newBuilder()
                    .body(newResponseBody)
                    .build()


            }
            .retryOnConnectionFailure(true) // 启用重连
            .build()
    }

    /**
     * Example: with enableSystemLocale false, myLang "en" and myCountry "US", Locale("en", "US")
     * goes to getLocaleParamByLanguage; with it true, PeatsApplication.systemLocale is used
     * instead.
     */
    private fun getHeadLang(): String {
        val myLocale: Locale = Locale(PeatsApplication.myLang, PeatsApplication.myCountry)
        val myEnableSystemLocale: Boolean = PeatsApplication.enableSystemLocale

        // Following the system uses the system locale; otherwise the stored language and country.
        val needLocale: Locale = myLocale.takeIf { !myEnableSystemLocale }
            ?: PeatsApplication.systemLocale

        return needLocale.getLocaleParamByLanguage().also { lang ->
            Timber.tag("okhttp").d("跟随系统 = ${PeatsApplication.enableSystemLocale}, lang = %s", lang)
        }
    }

    /**
     * A getter, not a stored value, so DataStore is read again on every request; "" is passed as
     * the default for SP_KEY_USER_ID.
     */
    private val headUserId: String
        get() {
            return DataStoreManager.retrieve(
                SPKey.SP_KEY_USER_ID,
                ""
            ).also { userId ->
                Timber.tag("okhttp").d("userId = %s", userId)
            }

        }

    /**
     * Retrofit asks converter factories in the order they are added, so
     * JsonOrStringConverterFactory is consulted first and Gson handles only the types it declines.
     */
    @Provides
    @Singleton
    @MainRetrofit
    fun provideMainRetrofit(okHttpClient: OkHttpClient): Retrofit {
        return Retrofit.Builder()
            .baseUrl(NetBaseUrlConstant.BASE_URL)
            /*加入 String 转化器*/
            .addConverterFactory(JsonOrStringConverterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
    }
    /**
     * Shares the same OkHttpClient, so this server also gets the custom headers and Timber
     * logging; its base URL is a fixed literal rather than a constant.
     */
    @Provides
    @Singleton
    @BaiduMapRetrofit
    fun provideBaiduMapRetrofit(okHttpClient: OkHttpClient): Retrofit {
        return Retrofit.Builder()
            .baseUrl("http://192.168.0.201:8080/api/")
            /*加入 String 转化器*/
            .addConverterFactory(JsonOrStringConverterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
    }
}
