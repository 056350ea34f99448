/*
 * Gson type token that keeps BaseResponse<FunctionResponse> at runtime so json2Object can parse
 * function list results.
 */
package com.prirolin.peats.peats.data.repository

import com.google.gson.reflect.TypeToken
import com.prirolin.peats.common.data.BaseResponse
import com.prirolin.peats.peats.data.remote.dto.response.FunctionResponse

internal class FunctionListResponseType : TypeToken<BaseResponse<FunctionResponse>>()
