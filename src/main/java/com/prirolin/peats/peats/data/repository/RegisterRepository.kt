/*
 * Sends registration and verification-code requests as JSON strings built by obj2Json, parses the
 * raw string reply into a typed BaseResponse, checks its code and message, then emits the data
 * payload. Both methods follow the same order: serialize, send, deserialize, check, emit.
 */
package com.prirolin.peats.peats.data.repository

import com.google.gson.reflect.TypeToken
import com.prirolin.peats.base.BaseRepository
import com.prirolin.peats.common.data.BaseResponse
import com.prirolin.peats.common.helper.responseCodeExceptionHandler
import com.prirolin.peats.peats.data.remote.dto.request.RegisterRequest
import com.prirolin.peats.peats.data.remote.dto.request.VerificationCodeRequest
import com.prirolin.peats.peats.data.remote.dto.response.RegisterResponse
import com.prirolin.peats.peats.data.remote.service.AccountNetApi
import com.prirolin.peats.peats.util.json2Object
import com.prirolin.peats.peats.util.obj2Json
import javax.inject.Inject

class RegisterRepository
@Inject constructor() : BaseRepository() {

    @Inject
    lateinit var api: AccountNetApi

    suspend fun register(request: RegisterRequest) = request {
        api.register(obj2Json(request, true)).let {
            // The anonymous TypeToken subclass keeps the full generic type
            // BaseResponse<RegisterResponse>, which erasure would otherwise lose, so Gson can
            // build the nested payload.
            val type: java.lang.reflect.Type? =
                (object : TypeToken<BaseResponse<RegisterResponse>>() {}).type
            val result: BaseResponse<RegisterResponse> =
                json2Object<BaseResponse<RegisterResponse>>(it, type!!)
            with(result) {
                responseCodeExceptionHandler(code, message)
                emit(data)
            }
        }
    }

    suspend fun sendVerificationCode(codeRequest: VerificationCodeRequest) = request {
        api.sendVerificationCodeOfRegister(obj2Json(codeRequest, true)).let {
            val type: java.lang.reflect.Type? =
                (object : TypeToken<BaseResponse<String>>() {}).type
            val result: BaseResponse<String> =
                json2Object<BaseResponse<String>>(it, type!!)
            with(result) {
                // The code and message reach the handler before emit, so an error code is handled
                // before any payload is passed on.
                responseCodeExceptionHandler(code, message)
                emit(data)
            }
        }
    }
}
