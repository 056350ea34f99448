package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.peats.data.remote.dto.request.CustomizeEqRequest
import com.prirolin.peats.peats.data.remote.dto.response.CustomizeEqResponse
import kotlinx.coroutines.flow.Flow

/**
 * Fetches adaptive EQ data from the repository.
 * Used by EqViewModel#refreshEqualizers.
 */
internal suspend fun EqViewModel.fetchAdaptiveEqs(adaptiveRequest: CustomizeEqRequest): Flow<CustomizeEqResponse> =
    repo.getCustomizeEqs(adaptiveRequest)
