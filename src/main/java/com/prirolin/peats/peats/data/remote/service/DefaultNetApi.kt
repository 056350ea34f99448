/*
 * Declares the app's general Retrofit endpoints: app and firmware version checks, product and OTA
 * lookups, log and error uploads, warranty, image uploads, customer service, terms, guide images
 * and mall links. Every method is a suspend function, so it must run in a coroutine, and Retrofit
 * throws instead of returning when a call fails. Most results come wrapped in BaseResponse. The
 * firmware-check, product and function-list calls send or return a bare String, which the caller
 * has to build and parse. Avatar and feedback uploads both take a ready-made RequestBody and
 * return the same UploadAvatarResponse.
 */
package com.prirolin.peats.peats.data.remote.service

import com.prirolin.peats.common.data.BaseResponse
import com.prirolin.peats.peats.data.model.PrivacyAgreementBean
import com.prirolin.peats.peats.data.remote.dto.request.AppVersionRequest
import com.prirolin.peats.peats.data.remote.dto.request.ConnectLogRequest
import com.prirolin.peats.peats.data.remote.dto.request.ErrorReportRequest
import com.prirolin.peats.peats.data.remote.dto.request.ExtendedWarrantyRequest
import com.prirolin.peats.peats.data.remote.dto.request.FeedbackRequest
import com.prirolin.peats.peats.data.remote.dto.request.OtaUploadLogRequest
import com.prirolin.peats.peats.data.remote.dto.response.AppVersionResponse
import com.prirolin.peats.peats.data.remote.dto.response.CustomerServiceResponse
import com.prirolin.peats.peats.data.remote.dto.response.FeedbackResponse
import com.prirolin.peats.peats.data.remote.dto.response.GuideImagesResponse
import com.prirolin.peats.peats.data.remote.dto.response.ProductItemResponse
import com.prirolin.peats.peats.data.remote.dto.response.SupportDeviceResponse
import com.prirolin.peats.peats.data.remote.dto.response.UploadAvatarResponse
import com.prirolin.peats.peats.data.remote.dto.response.WarrantyResponse
import com.prirolin.peats.peats.data.remote.dto.response.WebMallResponse
import kotlin.DeprecationLevel
import kotlin.ReplaceWith
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 通用的网络接口
 */
interface DefaultNetApi {
    /**
     * 发送 app 版本信息
     */
    @POST("version/check")
    suspend fun checkAppVersion(
        @Body request: AppVersionRequest
    ): BaseResponse<AppVersionResponse>

    /**
     * 检查耳机固件版本
     */
    @POST("ota/version/check")
    suspend fun checkFirmwareUpdate(
        @Body base64: String
    ): String

    /**
     * 根据 otaCode 获取产品信息
     */
    @GET("product/{otaCode}")
    suspend fun getProductInfoByBlueAndFirmwareName(
        @Path("otaCode") otaCode: String
    ): String

    /**
     * 获取升级功能列表
     *
     * @param otaVersion  ota版本
     * @param firmware    product编码
     *
     * @return 功能列表
     */
    @GET("ota/functionList")
    suspend fun getFunctionList(
        @Query("otaVersion") otaVersion: String,
        @Query("otaCode") firmware: String
    ): String

    /**
     * 获取支持的设备列表
     */
    @GET("ota/pairDataList")
    suspend fun getSupportedDevices(): BaseResponse<Set<SupportDeviceResponse>>

    /**
     * 固件升级日志存储
     */
    @POST("otaRecord/save")
    suspend fun uploadOtaUpgradeLog(@Body otaLog: OtaUploadLogRequest): BaseResponse<Boolean>

    /**
     * 逆向地址解析
     */
    @GET("map/reverseGeocoding")
    suspend fun reverseGeocoding(
        @Query("coordtype") coordtype: String? = "bd09ll",
        @Query("location") locationStr: String?
    ): BaseResponse<String>

    /**
     * 保存用户反馈
     */
    @POST("user/feedback/save")
    suspend fun feedback(
        @Body feedbackRequest: FeedbackRequest
    ): BaseResponse<FeedbackResponse>

    /**
     * 收集 log
     */
    @GET("log/save")
    suspend fun uploadLog()


    /**
     * 异常上报
     */
    @POST("exception/save")
    suspend fun errorReport(
        @Body request: ErrorReportRequest
    ): BaseResponse<Boolean>

    /**
     * 保存手机与设备的连接关系
     */
    @POST("phone/bind")
    suspend fun bindCellPhoneDevice()

    /**
     * 保存选择的产品
     */
    @POST("product/bind")
    suspend fun bindHeadsetDevice()

    /**
     * 记录蓝牙连接日志
     */
    @POST("log/connectLog")
    suspend fun uploadBluetoothConnectionLog(@Body connectLogRequest: ConnectLogRequest): BaseResponse<Boolean>

    /**
     * 获取耳机保修条件接口
     */
    @POST("warranty/condition")
    @Deprecated(
        "已经弃用，请使用内容更丰富的 getExtendedWarrantyInfo()",
        replaceWith = ReplaceWith("getExtendedWarrantyInfo"),
        level = DeprecationLevel.ERROR
    )
    /**
     * Deprecated at ERROR level, so any call to it fails to compile. It posts the same
     * ExtendedWarrantyRequest as getExtendedWarrantyInfo, but to warranty/condition, and yields
     * only a Boolean. The replacement posts to warranty/precondition and returns a
     * WarrantyResponse carrying both the warranty flag and a link. saveExtendedWarrantyOrder
     * reuses this request type to store the order itself, so changing its fields affects all three
     * calls.
     */
    suspend fun getExtendedWarrantyPopUpStatus(@Body request: ExtendedWarrantyRequest): BaseResponse<Boolean>

    /**
     * 获取耳机保修条件接口
     */
    @POST("warranty/precondition")
    suspend fun getExtendedWarrantyInfo(@Body request: ExtendedWarrantyRequest): BaseResponse<WarrantyResponse>


    /**
     * 保存延保订单
     */
    @POST("warranty/save")
    suspend fun saveExtendedWarrantyOrder(@Body request: ExtendedWarrantyRequest): BaseResponse<Boolean>

    /**
     * 上传头像，返回图片地址与名字等
     */
    @POST("user/upload")
    suspend fun uploadAvatarImage(@Body file: RequestBody): BaseResponse<UploadAvatarResponse>

    /**
     * 上传反馈图片，返回图片地址与名字等
     */
    @POST("user/feedback/upload")
    suspend fun uploadFeedbackImage(@Body file: RequestBody): BaseResponse<UploadAvatarResponse>

    /**
     * 获取在线客服接口
     */
    @GET("contact/getData")
    suspend fun getOneLineService(
        @Query("category") type: String,
        @Query("lang") language: String
    ): BaseResponse<CustomerServiceResponse>

    /**
     * 获取隐私协议等内容
     */
    @GET("basic/getTermsOfUse")
    suspend fun getPrivacyAgreementContent(): BaseResponse<PrivacyAgreementBean?>


    /**
     * 获取引导页图片
     */
    @GET("screen/getByType")
    suspend fun getGuideImages(@Query("type") type: String = "screen"): BaseResponse<GuideImagesResponse>

    /**
     * 获取三方产品（耳机）
     */
    @GET("product/list")
    suspend fun getProducts(): BaseResponse<List<ProductItemResponse>>


    /**
     * 获取线上商城列表
     */
    @GET("basic/online/mall")
    suspend fun getWebMalls(): BaseResponse<List<WebMallResponse>>


}
