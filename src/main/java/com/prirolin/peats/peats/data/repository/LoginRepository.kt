/*
 * Sends a login request through AccountNetApi and emits the parsed LoginResponse. The request is
 * serialized with obj2Json. The reply string may arrive AES-encrypted, so it is decrypted when
 * recognized and then parsed into BaseResponse<LoginResponse>. The response code and message go to
 * responseCodeExceptionHandler before the data is emitted. The api field is lateinit and injected,
 * so it must be set before login is called.
 */
package com.prirolin.peats.peats.data.repository

import com.google.gson.reflect.TypeToken
import com.prirolin.peats.base.BaseRepository
import com.prirolin.peats.common.data.BaseResponse
import com.prirolin.peats.common.helper.responseCodeExceptionHandler
import com.prirolin.peats.peats.data.remote.dto.request.LoginRequest
import com.prirolin.peats.peats.data.remote.dto.response.LoginResponse
import com.prirolin.peats.peats.data.remote.service.AccountNetApi
import com.prirolin.peats.peats.util.AesUtil
import com.prirolin.peats.peats.util.json2Object
import com.prirolin.peats.peats.util.obj2Json
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import timber.log.Timber

/**
 * 登录仓库。
 *
 * 该仓库类用于处理与登录相关的网络请求，并将结果转换为响应数据。
 *
 * @property api 账户网络 API。
 */
class LoginRepository @Inject constructor() : BaseRepository() {

    @Inject
    lateinit var api: AccountNetApi

    /**
     * 发起登录请求。
     *
     * @param request 登录请求对象。
     * @return 包含登录响应数据的Flow。
     */
    suspend fun login(request: LoginRequest): Flow<LoginResponse> = request {
        val dataStr = obj2Json(request, true)
        val responseStr = api.logIn(dataStr)
        // Replies not recognized as AES data are parsed as plain JSON, so both forms are accepted.
        val jsonStr = if (AesUtil.isAesEncryptedData(responseStr)) {
            AesUtil.decrypt(responseStr)
        } else {
            responseStr
        }
        // The anonymous TypeToken subclass keeps the LoginResponse type argument at runtime, which
        // Gson needs because generic erasure would otherwise drop it.
        val type = object : TypeToken<BaseResponse<LoginResponse>>() {}.type
        val response = json2Object<BaseResponse<LoginResponse>>(jsonStr, type)

        // Logs the whole parsed response at debug level, before the code check.
        Timber.d("login: %s", response)
        responseCodeExceptionHandler(response.code, response.message)

        emit(response.data)
    }
}
