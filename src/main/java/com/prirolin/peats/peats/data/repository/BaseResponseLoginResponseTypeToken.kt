/*
 * Subclassing TypeToken keeps the generic type BaseResponse<LoginResponse> available at runtime
 * for JSON parsing.
 */
package com.prirolin.peats.peats.data.repository

import com.google.gson.reflect.TypeToken
import com.prirolin.peats.common.data.BaseResponse
import com.prirolin.peats.peats.data.remote.dto.response.LoginResponse

class BaseResponseLoginResponseTypeToken : TypeToken<BaseResponse<LoginResponse>>()
