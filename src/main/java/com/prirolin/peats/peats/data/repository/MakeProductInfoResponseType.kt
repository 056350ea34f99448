/*
 * Gson type token that keeps BaseResponse<List<ProductDetailedInfoResponse>> at runtime for
 * parsing the embedded literal in makeProductInfoByBlueAndFirmwareName.
 */
package com.prirolin.peats.peats.data.repository

import com.google.gson.reflect.TypeToken
import com.prirolin.peats.common.data.BaseResponse
import com.prirolin.peats.peats.data.remote.dto.response.ProductDetailedInfoResponse

internal class MakeProductInfoResponseType :
    TypeToken<BaseResponse<List<ProductDetailedInfoResponse>>>()
