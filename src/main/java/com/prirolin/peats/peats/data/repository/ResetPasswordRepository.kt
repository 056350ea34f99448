/*
 * Password-reset calls: each request DTO is serialized to JSON and sent through the field-injected
 * AccountNetApi. The raw JSON reply is parsed into a BaseResponse, and its code and message go to
 * responseCodeExceptionHandler before the payload is emitted into the Flow that BaseRepository's
 * request builder creates. api must be injected before either call runs. saveTempEmail writes an
 * email to DataStoreManager on the IO dispatcher.
 */
package com.prirolin.peats.peats.data.repository

import com.google.gson.reflect.TypeToken
import com.prirolin.peats.base.BaseRepository
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.common.data.BaseResponse
import com.prirolin.peats.common.helper.responseCodeExceptionHandler
import com.prirolin.peats.peats.data.remote.dto.request.ResetPasswordRequest
import com.prirolin.peats.peats.data.remote.dto.request.VerificationCodeRequest
import com.prirolin.peats.peats.data.remote.service.AccountNetApi
import com.prirolin.peats.peats.util.json2Object
import com.prirolin.peats.peats.util.obj2Json
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

class ResetPasswordRepository @Inject constructor(private val dataStore: DataStoreManager) :
    BaseRepository() {

    @Inject
    lateinit var api: AccountNetApi

    suspend fun resetPassword(request: ResetPasswordRequest): Flow<Boolean> = request {
        val req = obj2Json(request, true)
        val result = api.resetPassword(req)
        // The anonymous TypeToken subclass keeps the generic argument Boolean, which type erasure
        // would otherwise drop, so Gson can build the nested payload type.
        val tp = object : TypeToken<BaseResponse<Boolean>>() {}.type
        val data = json2Object<BaseResponse<Boolean>>(result, tp)
        responseCodeExceptionHandler(data.code, data.message)
        emit(data.data)
    }

    suspend fun sendVerificationCode(request: VerificationCodeRequest): Flow<String> = request {
        val req = obj2Json(request, true)
        val result = api.sendVerificationCodeOfResetPassword(req)
        val tp = object : TypeToken<BaseResponse<String>>() {}.type
        val data = json2Object<BaseResponse<String>>(result, tp)
        responseCodeExceptionHandler(data.code, data.message)
        emit(data.data)
    }

    suspend fun saveTempEmail(email: String) {
        withContext(Dispatchers.IO) {
            dataStore.save("SP_KEY_USER_EMAIL_TEMP", email)
        }
    }
}
