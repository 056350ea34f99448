/*
 * Declares a Retrofit interface for reverse geocoding. Its only method is deprecated at ERROR
 * level, so any call to it fails to compile; callers must use DefaultNetApi.reverseGeocoding
 * instead, which targets the same path.
 */
package com.prirolin.peats.peats.data.remote.service

import com.prirolin.peats.common.data.BaseResponse
import kotlin.DeprecationLevel
import kotlin.ReplaceWith
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 百度地图 MAP 的网络请求
 */
interface BaiduMapApi {
    /**
     * 逆向地址解析
     */
    @Deprecated(
        message = "已弃用，是请使用 [com.prirolin.peats.peats.data.remote.service.DefaultNetApi.reverseGeocoding]",
        replaceWith = ReplaceWith(
            expression = "reverseGeocoding",
            "com.prirolin.peats.peats.data.remote.service.DefaultNetApi"
        ),
        level = DeprecationLevel.ERROR
    )
    /**
     * coordtype defaults to bd09ll. Retrofit leaves out a query parameter whose value is null, so
     * a null location sends no location at all.
     */
    @GET("map/reverseGeocoding")
    suspend fun reverseGeocoding(
        @Query("coordtype") coordtype: String? = "bd09ll",
        @Query("location") locationStr: String?
    ): BaseResponse<String?>
}
