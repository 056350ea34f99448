/*
 * Fetches customer service data for a given type and language from the API and wraps it in a Flow
 * built by the inherited request helper.
 */
package com.prirolin.peats.peats.data.repository

import com.prirolin.peats.base.BaseRepository
import com.prirolin.peats.common.helper.responseCodeExceptionHandler
import com.prirolin.peats.peats.data.remote.dto.response.CustomerServiceResponse
import com.prirolin.peats.peats.data.remote.service.DefaultNetApi
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class OnlineServiceRepository @Inject constructor() : BaseRepository() {
    @Inject
    lateinit var api: DefaultNetApi

    suspend fun getOneLineService(
        type: String,
        language: String,
    ): Flow<CustomerServiceResponse> {
        return request {
            val result = api.getOneLineService(type, language)
            // The code and message are checked first, so result.data reaches the collector only if
            // this call returns normally.
            responseCodeExceptionHandler(result.code, result.message)

            emit(result.data)
        }

    }
}
