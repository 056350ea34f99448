package com.prirolin.peats.peats.data.remote.service

import com.prirolin.peats.common.data.BaseResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 账户相关的网络接口
 */
interface AccountNetApi {

    /**
     * 邮箱注册
     */
    @POST("account/register")
    suspend fun register(
        @Body paramBase64: String
    ): String

    /**
     * 邮箱登录
     *
     * 请求体为编码后的字符串
     */
    @POST("login")
    suspend fun logIn(
        @Body paramBase64: String
    ): String

    /**
     * 个人信息保存
     */
    @POST("user/save")
    suspend fun updateAccountInfo(
        @Body paramBase64: String

    ): String

    /**
     * 发送验证码-注册
     */
    @POST("code/register")
    suspend fun sendVerificationCodeOfRegister(
        @Body paramBase64: String
    ): String

    /**
     * 发送验证码-变更密码
     */
    @POST("code/pwd")
    suspend fun sendVerificationCodeOfResetPassword(
        @Body paramBase64: String
    ): String

    /**
     * 邮箱账户更改密码-修改密码
     */
    @POST("account/updatePwd")
    suspend fun resetPassword(
        @Body paramBase64: String
    ): String

    /**
     * 邮箱账户注销
     */
    @GET("account/cancel")
    suspend fun deleteAccountById(@Query("id") id: String): BaseResponse<Boolean>

    /**
     * 邮箱注册时，验证邮箱是否存在
     */
    @Deprecated("客户端不再主动调用，登录，注册等具体业务由服务器判断，异常情况将以异常返回")
    @GET("user/emailExist")
    suspend fun checkMailExists()
}
