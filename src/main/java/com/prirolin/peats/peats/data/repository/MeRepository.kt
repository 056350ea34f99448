/*
 * Fetches the web mall list from the API and wraps it in a Flow built by the inherited request
 * helper, checking the response code before emitting the data.
 */
package com.prirolin.peats.peats.data.repository

import com.prirolin.peats.base.BaseRepository
import com.prirolin.peats.common.helper.responseCodeExceptionHandler
import com.prirolin.peats.peats.data.remote.dto.response.WebMallResponse
import com.prirolin.peats.peats.data.remote.service.DefaultNetApi
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class MeRepository @Inject constructor() : BaseRepository() {
    @Inject
    lateinit var api: DefaultNetApi

    suspend fun getWebMalls(): Flow<List<WebMallResponse>> {
        return request {
            val result = api.getWebMalls()
            // The code and message are checked before anything is emitted, so result.data is
            // emitted only if this call returns normally.
            responseCodeExceptionHandler(result.code, result.message)

            emit(result.data)
        }

    }
}
