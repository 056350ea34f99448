/*
 * Declares Retrofit suspend endpoints for EQ settings. It fetches preset lists by otaCode and type
 * (default 0), saves a custom EQ, lists a user's custom EQs for one Bluetooth address, and removes
 * one by id through a GET on eq/remove/{id}.
 */
package com.prirolin.peats.peats.data.remote.service

import com.prirolin.peats.common.data.BaseResponse
import com.prirolin.peats.peats.data.remote.dto.request.SaveCustomizeEqRequest
import com.prirolin.peats.peats.data.remote.dto.response.CustomizeEqResponse
import com.prirolin.peats.peats.data.remote.dto.response.PresetEqResponse
import com.prirolin.peats.peats.data.remote.dto.response.SaveCustomizeEqResponse
import kotlin.ReplaceWith
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * EQ 相关的网络接口
 */
interface EqNetApi {


    /**
     * 获取预设的 EQ 列表
     */
    @GET("eq/preset/list")
    suspend fun getPresetList(
        @Query("otaCode") firmware: String,
        @Query("type") type: Int = 0
    ): BaseResponse<List<PresetEqResponse>>


    /**
     * 新增自定义eq
     */
    @POST("eq/save")
    suspend fun addOneCustomize(
        @Body request: SaveCustomizeEqRequest
    ): BaseResponse<SaveCustomizeEqResponse>

    /**
     * Deprecated at the default WARNING level, so calls still compile but get flagged. The message
     * directs callers to the custom-list call instead.
     */
    @Deprecated(
        "默认情况请使用 customizeList(),中返回的 added:Boolean 字段",
        ReplaceWith("customizeList")
    )
    /**
     * Takes no parameters and returns Unit, so a call yields only completion or a thrown error,
     * never a count.
     */
    @GET("eq/check")
    suspend fun customizeTotalNumberChecks()

    /**
     * 获取自定义 eq 列表
     */
    @GET("eq/defined/list")
    suspend fun getCustomizeList(
        @Query("userId") userId: String,
        @Query("bluetoothAddress") mac: String,
        @Query("type") type: Int
    ): BaseResponse<CustomizeEqResponse>


    /**
     * 删除自定义eq
     */
    @GET("eq/remove/{id}")
    suspend fun dropCustomizeById(@Path("id") id: String): BaseResponse<Boolean>
}
